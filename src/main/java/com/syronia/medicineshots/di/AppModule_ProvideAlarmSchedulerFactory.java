package com.syronia.medicineshots.di;

import com.syronia.medicineshots.alarm.AlarmManagerScheduler;
import com.syronia.medicineshots.alarm.AlarmScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for the AlarmScheduler binding from AppModule.
 */
public final class AppModule_ProvideAlarmSchedulerFactory implements Factory<AlarmScheduler> {
  private final Provider<AlarmManagerScheduler> implProvider;

  private AppModule_ProvideAlarmSchedulerFactory(Provider<AlarmManagerScheduler> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public AlarmScheduler get() {
    return provideAlarmScheduler(implProvider.get());
  }

  public static AppModule_ProvideAlarmSchedulerFactory create(
      Provider<AlarmManagerScheduler> implProvider) {
    return new AppModule_ProvideAlarmSchedulerFactory(implProvider);
  }

  public static AlarmScheduler provideAlarmScheduler(AlarmManagerScheduler impl) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAlarmScheduler(impl));
  }
}
