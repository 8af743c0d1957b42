/*
 * Builds MedicineEditViewModel instances for Dagger. create stores six providers, get draws one
 * value from each and passes them to newInstance, and newInstance calls the view model constructor
 * directly. Nothing is cached here, so each get call returns a new view model built from whatever
 * the providers return at that moment.
 */
package com.syronia.medicineshots.ui.medicine;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.syronia.medicineshots.core.SessionManager;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.sync.FirestoreSyncManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MedicineEditViewModel_Factory implements Factory<MedicineEditViewModel> {
  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<FirestoreSyncManager> syncManagerProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so create is the only way to get an instance; it copies references and checks none of
   * them, so a null provider fails only when get dereferences it.
   */
  private MedicineEditViewModel_Factory(Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<FirestoreSyncManager> syncManagerProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.medicineRepoProvider = medicineRepoProvider;
    this.naggerRepoProvider = naggerRepoProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.appContextProvider = appContextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MedicineEditViewModel get() {
    // Providers are queried once per call, in newInstance parameter order; if one throws, the
    // later ones are not queried and no view model is built.
    return newInstance(medicineRepoProvider.get(), naggerRepoProvider.get(), syncManagerProvider.get(), appContextProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Only wraps the providers and resolves no dependency, so a broken binding shows up on the first
   * get, not here.
   */
  public static MedicineEditViewModel_Factory create(
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider,
      Provider<FirestoreSyncManager> syncManagerProvider, Provider<Context> appContextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MedicineEditViewModel_Factory(medicineRepoProvider, naggerRepoProvider, syncManagerProvider, appContextProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers that already hold the six values build the view model without providers; since
   * all six parameter types differ, a misordered call fails to compile.
   */
  public static MedicineEditViewModel newInstance(MedicineRepository medicineRepo,
      NaggerRepository naggerRepo, FirestoreSyncManager syncManager, Context appContext,
      SessionManager sessionManager, SavedStateHandle savedStateHandle) {
    return new MedicineEditViewModel(medicineRepo, naggerRepo, syncManager, appContext, sessionManager, savedStateHandle);
  }
}
