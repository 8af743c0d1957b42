/*
 * Builds AccountViewModel instances from eleven providers: several repositories and managers, the
 * caregiver gate, the nagger scheduler, an application Context and the session manager. create
 * captures the providers, and get resolves every one of them on each call and passes the results
 * to newInstance, which calls the AccountViewModel constructor in the same parameter order.
 * Keeping the eleven positions aligned in the fields, constructor, create, get and newInstance is
 * what ties each provider to the right constructor argument.
 */
package com.syronia.medicineshots.ui.account;

import android.content.Context;

import com.syronia.medicineshots.account.DeletionRepository;
import com.syronia.medicineshots.auth.ProfileRepository;
import com.syronia.medicineshots.core.CaregiverGate;
import com.syronia.medicineshots.core.EntitlementRepository;
import com.syronia.medicineshots.core.SessionManager;
import com.syronia.medicineshots.data.backup.BackupManager;
import com.syronia.medicineshots.link.GrantRepository;
import com.syronia.medicineshots.lockdown.LockdownManager;
import com.syronia.medicineshots.lockdown.LockdownRepository;
import com.syronia.medicineshots.nag.NaggerScheduler;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  /**
   * Fields are final and set once in the constructor. The factory keeps no other state, so one
   * factory can serve repeated get calls.
   */
  private final Provider<DeletionRepository> deletionRepoProvider;

  private final Provider<LockdownRepository> lockdownRepoProvider;

  private final Provider<GrantRepository> grantRepoProvider;

  private final Provider<ProfileRepository> profileRepoProvider;

  private final Provider<LockdownManager> lockdownManagerProvider;

  private final Provider<EntitlementRepository> entitlementRepoProvider;

  private final Provider<CaregiverGate> caregiverGateProvider;

  private final Provider<BackupManager> backupManagerProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  /**
   * This provider is resolved on every get like the others; which Context it supplies is decided
   * by whoever passes it to create.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Private, so the only way to obtain the factory is create, which forwards its arguments
   * unchanged.
   */
  private AccountViewModel_Factory(Provider<DeletionRepository> deletionRepoProvider,
      Provider<LockdownRepository> lockdownRepoProvider,
      Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<CaregiverGate> caregiverGateProvider, Provider<BackupManager> backupManagerProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.deletionRepoProvider = deletionRepoProvider;
    this.lockdownRepoProvider = lockdownRepoProvider;
    this.grantRepoProvider = grantRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.lockdownManagerProvider = lockdownManagerProvider;
    this.entitlementRepoProvider = entitlementRepoProvider;
    this.caregiverGateProvider = caregiverGateProvider;
    this.backupManagerProvider = backupManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.appContextProvider = appContextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AccountViewModel get() {
    // Each call resolves all eleven providers left to right and builds a new view model. Two gets
    // therefore give two separate AccountViewModel objects that share whatever instances the
    // providers return.
    return newInstance(deletionRepoProvider.get(), lockdownRepoProvider.get(), grantRepoProvider.get(), profileRepoProvider.get(), lockdownManagerProvider.get(), entitlementRepoProvider.get(), caregiverGateProvider.get(), backupManagerProvider.get(), schedulerProvider.get(), appContextProvider.get(), sessionManagerProvider.get());
  }

  public static AccountViewModel_Factory create(
      Provider<DeletionRepository> deletionRepoProvider,
      Provider<LockdownRepository> lockdownRepoProvider,
      Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<CaregiverGate> caregiverGateProvider, Provider<BackupManager> backupManagerProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AccountViewModel_Factory(deletionRepoProvider, lockdownRepoProvider, grantRepoProvider, profileRepoProvider, lockdownManagerProvider, entitlementRepoProvider, caregiverGateProvider, backupManagerProvider, schedulerProvider, appContextProvider, sessionManagerProvider);
  }

  /**
   * Direct construction path for callers that already hold all eleven dependencies, bypassing the
   * providers. The arguments go through in the declared order.
   */
  public static AccountViewModel newInstance(DeletionRepository deletionRepository,
      LockdownRepository lockdownRepository, GrantRepository grantRepository,
      ProfileRepository profileRepository, LockdownManager lockdownManager,
      EntitlementRepository entitlementRepository, CaregiverGate caregiverGate,
      BackupManager backupManager, NaggerScheduler scheduler, Context appContext,
      SessionManager sessionManager) {
    // A new AccountViewModel is created on each call; nothing is cached in this factory.
    return new AccountViewModel(deletionRepository, lockdownRepository, grantRepository, profileRepository, lockdownManager, entitlementRepository, caregiverGate, backupManager, scheduler, appContext, sessionManager);
  }
}
