/*
 * Builds NagRepositoryImpl objects for Dagger: create stores a NagDao provider, and each get call
 * fetches a DAO from it and passes it to newInstance.
 */
package com.syronia.medicineshots.data.repository;

import com.syronia.medicineshots.data.local.dao.NagDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NagRepositoryImpl_Factory implements Factory<NagRepositoryImpl> {
  private final Provider<NagDao> daoProvider;

  private NagRepositoryImpl_Factory(Provider<NagDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public NagRepositoryImpl get() {
    // No instance is cached here, so each call yields a new repository.
    return newInstance(daoProvider.get());
  }

  public static NagRepositoryImpl_Factory create(Provider<NagDao> daoProvider) {
    return new NagRepositoryImpl_Factory(daoProvider);
  }

  public static NagRepositoryImpl newInstance(NagDao dao) {
    return new NagRepositoryImpl(dao);
  }
}
