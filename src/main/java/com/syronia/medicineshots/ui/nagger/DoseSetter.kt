package com.syronia.medicineshots.ui.nagger

/**
 * Bound reference to onDose; invoke casts receiver to NaggerEditViewModel, failing otherwise.
 */
internal class DoseSetter(private val receiver: Any?) : Function1<String, Unit> {
  override fun invoke(p0: String) {
    (this.receiver as NaggerEditViewModel).onDose(p0)
  }
}
