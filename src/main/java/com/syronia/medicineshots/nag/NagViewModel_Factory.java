/*
 * Builds NagViewModel objects from five dependencies: the nagger, medicine and nag repositories,
 * the NaggerScheduler and an Android Context. create stores one provider per dependency; get
 * resolves all five and passes them to newInstance, which calls the view model constructor.
 */
package com.syronia.medicineshots.nag;

import android.content.Context;

import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NagRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NagViewModel_Factory implements Factory<NagViewModel> {
  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NagRepository> nagRepoProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor is private, so instances of this factory are obtained only through create.
   */
  private NagViewModel_Factory(Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<Context> contextProvider) {
    this.naggerRepoProvider = naggerRepoProvider;
    this.medicineRepoProvider = medicineRepoProvider;
    this.nagRepoProvider = nagRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NagViewModel get() {
    // Arguments are resolved in constructor order: nagger repository, medicine repository, nag
    // repository, scheduler, then context; a new view model is built on every call.
    return newInstance(naggerRepoProvider.get(), medicineRepoProvider.get(), nagRepoProvider.get(), schedulerProvider.get(), contextProvider.get());
  }

  public static NagViewModel_Factory create(Provider<NaggerRepository> naggerRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<Context> contextProvider) {
    return new NagViewModel_Factory(naggerRepoProvider, medicineRepoProvider, nagRepoProvider, schedulerProvider, contextProvider);
  }

  /**
   * Direct construction path for callers that already hold all five dependencies, bypassing the
   * providers.
   */
  public static NagViewModel newInstance(NaggerRepository naggerRepo,
      MedicineRepository medicineRepo, NagRepository nagRepo, NaggerScheduler scheduler,
      Context context) {
    return new NagViewModel(naggerRepo, medicineRepo, nagRepo, scheduler, context);
  }
}
