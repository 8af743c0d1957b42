package com.syronia.medicineshots.nag;

/**
 * Holds NagViewModel's fully qualified class name as the key-set entry's lazy map key.
 */
public final class NagViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NagViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.nag.NagViewModel";
}
