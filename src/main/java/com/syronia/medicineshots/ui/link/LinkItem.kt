package com.syronia.medicineshots.ui.link

import com.syronia.medicineshots.link.Grant

/**
 * One resolved counterpart of a grant. `counterpartUid` is the other
 * person's uid; `iAmCaregiver` says which side I play on this grant.
 */
data class LinkItem(
    val grant: Grant,
    val counterpartUid: String,
    val name: String,
    val handle: String,
    val iAmCaregiver: Boolean,
)
