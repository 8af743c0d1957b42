/*
 * Builds NaggerEditViewModel instances for Dagger from ten dependencies: the medicine, nagger,
 * grant and profile repositories, the nagger scheduler, the sync manager, the caregiver gate, the
 * app context, the session manager and the saved state handle. create stores one provider per
 * dependency, get draws one value from each and passes them to newInstance, and newInstance calls
 * the view model constructor. Nothing is cached, so each get call returns a new view model.
 */
package com.syronia.medicineshots.ui.nagger;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.syronia.medicineshots.auth.ProfileRepository;
import com.syronia.medicineshots.core.CaregiverGate;
import com.syronia.medicineshots.core.SessionManager;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.link.GrantRepository;
import com.syronia.medicineshots.nag.NaggerScheduler;
import com.syronia.medicineshots.sync.FirestoreSyncManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Immutable once built: every provider field is final and set only by the constructor, so one
 * factory can serve repeated get calls.
 */
public final class NaggerEditViewModel_Factory implements Factory<NaggerEditViewModel> {
  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<GrantRepository> grantRepoProvider;

  private final Provider<ProfileRepository> profileRepoProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<FirestoreSyncManager> syncManagerProvider;

  private final Provider<CaregiverGate> caregiverGateProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so create is the only way in; it copies references only and checks nothing, so a null
   * provider fails later, when get dereferences it.
   */
  private NaggerEditViewModel_Factory(Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider, Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<CaregiverGate> caregiverGateProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.medicineRepoProvider = medicineRepoProvider;
    this.naggerRepoProvider = naggerRepoProvider;
    this.grantRepoProvider = grantRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.caregiverGateProvider = caregiverGateProvider;
    this.appContextProvider = appContextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NaggerEditViewModel get() {
    // Values are drawn in newInstance parameter order; if one provider throws, the ones after it
    // are not queried and no view model is built. For example, a failure in schedulerProvider
    // leaves syncManagerProvider through savedStateHandleProvider untouched.
    return newInstance(medicineRepoProvider.get(), naggerRepoProvider.get(), grantRepoProvider.get(), profileRepoProvider.get(), schedulerProvider.get(), syncManagerProvider.get(), caregiverGateProvider.get(), appContextProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Takes the providers in the same order as the private constructor and resolves none of them, so
   * a broken binding surfaces only on the first get.
   */
  public static NaggerEditViewModel_Factory create(
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<GrantRepository> grantRepoProvider,
      Provider<ProfileRepository> profileRepoProvider, Provider<NaggerScheduler> schedulerProvider,
      Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<CaregiverGate> caregiverGateProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NaggerEditViewModel_Factory(medicineRepoProvider, naggerRepoProvider, grantRepoProvider, profileRepoProvider, schedulerProvider, syncManagerProvider, caregiverGateProvider, appContextProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  /**
   * Direct construction path for callers already holding the ten values; because all ten parameter
   * types differ, a misordered call fails to compile rather than swapping values. Adding a
   * dependency means changing this list, get, create and the constructor together.
   */
  public static NaggerEditViewModel newInstance(MedicineRepository medicineRepo,
      NaggerRepository naggerRepo, GrantRepository grantRepo, ProfileRepository profileRepo,
      NaggerScheduler scheduler, FirestoreSyncManager syncManager, CaregiverGate caregiverGate,
      Context appContext, SessionManager sessionManager, SavedStateHandle savedStateHandle) {
    return new NaggerEditViewModel(medicineRepo, naggerRepo, grantRepo, profileRepo, scheduler, syncManager, caregiverGate, appContext, sessionManager, savedStateHandle);
  }
}
