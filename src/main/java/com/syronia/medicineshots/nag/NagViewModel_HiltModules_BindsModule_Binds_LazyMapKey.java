/*
 * Holds NagViewModel's fully qualified class name as the binds method's lazy map key.
 */
package com.syronia.medicineshots.nag;

public final class NagViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NagViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.nag.NagViewModel";
}
