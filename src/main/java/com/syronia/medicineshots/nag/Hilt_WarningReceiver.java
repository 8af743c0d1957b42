package com.syronia.medicineshots.nag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of WarningReceiver: injects its fields from the application's component on the first
 * onReceive, so the subclass must call super.onReceive before reading them.
 */
public abstract class Hilt_WarningReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    // Double-checked: the volatile flag lets later receives skip the lock, and the second check
    // under the lock stops two concurrent first receives from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((WarningReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectWarningReceiver(UnsafeCasts.<WarningReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
