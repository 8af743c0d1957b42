package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to setEveryN of the given NaggerEditViewModel.
 */
internal class EveryNSetter(private val viewModel: NaggerEditViewModel) : Function1<String, Unit> {
  override fun invoke(value: String) {
    this.viewModel.setEveryN(value)
  }
}
