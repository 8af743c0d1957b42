/*
 * Declares the hook through which Hilt injects a WarningReceiver's fields.
 */
package com.syronia.medicineshots.nag;

public interface WarningReceiver_GeneratedInjector {
  void injectWarningReceiver(WarningReceiver warningReceiver);
}
