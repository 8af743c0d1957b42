/*
 * Fills the scheduler and lockdown fields of an existing RescheduleReceiver for Dagger.
 * injectMembers() takes one value from each provider. It hands them to the static
 * injectScheduler() and injectLockdown() setters, which write straight into the receiver's fields.
 */
package com.syronia.medicineshots.alarm;

import com.syronia.medicineshots.lockdown.LockdownManager;
import com.syronia.medicineshots.nag.NaggerScheduler;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RescheduleReceiver_MembersInjector implements MembersInjector<RescheduleReceiver> {
  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<LockdownManager> lockdownProvider;

  private RescheduleReceiver_MembersInjector(Provider<NaggerScheduler> schedulerProvider,
      Provider<LockdownManager> lockdownProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lockdownProvider = lockdownProvider;
  }

  @Override
  public void injectMembers(RescheduleReceiver instance) {
    // The scheduler is set before lockdown. Calling injectMembers again asks both providers once
    // more and overwrites whatever the fields held.
    injectScheduler(instance, schedulerProvider.get());
    injectLockdown(instance, lockdownProvider.get());
  }

  public static MembersInjector<RescheduleReceiver> create(
      Provider<NaggerScheduler> schedulerProvider, Provider<LockdownManager> lockdownProvider) {
    return new RescheduleReceiver_MembersInjector(schedulerProvider, lockdownProvider);
  }

  public static void injectScheduler(RescheduleReceiver instance, NaggerScheduler scheduler) {
    // Because this is a plain field write from another class in the package, the receiver's fields
    // cannot be private. A null argument is stored as is.
    instance.scheduler = scheduler;
  }

  public static void injectLockdown(RescheduleReceiver instance, LockdownManager lockdown) {
    instance.lockdown = lockdown;
  }
}
