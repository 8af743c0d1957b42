/*
 * Builds UpgradeViewModel instances for dependency injection. create stores an entitlement
 * repository provider and a FirebaseFunctions provider. Each get call pulls a value from both and
 * passes them to newInstance, which calls the constructor directly.
 */
package com.syronia.medicineshots.ui.upgrade;

import com.syronia.medicineshots.core.EntitlementRepository;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpgradeViewModel_Factory implements Factory<UpgradeViewModel> {
  private final Provider<EntitlementRepository> entitlementRepoProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  private UpgradeViewModel_Factory(Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    this.entitlementRepoProvider = entitlementRepoProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public UpgradeViewModel get() {
    // The entitlement repository comes first, matching the constructor's parameter order, and both
    // providers are queried on every call.
    return newInstance(entitlementRepoProvider.get(), functionsProvider.get());
  }

  public static UpgradeViewModel_Factory create(
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    return new UpgradeViewModel_Factory(entitlementRepoProvider, functionsProvider);
  }

  /**
   * Lets callers build the view model from ready objects without going through providers.
   */
  public static UpgradeViewModel newInstance(EntitlementRepository entitlementRepo,
      FirebaseFunctions functions) {
    return new UpgradeViewModel(entitlementRepo, functions);
  }
}
