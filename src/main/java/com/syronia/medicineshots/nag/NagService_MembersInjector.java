/*
 * Fills the four injected fields of a NagService: the nagger and medicine repositories, the
 * NaggerScheduler and the FirestoreSyncManager. create captures a provider for each, and
 * injectMembers resolves them in turn and writes each into its field through the static inject
 * methods. The fields are assigned directly, so they must not be private and must stay visible to
 * this package; until injectMembers runs they hold whatever value the service gave them.
 */
package com.syronia.medicineshots.nag;

import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.sync.FirestoreSyncManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NagService_MembersInjector implements MembersInjector<NagService> {
  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<FirestoreSyncManager> syncManagerProvider;

  private NagService_MembersInjector(Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider, Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider) {
    this.naggerRepoProvider = naggerRepoProvider;
    this.medicineRepoProvider = medicineRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public void injectMembers(NagService instance) {
    // Each provider is resolved once per call, so injecting the same service twice overwrites all
    // four fields with whatever the providers return at that moment.
    injectNaggerRepo(instance, naggerRepoProvider.get());
    injectMedicineRepo(instance, medicineRepoProvider.get());
    injectScheduler(instance, schedulerProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static MembersInjector<NagService> create(
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider) {
    return new NagService_MembersInjector(naggerRepoProvider, medicineRepoProvider, schedulerProvider, syncManagerProvider);
  }

  /**
   * These static setters let other code inject a single field without building the whole injector.
   */
  public static void injectNaggerRepo(NagService instance, NaggerRepository naggerRepo) {
    instance.naggerRepo = naggerRepo;
  }

  public static void injectMedicineRepo(NagService instance, MedicineRepository medicineRepo) {
    instance.medicineRepo = medicineRepo;
  }

  public static void injectScheduler(NagService instance, NaggerScheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectSyncManager(NagService instance, FirestoreSyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
