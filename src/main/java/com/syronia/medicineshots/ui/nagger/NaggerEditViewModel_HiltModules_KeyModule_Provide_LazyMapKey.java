/*
 * Pairs the KeyModule map entry with the view model's qualified class name.
 */
package com.syronia.medicineshots.ui.nagger;

public final class NaggerEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NaggerEditViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.nagger.NaggerEditViewModel";
}
