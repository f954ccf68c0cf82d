/*
 * Wraps fingerprint checks for one Activity: availability queries go through FingerprintManager,
 * and authenticate uses the system BiometricPrompt dialog on Android 9 and above and
 * FingerprintManager below it. Both paths forward their results to one callback interface, so
 * callers handle success, a rejected finger, a terminal error and a user cancel the same way on
 * every version.
 */
package com.lorsavio.lib.main.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹验证：查询设备是否有指纹硬件、是否录入了指纹，并弹出系统的指纹验证框
 */
public class BiometricPromptManager {

    /**
     * onFailed means a finger was read but not matched and the check goes on; onError ends the
     * attempt with the platform's error code and message.
     */
    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    private final Activity activity;
    private final FingerprintManager fingerprintManager;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
        // getSystemService returns null on devices without the fingerprint service, which the
        // availability checks below guard against.
        this.fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        // Short-circuits, so a device without the service reports false instead of throwing.
        return isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void authenticate(final OnBiometricIdentifyCallback callback) {
        // The signal stays inside this method; on Android 9 and above only the dialog's cancel
        // button triggers it.
        final CancellationSignal cancel = new CancellationSignal();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                    .setTitle("指纹验证")
                    .setDescription("请验证已录入的指纹")
                    .setNegativeButton("取消", activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel.cancel();
                            callback.onCancel();
                        }
                    })
                    .build();
            prompt.authenticate(cancel, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            });
        } else {
            // Runs without a CryptoObject, with flags 0 and a null handler; fingerprintManager
            // must be non-null here, so callers should check hasEnrolledFingerprints first.
            fingerprintManager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }, null);
        }
    }
}
