/*
 * Holds AuthViewModel's qualified name as the key-set entry key, with a field of that type.
 */
package com.syronia.medicineshots.ui.auth;

/**
 * A keep rule for MultiBindings.
 */
public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.auth.AuthViewModel";
}
