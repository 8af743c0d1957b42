/*
 * Builds NaggerScheduler objects from five collaborators: the nagger, nag and medicine
 * repositories, a NextFireCalculator and an AlarmScheduler. create captures one provider per
 * collaborator, and each get call resolves all five and hands them to newInstance, which invokes
 * the constructor. The factory stores only providers, never a scheduler, so whether NagService,
 * NagViewModel and others share one scheduler is decided outside this class.
 */
package com.syronia.medicineshots.nag;

import com.syronia.medicineshots.alarm.AlarmScheduler;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NagRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.domain.schedule.NextFireCalculator;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NaggerScheduler_Factory implements Factory<NaggerScheduler> {
  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<NagRepository> nagRepoProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NextFireCalculator> calculatorProvider;

  private final Provider<AlarmScheduler> alarmsProvider;

  private NaggerScheduler_Factory(Provider<NaggerRepository> naggerRepoProvider,
      Provider<NagRepository> nagRepoProvider, Provider<MedicineRepository> medicineRepoProvider,
      Provider<NextFireCalculator> calculatorProvider, Provider<AlarmScheduler> alarmsProvider) {
    this.naggerRepoProvider = naggerRepoProvider;
    this.nagRepoProvider = nagRepoProvider;
    this.medicineRepoProvider = medicineRepoProvider;
    this.calculatorProvider = calculatorProvider;
    this.alarmsProvider = alarmsProvider;
  }

  @Override
  public NaggerScheduler get() {
    // Resolution order follows the constructor: nagger repository, nag repository, medicine
    // repository, calculator, alarms; the repository order differs from NagViewModel_Factory's, so
    // take care when editing either.
    return newInstance(naggerRepoProvider.get(), nagRepoProvider.get(), medicineRepoProvider.get(), calculatorProvider.get(), alarmsProvider.get());
  }

  public static NaggerScheduler_Factory create(
      Provider<NaggerRepository> naggerRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NextFireCalculator> calculatorProvider, Provider<AlarmScheduler> alarmsProvider) {
    return new NaggerScheduler_Factory(naggerRepoProvider, nagRepoProvider, medicineRepoProvider, calculatorProvider, alarmsProvider);
  }

  /**
   * Builds a scheduler directly from collaborators that are already resolved, without touching
   * providers.
   */
  public static NaggerScheduler newInstance(NaggerRepository naggerRepo, NagRepository nagRepo,
      MedicineRepository medicineRepo, NextFireCalculator calculator, AlarmScheduler alarms) {
    return new NaggerScheduler(naggerRepo, nagRepo, medicineRepo, calculator, alarms);
  }
}
