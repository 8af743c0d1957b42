/*
 * Turns every emitted Boolean, whatever its value, into a reevaluate call on the manager.
 */
package com.syronia.medicineshots.sync

import kotlinx.coroutines.flow.FlowCollector

private class ReevaluateCollector(private val manager: FirestoreSyncManager) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        manager.reevaluate()
    }
}
