/*
 * Wraps a missed-dose flow so that every collection runs each upstream list through
 * MissedBacklogCollector, emitting rows only while collected.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.proof.MissedDose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MissedBacklogFlow(
    private val upstream: Flow<List<MissedDose>>,
    private val viewModel: HomeViewModel,
) : Flow<List<MissedBacklogRow>> {
    override suspend fun collect(collector: FlowCollector<List<MissedBacklogRow>>) {
        upstream.collect(MissedBacklogCollector(collector, viewModel))
    }
}
