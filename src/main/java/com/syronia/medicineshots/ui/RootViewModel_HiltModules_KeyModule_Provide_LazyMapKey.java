/*
 * Holds the class-name string used as RootViewModel's key in the key-set map.
 */
package com.syronia.medicineshots.ui;

public final class RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.RootViewModel";

  static RootViewModel keepFieldType;
}
