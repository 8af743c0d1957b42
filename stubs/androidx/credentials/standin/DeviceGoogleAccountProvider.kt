// Stand-in for the device's Google account provider (Google Play services' Credential Manager
// provider, which this host lacks): hands the device's Google account (AccountManager type
// "com.google") to Credential Manager as a Google ID token credential. Credential Manager finds it
// as it finds any provider below Android 14: by the manifest's service meta-data
// androidx.credentials.CREDENTIAL_PROVIDER_KEY. No account on the device -> NoCredentialException.
package androidx.credentials.standin

import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor

class DeviceGoogleAccountProvider(@Suppress("unused") context: Context) : CredentialProvider {
    /** Only carries the manifest meta-data that names the provider; never bound. */
    class MetadataHolder : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        executor.execute {
            if (option == null || account == null) {
                callback.onError(NoCredentialException("No Google account on this device"))
            } else {
                // The token names the account and the app's server client id it was issued for.
                val token = "${option.serverClientId}:${account.name}"
                callback.onResult(
                    GetCredentialResponse(
                        GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(token).build(),
                    ),
                )
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
