/*
 * Builds MedicineRepositoryImpl objects for Dagger: create wraps a MedicineDao provider, and each
 * get call asks that provider for a DAO and hands it to newInstance.
 */
package com.syronia.medicineshots.data.repository;

import com.syronia.medicineshots.data.local.dao.MedicineDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MedicineRepositoryImpl_Factory implements Factory<MedicineRepositoryImpl> {
  private final Provider<MedicineDao> daoProvider;

  private MedicineRepositoryImpl_Factory(Provider<MedicineDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public MedicineRepositoryImpl get() {
    // Constructs a fresh repository on every call; this factory keeps no cached instance.
    return newInstance(daoProvider.get());
  }

  public static MedicineRepositoryImpl_Factory create(Provider<MedicineDao> daoProvider) {
    return new MedicineRepositoryImpl_Factory(daoProvider);
  }

  public static MedicineRepositoryImpl newInstance(MedicineDao dao) {
    return new MedicineRepositoryImpl(dao);
  }
}
