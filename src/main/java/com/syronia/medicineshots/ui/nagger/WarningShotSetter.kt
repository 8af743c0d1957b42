package com.syronia.medicineshots.ui.nagger

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onWarningShot taking a Boolean; receiver must be a NaggerEditViewModel.
 */
internal class WarningShotSetter(receiver: Any?) : FunctionReferenceImpl(1, receiver, NaggerEditViewModel::class.java, "onWarningShot", "onWarningShot(Z)V", 0), Function1<Boolean, Unit> {
  override fun invoke(p0: Boolean) {
    (this.receiver as NaggerEditViewModel).onWarningShot(p0)
  }
}
