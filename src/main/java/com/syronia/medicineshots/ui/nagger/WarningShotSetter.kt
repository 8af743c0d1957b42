package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onWarningShot taking a Boolean; receiver must be a NaggerEditViewModel.
 */
internal class WarningShotSetter(private val receiver: Any?) : Function1<Boolean, Unit> {
  override fun invoke(p0: Boolean) {
    (this.receiver as NaggerEditViewModel).onWarningShot(p0)
  }
}
