/*
 * Fills a WarningReceiver's two injected fields, the nagger and medicine repositories. create
 * stores a provider for each, and injectMembers resolves them and assigns the fields through the
 * static setters, nagger repository first.
 */
package com.syronia.medicineshots.nag;

import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WarningReceiver_MembersInjector implements MembersInjector<WarningReceiver> {
  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private WarningReceiver_MembersInjector(Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider) {
    this.naggerRepoProvider = naggerRepoProvider;
    this.medicineRepoProvider = medicineRepoProvider;
  }

  @Override
  public void injectMembers(WarningReceiver instance) {
    // Both providers are resolved on every injection; calling injectMembers again overwrites the
    // fields with whatever the providers return at that moment.
    injectNaggerRepo(instance, naggerRepoProvider.get());
    injectMedicineRepo(instance, medicineRepoProvider.get());
  }

  public static MembersInjector<WarningReceiver> create(
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider) {
    return new WarningReceiver_MembersInjector(naggerRepoProvider, medicineRepoProvider);
  }

  /**
   * The setters write the fields directly, so those fields must stay accessible from this package.
   */
  public static void injectNaggerRepo(WarningReceiver instance, NaggerRepository naggerRepo) {
    instance.naggerRepo = naggerRepo;
  }

  public static void injectMedicineRepo(WarningReceiver instance,
      MedicineRepository medicineRepo) {
    instance.medicineRepo = medicineRepo;
  }
}
