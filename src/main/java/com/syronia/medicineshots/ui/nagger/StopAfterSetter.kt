package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onStopAfter; receiver must be a NaggerEditViewModel or invoke throws
 * ClassCastException.
 */
internal class StopAfterSetter(private val receiver: Any?) : Function1<String, Unit> {
  override fun invoke(p0: String) {
    (this.receiver as NaggerEditViewModel).onStopAfter(p0)
  }
}
