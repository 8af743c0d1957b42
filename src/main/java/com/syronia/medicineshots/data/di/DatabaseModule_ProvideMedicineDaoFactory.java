/*
 * Supplies MedicineDao to Dagger by delegating to DatabaseModule.INSTANCE.provideMedicineDao()
 * with a database taken from the provider. get() fetches the database and calls the static
 * provideMedicineDao(), which passes the module's result through Dagger's null check.
 */
package com.syronia.medicineshots.data.di;

import com.syronia.medicineshots.data.local.MedicineShotsDatabase;
import com.syronia.medicineshots.data.local.dao.MedicineDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideMedicineDaoFactory implements Factory<MedicineDao> {
  private final Provider<MedicineShotsDatabase> dbProvider;

  private DatabaseModule_ProvideMedicineDaoFactory(Provider<MedicineShotsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MedicineDao get() {
    return provideMedicineDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideMedicineDaoFactory create(
      Provider<MedicineShotsDatabase> dbProvider) {
    return new DatabaseModule_ProvideMedicineDaoFactory(dbProvider);
  }

  public static MedicineDao provideMedicineDao(MedicineShotsDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMedicineDao(db));
  }
}
