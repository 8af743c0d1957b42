/*
 * Builds SessionManager instances for Dagger from a FirebaseAuth provider and a ProfileRepository
 * provider. Each get() asks both providers for a value, auth first, and passes them to
 * newInstance(), which invokes the constructor. create() is the only way to get a factory, because
 * the constructor is private.
 */
package com.syronia.medicineshots.core;

import com.syronia.medicineshots.auth.ProfileRepository;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionManager_Factory implements Factory<SessionManager> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private SessionManager_Factory(Provider<FirebaseAuth> authProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.authProvider = authProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public SessionManager get() {
    return newInstance(authProvider.get(), profileRepositoryProvider.get());
  }

  public static SessionManager_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new SessionManager_Factory(authProvider, profileRepositoryProvider);
  }

  /**
   * Usable without a factory when both dependencies are already at hand.
   */
  public static SessionManager newInstance(FirebaseAuth auth, ProfileRepository profileRepository) {
    return new SessionManager(auth, profileRepository);
  }
}
