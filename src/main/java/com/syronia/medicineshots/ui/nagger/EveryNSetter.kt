package com.syronia.medicineshots.ui.nagger

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to setEveryN; receiver must be a NaggerEditViewModel or invoke throws
 * ClassCastException.
 */
internal class EveryNSetter(receiver: Any?) : FunctionReferenceImpl(1, receiver, NaggerEditViewModel::class.java, "setEveryN", "setEveryN(Ljava/lang/String;)V", 0), Function1<String, Unit> {
  override fun invoke(p0: String) {
    (this.receiver as NaggerEditViewModel).setEveryN(p0)
  }
}
