package com.syronia.medicineshots.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NaggerRowFlow(
    private val upstream: Flow<Any?>,
    private val viewModel: HomeViewModel,
) : Flow<List<NaggerRow>> {
    /**
     * The upstream is typed Any?, so each of its values is passed to HomeViewModelNaggerRowsCollector, which
     * produces the row list.
     */
    override suspend fun collect(collector: FlowCollector<List<NaggerRow>>) {
        upstream.collect(HomeViewModelNaggerRowsCollector(collector, viewModel))
    }
}
