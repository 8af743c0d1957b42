/*
 * Lists the seven states a nag can be in. A new Nag starts as SCHEDULED.
 */
package com.syronia.medicineshots.domain.model

enum class NagState { SCHEDULED, FIRING, AWAITING_CONFIRMATION, CONFIRMED, REJECTED, MISSED, CANCELLED }
