package com.syronia.medicineshots.core

import java.util.UUID

/** A new random UUID string to use as an id. */
fun newId(): String = UUID.randomUUID().toString()
