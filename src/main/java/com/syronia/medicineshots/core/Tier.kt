package com.syronia.medicineshots.core

/** Subscription tier. */
enum class Tier {
    /**
     * Declaration order sets ordinal and compareTo; reordering changes both.
     */
    STANDARD,
    PRO,
}
