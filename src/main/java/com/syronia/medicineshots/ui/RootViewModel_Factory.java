/*
 * Builds RootViewModel from a SessionManager provider and an AuthRepository provider. create
 * stores them, and get resolves both and forwards them through newInstance to the constructor, so
 * every call produces a new view model.
 */
package com.syronia.medicineshots.ui;

import com.syronia.medicineshots.auth.AuthRepository;
import com.syronia.medicineshots.core.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Private, so the factory is built only through create.
   */
  private RootViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public RootViewModel get() {
    // The session manager is resolved before the auth repository, which matches the constructor's
    // parameter order.
    return newInstance(sessionManagerProvider.get(), authRepositoryProvider.get());
  }

  public static RootViewModel_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RootViewModel_Factory(sessionManagerProvider, authRepositoryProvider);
  }

  public static RootViewModel newInstance(SessionManager sessionManager,
      AuthRepository authRepository) {
    return new RootViewModel(sessionManager, authRepository);
  }
}
