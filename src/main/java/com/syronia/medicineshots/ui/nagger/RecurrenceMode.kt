package com.syronia.medicineshots.ui.nagger

/** How a nagger repeats. */
enum class RecurrenceMode { DAILY, EVERY_N_DAYS, WEEKDAYS }
