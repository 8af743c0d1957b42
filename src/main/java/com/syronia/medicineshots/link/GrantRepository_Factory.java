/*
 * Assembles a GrantRepository for Dagger from three dependencies: a Firestore handle, a
 * FirebaseAuth instance and a CaregiverGate. create captures one provider for each, and every get
 * call resolves all three and passes them to newInstance, which invokes the constructor in the
 * same argument order.
 */
package com.syronia.medicineshots.link;

import com.syronia.medicineshots.core.CaregiverGate;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GrantRepository_Factory implements Factory<GrantRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<CaregiverGate> gateProvider;

  private GrantRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<CaregiverGate> gateProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.gateProvider = gateProvider;
  }

  @Override
  public GrantRepository get() {
    // Providers are queried in constructor order, firestore then auth then gate; reordering the
    // constructor's parameters means changing this call as well.
    return newInstance(firestoreProvider.get(), authProvider.get(), gateProvider.get());
  }

  public static GrantRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<CaregiverGate> gateProvider) {
    return new GrantRepository_Factory(firestoreProvider, authProvider, gateProvider);
  }

  public static GrantRepository newInstance(FirebaseFirestore firestore, FirebaseAuth auth,
      CaregiverGate gate) {
    return new GrantRepository(firestore, auth, gate);
  }
}
