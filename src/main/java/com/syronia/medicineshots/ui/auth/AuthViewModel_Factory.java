/*
 * Builds AuthViewModel instances for Dagger. create wraps two providers once, and each get call
 * pulls a value from both and passes them to newInstance, which calls the view model constructor.
 * The factory holds no view model, so every get call returns a new one.
 */
package com.syronia.medicineshots.ui.auth;

import com.syronia.medicineshots.auth.AuthRepository;
import com.syronia.medicineshots.auth.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public AuthViewModel get() {
    // Both providers are queried on every call, auth first and then profile, matching the
    // constructor's parameter order.
    return newInstance(authRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, profileRepositoryProvider);
  }

  public static AuthViewModel newInstance(AuthRepository authRepository,
      ProfileRepository profileRepository) {
    return new AuthViewModel(authRepository, profileRepository);
  }
}
