/*
 * An empty final class with no fields, methods or behavior of its own.
 */
package com.syronia.medicineshots;

public final class MedicineShotsApp_ComponentTreeDeps {
}
