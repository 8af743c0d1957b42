package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onDose of the given NaggerEditViewModel.
 */
internal class DoseSetter(private val viewModel: NaggerEditViewModel) : Function1<String, Unit> {
  override fun invoke(value: String) {
    this.viewModel.onDose(value)
  }
}
