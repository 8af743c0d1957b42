/*
 * Exposes the NextFireCalculator that AppModule supplies to Dagger through a stateless factory;
 * get delegates to provideNextFireCalculator.
 */
package com.syronia.medicineshots.di;

import com.syronia.medicineshots.domain.schedule.NextFireCalculator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideNextFireCalculatorFactory implements Factory<NextFireCalculator> {
  @Override
  public NextFireCalculator get() {
    return provideNextFireCalculator();
  }

  public static AppModule_ProvideNextFireCalculatorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NextFireCalculator provideNextFireCalculator() {
    // checkNotNullFromProvides throws if the module returns null, so no null calculator is handed
    // out.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNextFireCalculator());
  }

  /**
   * Lazy holder: the single factory object is created on first use of create.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideNextFireCalculatorFactory INSTANCE = new AppModule_ProvideNextFireCalculatorFactory();
  }
}
