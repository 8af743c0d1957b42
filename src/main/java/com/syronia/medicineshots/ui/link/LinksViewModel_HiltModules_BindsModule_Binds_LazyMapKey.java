/*
 * Holds LinksViewModel's qualified name as the string map key, with a field of its type.
 */
package com.syronia.medicineshots.ui.link;

/**
 * A keep rule for MultiBindings.
 */
public final class LinksViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LinksViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.link.LinksViewModel";
}
