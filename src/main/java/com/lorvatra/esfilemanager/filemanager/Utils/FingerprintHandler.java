/*
 * Wraps the platform FingerprintManager. isFingerprintSupported checks availability, startAuth
 * starts listening with the signal given at construction, and the three authentication callbacks
 * go to a CallBack set with setOnFingerprintResult. A finger that does not match reports a fixed
 * message while the sensor keeps listening. An error reports the system's message unless the
 * signal was cancelled. Callbacks that arrive while no CallBack is set are dropped.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

/**
 * Listens for a fingerprint through the system's fingerprint manager until the given signal is
 * cancelled, and reports the result to the CallBack.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final Context context;
    private final CancellationSignal cancellationSignal;
    private final FingerprintManager fingerprintManager;
    private CallBack callBack;

    public FingerprintHandler(Context context, CancellationSignal cancellationSignal) {
        this.context = context;
        this.cancellationSignal = cancellationSignal;
        // Can be null where the service is absent; isFingerprintSupported checks for this,
        // startAuth does not.
        this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has a sensor, a fingerprint is enrolled and the app may use it.
     */
    public boolean isFingerprintSupported() {
        // The null check comes first so the later calls never run on a null manager; hardware and
        // enrolment are queried only once permission is granted.
        return fingerprintManager != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void setOnFingerprintResult(CallBack callBack) {
        this.callBack = callBack;
    }

    public void startAuth() {
        // No crypto object is passed, so success only means an enrolled finger matched.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Can fire several times in one session, because the sensor keeps listening after a
        // non-matching finger.
        if (callBack != null) {
            callBack.onError("Fingerprint not recognized");
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancelling the signal itself produces an error callback; checking isCanceled keeps that
        // from reaching the caller.
        if (callBack != null && !cancellationSignal.isCanceled()) {
            callBack.onError(String.valueOf(errString));
        }
    }

    public interface CallBack {
        void onSuccess();

        void onError(String error);
    }
}
