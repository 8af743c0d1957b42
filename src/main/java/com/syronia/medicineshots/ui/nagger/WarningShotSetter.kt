package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onWarningShot of the given NaggerEditViewModel, taking a Boolean.
 */
internal class WarningShotSetter(private val viewModel: NaggerEditViewModel) : Function1<Boolean, Unit> {
  override fun invoke(checked: Boolean) {
    this.viewModel.onWarningShot(checked)
  }
}
