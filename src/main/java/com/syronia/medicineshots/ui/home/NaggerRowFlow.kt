package com.syronia.medicineshots.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NaggerRowFlow(
    private val upstream: Flow<RowSources>,
    private val viewModel: HomeViewModel,
) : Flow<List<NaggerRow>> {
    /**
     * Each upstream [RowSources] value is passed to HomeViewModelNaggerRowsCollector, which
     * produces the row list.
     */
    override suspend fun collect(collector: FlowCollector<List<NaggerRow>>) {
        upstream.collect(HomeViewModelNaggerRowsCollector(collector, viewModel))
    }
}
