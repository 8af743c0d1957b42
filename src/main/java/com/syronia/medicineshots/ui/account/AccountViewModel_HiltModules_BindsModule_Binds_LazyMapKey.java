/*
 * Holds the fully qualified class name used as AccountViewModel's binds-map key.
 */
package com.syronia.medicineshots.ui.account;

public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.account.AccountViewModel";

  static AccountViewModel keepFieldType;
}
