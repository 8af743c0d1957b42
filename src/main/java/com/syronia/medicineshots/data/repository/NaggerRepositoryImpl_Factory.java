/*
 * Builds NaggerRepositoryImpl objects for Dagger: create stores a NaggerDao provider, and get
 * resolves a DAO from it and forwards it to newInstance, which calls the constructor.
 */
package com.syronia.medicineshots.data.repository;

import com.syronia.medicineshots.data.local.dao.NaggerDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NaggerRepositoryImpl_Factory implements Factory<NaggerRepositoryImpl> {
  private final Provider<NaggerDao> daoProvider;

  private NaggerRepositoryImpl_Factory(Provider<NaggerDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public NaggerRepositoryImpl get() {
    // The DAO is resolved when get runs, not when the factory is created.
    return newInstance(daoProvider.get());
  }

  public static NaggerRepositoryImpl_Factory create(Provider<NaggerDao> daoProvider) {
    return new NaggerRepositoryImpl_Factory(daoProvider);
  }

  public static NaggerRepositoryImpl newInstance(NaggerDao dao) {
    return new NaggerRepositoryImpl(dao);
  }
}
