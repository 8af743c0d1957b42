/*
 * Builds BackupManager instances for Dagger from providers of the NaggerDao and the MedicineDao.
 * create() keeps the providers. Each get() takes one DAO from each, nagger first, and
 * newInstance() passes them to the constructor.
 */
package com.syronia.medicineshots.data.backup;

import com.syronia.medicineshots.data.local.dao.MedicineDao;
import com.syronia.medicineshots.data.local.dao.NaggerDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BackupManager_Factory implements Factory<BackupManager> {
  /**
   * The provider order mirrors the constructor: the nagger DAO is the first argument and the
   * medicine DAO the second.
   */
  private final Provider<NaggerDao> naggerDaoProvider;

  private final Provider<MedicineDao> medicineDaoProvider;

  private BackupManager_Factory(Provider<NaggerDao> naggerDaoProvider,
      Provider<MedicineDao> medicineDaoProvider) {
    this.naggerDaoProvider = naggerDaoProvider;
    this.medicineDaoProvider = medicineDaoProvider;
  }

  @Override
  public BackupManager get() {
    return newInstance(naggerDaoProvider.get(), medicineDaoProvider.get());
  }

  public static BackupManager_Factory create(Provider<NaggerDao> naggerDaoProvider,
      Provider<MedicineDao> medicineDaoProvider) {
    return new BackupManager_Factory(naggerDaoProvider, medicineDaoProvider);
  }

  public static BackupManager newInstance(NaggerDao naggerDao, MedicineDao medicineDao) {
    return new BackupManager(naggerDao, medicineDao);
  }
}
