/*
 * Builds LinksViewModel instances for Dagger from four providers: grants, profiles, entitlements
 * and session. create stores the providers. Each get call resolves all four and forwards them
 * through newInstance to the LinksViewModel constructor, so every call returns a new view model.
 */
package com.syronia.medicineshots.ui.link;

import com.syronia.medicineshots.auth.ProfileRepository;
import com.syronia.medicineshots.core.EntitlementRepository;
import com.syronia.medicineshots.core.SessionManager;
import com.syronia.medicineshots.link.GrantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LinksViewModel_Factory implements Factory<LinksViewModel> {
  private final Provider<GrantRepository> grantRepoProvider;

  private final Provider<ProfileRepository> profileRepoProvider;

  private final Provider<EntitlementRepository> entitlementRepoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Reachable only through create, and stores the providers without checks.
   */
  private LinksViewModel_Factory(Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.grantRepoProvider = grantRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.entitlementRepoProvider = entitlementRepoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public LinksViewModel get() {
    // Providers are read in constructor parameter order: grant, profile, entitlement, then
    // session.
    return newInstance(grantRepoProvider.get(), profileRepoProvider.get(), entitlementRepoProvider.get(), sessionManagerProvider.get());
  }

  public static LinksViewModel_Factory create(Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new LinksViewModel_Factory(grantRepoProvider, profileRepoProvider, entitlementRepoProvider, sessionManagerProvider);
  }

  /**
   * Builds a LinksViewModel when the four dependencies are already at hand, without going through
   * providers. It does nothing beyond calling the constructor.
   */
  public static LinksViewModel newInstance(GrantRepository grantRepository,
      ProfileRepository profileRepository, EntitlementRepository entitlementRepository,
      SessionManager sessionManager) {
    return new LinksViewModel(grantRepository, profileRepository, entitlementRepository, sessionManager);
  }
}
