package com.syronia.medicineshots.data;

public final class R {
  private R() {}
}
