package com.syronia.medicineshots.ui.nagger

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onDose; invoke casts receiver to NaggerEditViewModel, failing otherwise.
 */
internal class DoseSetter(receiver: Any?) : FunctionReferenceImpl(1, receiver, NaggerEditViewModel::class.java, "onDose", "onDose(Ljava/lang/String;)V", 0), Function1<String, Unit> {
  override fun invoke(p0: String) {
    (this.receiver as NaggerEditViewModel).onDose(p0)
  }
}
