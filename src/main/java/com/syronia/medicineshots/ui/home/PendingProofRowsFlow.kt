/*
 * Wraps an upstream pending-proof flow so collectors receive row lists instead. Nothing runs until
 * collect is called, and each collect starts its own upstream collection.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.proof.PendingProof

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PendingProofRowsFlow(
    private val upstream: Flow<List<PendingProof>>,
    private val model: HomeViewModel,
) : Flow<List<PendingProofRow>> {
    override suspend fun collect(collector: FlowCollector<List<PendingProofRow>>) {
        upstream.collect(
            PendingProofRowsCollector(
                collector,
                model,
            ),
        )
    }
}
