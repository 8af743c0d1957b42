package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onStopAfter of the given NaggerEditViewModel.
 */
internal class StopAfterSetter(private val viewModel: NaggerEditViewModel) : Function1<String, Unit> {
  override fun invoke(value: String) {
    this.viewModel.onStopAfter(value)
  }
}
