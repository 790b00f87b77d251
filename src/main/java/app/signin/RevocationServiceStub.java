/*
 * Answers binder calls for a revocation service: code 1 revokes access for the saved sign-in
 * account, or only signs out when no account is saved, and code 2 clears stored sign-in data. Both
 * codes check the caller and then cast this to RevocationServiceImpl, so every concrete subclass
 * must be that type. For a revocation, the stored refresh token is read before clearAccountState
 * wipes the account state. Then either a token-revoke thread or an enqueued RevokeAccessRequest
 * supplies the pending result, which a TaskResultListener ties to a TaskCompletionSource.
 */
package app.signin;

import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

import api.FixedStatusResult;
import base.TaskResultListener;
import helpers.VoidResultConverter;
import ipc.BaseStub;

public abstract class RevocationServiceStub extends BaseStub {

    public RevocationServiceStub() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService", 0);
    }

    @Override
    public final boolean dispatch(int code, Parcel parcel, Parcel parcel2) {
        if (code == 1) {
            RevocationServiceImpl service = ((RevocationServiceImpl)this);
            service.verifyCaller();
            Storage storage = Storage.getInstance(service.context);
            GoogleSignInAccount account = storage.getSavedDefaultGoogleSignInAccount();
            // Without a saved account the default options are enough, since the client is then
            // only used to sign out.
            GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            if (account != null) {
                options = storage.getSavedDefaultGoogleSignInOptions();
            }
            Preconditions.checkNotNull(options);
            GoogleSignInClient client = new GoogleSignInClient(service.context, options);
            if (account != null) {
                GoogleApiClient api = client.apiClient;
                Context context = client.context;
                boolean revokeByToken = client.getMode() == 3;
                SignInUtils.LOGGER.d("Revoking access");
                // Read ahead of clearAccountState, which clears the saved sign-in storage on the
                // next line.
                String refreshToken = Storage.getInstance(context).getValue("refreshToken");
                SignInUtils.clearAccountState(context);
                BasePendingResult result;
                if (revokeByToken) {
                    if (refreshToken == null) {
                        // Code 4 fails the result at once. Preconditions.argument rejects codes of zero
                        // or below, which would count as success.
                        Status status = new Status(4, null);
                        Preconditions.argument("Status code must not be SUCCESS", !(status.j <= 0));
                        result = new FixedStatusResult<>(status);
                        result.setResult(status);
                    } else {
                        RevokeTokenTask revokeTokenTask = new RevokeTokenTask(refreshToken);
                        // The revoke runs on its own thread, so its pendingResult may still be
                        // pending when the listener below is attached.
                        new Thread(revokeTokenTask).start();
                        result = revokeTokenTask.pendingResult;
                    }
                } else {
                    RevokeAccessRequest request = new RevokeAccessRequest(api);
                    result = request;
                    api.enqueue(request);
                }
                VoidResultConverter taskToStatusCallback = new VoidResultConverter();
                TaskCompletionSource taskHelperPendingResult = new TaskCompletionSource<>();
                // The task is not returned, so dispatch reports true before the revocation has
                // finished.
                result.addStatusListener(new TaskResultListener(result, taskHelperPendingResult, taskToStatusCallback));
            } else {
                // With no saved account nothing is revoked; only a sign-out request is made.
                client.signOut();
            }
        } else if (code == 2) {
            RevocationServiceImpl service = ((RevocationServiceImpl)this);
            service.verifyCaller();
            // Unlike code 1, this only wipes storage and sends no request to any service.
            SignInHelper.getInstance(service.context).clearStorage();
        } else {
            return false;
        }
        return true;
    }
}
