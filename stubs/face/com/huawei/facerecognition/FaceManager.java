/*
 * Keeps only the latest authenticate() call's callback, replacing any earlier one; crypto, flags
 * and handler go unused, and match(), mismatch() and error() invoke the callback at once on the
 * calling thread.
 */
package com.huawei.facerecognition;

import android.os.CancellationSignal;
import android.os.Handler;

/**
 * Stand-in for the phone maker's face sensor, a device that no registry serves. authenticate()
 * starts one recognition and keeps its callback; match(), mismatch() and error() play the sensor's
 * side, each ending that recognition. They return false when no recognition was running. Cancelling
 * the signal handed to authenticate() ends it too.
 */
public class FaceManager {
    private AuthenticationCallback callback;

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class AuthenticationResult {
    }

    public void authenticate(Object crypto, CancellationSignal cancel, int flags,
                             AuthenticationCallback callback, Handler handler) {
        this.callback = callback;
        if (cancel != null) {
            cancel.setOnCancelListener(this::end);
        }
    }

    private AuthenticationCallback end() {
        AuthenticationCallback running = callback;
        callback = null;
        return running;
    }

    public boolean match() {
        AuthenticationCallback running = end();
        if (running != null) {
            running.onAuthenticationSucceeded(new AuthenticationResult());
        }
        return running != null;
    }

    public boolean mismatch() {
        AuthenticationCallback running = end();
        if (running != null) {
            running.onAuthenticationFailed();
        }
        return running != null;
    }

    public boolean error(int code, CharSequence message) {
        AuthenticationCallback running = end();
        if (running != null) {
            running.onAuthenticationError(code, message);
        }
        return running != null;
    }
}
