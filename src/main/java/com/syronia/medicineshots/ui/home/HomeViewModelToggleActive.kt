package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.Nagger

// Own sets flip directly and reschedule/cancel; sets made for someone else are
// pushed through the sync manager; incoming sets are a no-op.
internal suspend fun HomeViewModel.runToggleActive(row: NaggerRow, nagger: Nagger) {
    when (row.relation) {
        NaggerRelation.SELF -> naggerRepo.setActive(nagger.id, !nagger.active)
        NaggerRelation.FOR_OTHER -> {
            // Returns early so another person's set never touches local scheduling.
            syncManager.setRemoteActive(nagger.id, !nagger.active)
            return
        }
        NaggerRelation.FROM_OTHER -> return
    }
    // nagger.active is the value before the flip, so an inactive nagger has just been turned on
    // and gets scheduled.
    if (!nagger.active) scheduler.scheduleNext(nagger.id) else scheduler.cancelFor(nagger.id)
}
