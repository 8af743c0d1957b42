/*
 * Builds ReviewViewModel instances for dependency injection. create wraps five providers in a
 * factory. Each get call asks every provider for a value in a fixed order and passes the results
 * to newInstance, which calls the view model constructor directly. get queries the providers again
 * on every call, so whether repositories are shared between view models depends on how those
 * providers are scoped, not on this class.
 */
package com.syronia.medicineshots.ui.proof;

import com.syronia.medicineshots.auth.ProfileRepository;
import com.syronia.medicineshots.core.EntitlementRepository;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.proof.ProofRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  private final Provider<ProofRepository> proofRepoProvider;

  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<ProfileRepository> profileRepoProvider;

  private final Provider<EntitlementRepository> entitlementRepoProvider;

  /**
   * Private, so instances are made only through create.
   */
  private ReviewViewModel_Factory(Provider<ProofRepository> proofRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<EntitlementRepository> entitlementRepoProvider) {
    this.proofRepoProvider = proofRepoProvider;
    this.naggerRepoProvider = naggerRepoProvider;
    this.medicineRepoProvider = medicineRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.entitlementRepoProvider = entitlementRepoProvider;
  }

  @Override
  public ReviewViewModel get() {
    // The argument order must match the ReviewViewModel constructor's parameter order, because the
    // repository types differ and a swap would not compile.
    return newInstance(proofRepoProvider.get(), naggerRepoProvider.get(), medicineRepoProvider.get(), profileRepoProvider.get(), entitlementRepoProvider.get());
  }

  public static ReviewViewModel_Factory create(Provider<ProofRepository> proofRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<EntitlementRepository> entitlementRepoProvider) {
    return new ReviewViewModel_Factory(proofRepoProvider, naggerRepoProvider, medicineRepoProvider, profileRepoProvider, entitlementRepoProvider);
  }

  /**
   * Static path that skips the providers, so callers can pass repositories they have already
   * built.
   */
  public static ReviewViewModel newInstance(ProofRepository proofRepo, NaggerRepository naggerRepo,
      MedicineRepository medicineRepo, ProfileRepository profileRepo,
      EntitlementRepository entitlementRepo) {
    return new ReviewViewModel(proofRepo, naggerRepo, medicineRepo, profileRepo, entitlementRepo);
  }
}
