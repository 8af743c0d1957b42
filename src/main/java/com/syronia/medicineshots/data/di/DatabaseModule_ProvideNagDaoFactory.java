/*
 * Supplies NagDao to Dagger. get() obtains the MedicineShotsDatabase from its provider and calls
 * provideNagDao(), which asks DatabaseModule.INSTANCE for the DAO.
 */
package com.syronia.medicineshots.data.di;

import com.syronia.medicineshots.data.local.MedicineShotsDatabase;
import com.syronia.medicineshots.data.local.dao.NagDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideNagDaoFactory implements Factory<NagDao> {
  private final Provider<MedicineShotsDatabase> dbProvider;

  private DatabaseModule_ProvideNagDaoFactory(Provider<MedicineShotsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public NagDao get() {
    return provideNagDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideNagDaoFactory create(
      Provider<MedicineShotsDatabase> dbProvider) {
    return new DatabaseModule_ProvideNagDaoFactory(dbProvider);
  }

  public static NagDao provideNagDao(MedicineShotsDatabase db) {
    // A null from the module method raises a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideNagDao(db));
  }
}
