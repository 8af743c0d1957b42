/*
 * Pairs the KeyModule map entry with the view model's fully qualified class name.
 */
package com.syronia.medicineshots.ui.medicine;

public final class MedicineEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MedicineEditViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.medicine.MedicineEditViewModel";
}
