/*
 * Declares the hook through which Hilt injects dependencies into a NagActivity.
 */
package com.syronia.medicineshots.nag;

public interface NagActivity_GeneratedInjector {
  void injectNagActivity(NagActivity nagActivity);
}
