/*
 * Supplies HomeViewModel instances to Dagger from ten providers: medicines, naggers, nags,
 * profiles, next-fire calculation, nagger scheduling, Firestore sync, proofs, lockdown and
 * session. create stores the providers once. Each get call resolves every provider and passes the
 * values to newInstance, which calls the HomeViewModel constructor directly. The factory keeps no
 * view model, so each get call builds a fresh one from whatever the providers return at that
 * moment.
 */
package com.syronia.medicineshots.ui.home;

import com.syronia.medicineshots.auth.ProfileRepository;
import com.syronia.medicineshots.core.SessionManager;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NagRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.domain.schedule.NextFireCalculator;
import com.syronia.medicineshots.lockdown.LockdownManager;
import com.syronia.medicineshots.nag.NaggerScheduler;
import com.syronia.medicineshots.proof.ProofRepository;
import com.syronia.medicineshots.sync.FirestoreSyncManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Providers are stored rather than their values, so each get call reads the bindings again
   * instead of reusing the first results.
   */
  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<NagRepository> nagRepoProvider;

  private final Provider<ProfileRepository> profileRepoProvider;

  private final Provider<NextFireCalculator> calculatorProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<FirestoreSyncManager> syncManagerProvider;

  private final Provider<ProofRepository> proofRepoProvider;

  private final Provider<LockdownManager> lockdownManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Private, so instances come only from create, and each provider is stored exactly as given,
   * with no null check.
   */
  private HomeViewModel_Factory(Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<NextFireCalculator> calculatorProvider, Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<ProofRepository> proofRepoProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.medicineRepoProvider = medicineRepoProvider;
    this.naggerRepoProvider = naggerRepoProvider;
    this.nagRepoProvider = nagRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.calculatorProvider = calculatorProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.proofRepoProvider = proofRepoProvider;
    this.lockdownManagerProvider = lockdownManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // All ten providers are queried on each call, in the same order as the HomeViewModel
    // constructor parameters. Every parameter has its own type, so swapping two arguments here
    // fails to compile instead of wiring the wrong dependency.
    return newInstance(medicineRepoProvider.get(), naggerRepoProvider.get(), nagRepoProvider.get(), profileRepoProvider.get(), calculatorProvider.get(), schedulerProvider.get(), syncManagerProvider.get(), proofRepoProvider.get(), lockdownManagerProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Entry point for the component. The argument order must match the private constructor, and
   * because each argument has a distinct type, a mismatch is caught at compile time.
   */
  public static HomeViewModel_Factory create(Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<NextFireCalculator> calculatorProvider, Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<ProofRepository> proofRepoProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new HomeViewModel_Factory(medicineRepoProvider, naggerRepoProvider, nagRepoProvider, profileRepoProvider, calculatorProvider, schedulerProvider, syncManagerProvider, proofRepoProvider, lockdownManagerProvider, sessionManagerProvider);
  }

  /**
   * Builds a HomeViewModel from dependencies the caller already holds, without providers. It adds
   * no checks and returns what the constructor produces.
   */
  public static HomeViewModel newInstance(MedicineRepository medicineRepository,
      NaggerRepository naggerRepository, NagRepository nagRepository,
      ProfileRepository profileRepository, NextFireCalculator calculator,
      NaggerScheduler scheduler, FirestoreSyncManager syncManager, ProofRepository proofRepository,
      LockdownManager lockdownManager, SessionManager sessionManager) {
    return new HomeViewModel(medicineRepository, naggerRepository, nagRepository, profileRepository, calculator, scheduler, syncManager, proofRepository, lockdownManager, sessionManager);
  }
}
