package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Messaging's {@code FirebaseMessaging} (com.google.firebase:firebase-messaging,
 * whose other classes stay as served). A push token needs Google's push service and the app's Firebase
 * project configuration, and this host has neither: the real {@code getInstance()} throws when no FirebaseApp
 * is configured. This keeps the member the app calls: {@link #getToken()} fails at once with
 * {@code SERVICE_NOT_AVAILABLE}, as the real one does without a push service, so the caller's failure
 * listener runs and the start goes on without a token.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The push token request; always fails here (no push service). */
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
