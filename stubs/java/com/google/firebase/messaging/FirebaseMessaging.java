// Stand-in for Firebase Cloud Messaging, which no registry here serves: the registration token is
// made once per process, as the push host would hand one to a new installation.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * This stub completes at once with no network call, unlike Firebase, which fetches the token
     * from its servers.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
