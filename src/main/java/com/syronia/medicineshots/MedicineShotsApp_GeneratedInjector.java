/*
 * Declares the single method that injects dependencies into a MedicineShotsApp instance.
 */
package com.syronia.medicineshots;

public interface MedicineShotsApp_GeneratedInjector {
  void injectMedicineShotsApp(MedicineShotsApp medicineShotsApp);
}
