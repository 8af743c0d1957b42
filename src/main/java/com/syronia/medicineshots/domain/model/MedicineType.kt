/*
 * Lists the five kinds a medicine can be. Medicine uses CAPSULE when no kind is given.
 */
package com.syronia.medicineshots.domain.model

enum class MedicineType { CAPSULE, DROP, CREAM, VIAL, DOSE }
