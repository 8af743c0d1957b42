/*
 * Supplies NaggerDao to Dagger the same way as the other DAO factories. get() takes the database
 * from dbProvider and hands it to provideNaggerDao(), which calls DatabaseModule.INSTANCE.
 */
package com.syronia.medicineshots.data.di;

import com.syronia.medicineshots.data.local.MedicineShotsDatabase;
import com.syronia.medicineshots.data.local.dao.NaggerDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideNaggerDaoFactory implements Factory<NaggerDao> {
  private final Provider<MedicineShotsDatabase> dbProvider;

  private DatabaseModule_ProvideNaggerDaoFactory(Provider<MedicineShotsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public NaggerDao get() {
    return provideNaggerDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideNaggerDaoFactory create(
      Provider<MedicineShotsDatabase> dbProvider) {
    return new DatabaseModule_ProvideNaggerDaoFactory(dbProvider);
  }

  public static NaggerDao provideNaggerDao(MedicineShotsDatabase db) {
    // Dagger's null check makes a null DAO from the module fail at once with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideNaggerDao(db));
  }
}
