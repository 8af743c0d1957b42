/*
 * Declares the hook through which Dagger fills a RescheduleReceiver's injected fields.
 */
package com.syronia.medicineshots.alarm;

public interface RescheduleReceiver_GeneratedInjector {
  void injectRescheduleReceiver(RescheduleReceiver rescheduleReceiver);
}
