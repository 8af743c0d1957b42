package com.syronia.medicineshots.alarm

/**
 * Port through which [com.syronia.medicineshots.nag.NaggerScheduler] arms and cancels the platform
 * alarms of a Nag: the fire alarm and its heads-up warning. Times are epoch milliseconds.
 */
interface AlarmScheduler {
    /** Without [title] and [instruction] the alarm carries no nag text; NagService then reads it. */
    fun arm(nagId: String, naggerId: String, atEpochMs: Long, title: String? = null, instruction: String? = null)

    fun armWarning(nagId: String, naggerId: String, atEpochMs: Long)

    fun cancel(nagId: String)

    fun cancelWarning(nagId: String)
}
