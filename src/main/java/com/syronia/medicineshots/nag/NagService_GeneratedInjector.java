/*
 * Declares the hook through which Hilt fills a NagService's injected fields.
 */
package com.syronia.medicineshots.nag;

public interface NagService_GeneratedInjector {
  void injectNagService(NagService nagService);
}
