/*
 * Unlocks the host EncryptLockSetActivity with a fingerprint check through BiometricPromptManager.
 * onCreateView inflates the layout and finds the icon and the prompt text. onActivityCreated then
 * stores the activity, builds the manager, makes taps on both views call authenticate, and starts
 * one prompt right away. Only success reaches the activity, through onLockCompleted. Failure,
 * error and cancel leave the screen unchanged, so the user can tap to try again. Because of the
 * cast in onActivityCreated, the host must be an EncryptLockSetActivity.
 */
package com.lorsavio.lib.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.EncryptLockSetActivity;
import com.lorsavio.lib.main.biometric.BiometricPromptManager;

public class FingerprintLockFragment extends Fragment {

    private EncryptLockSetActivity activity;

    private ImageView fingerprintIcon;
    private TextView alertView;

    private BiometricPromptManager biometricManager;



    private void initUI(){
        fingerprintIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authenticate();
            }
        });

        alertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authenticate();
            }
        });

    }

    private void authenticate(){
        // With no enrolled fingerprints, no prompt is shown: the activity displays a warning and
        // the method returns.
        if(! biometricManager.hasEnrolledFingerprints()){
            activity.showWarning("请先在手机系统设置里录入指纹");
            return;
        }
        biometricManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
            @Override
            public void onSucceeded() {
                activity.onLockCompleted();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onError(int code, String reason) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Resets the prompt text. The null check covers calls made before onCreateView has run.
     */
    public void clear(){
        if(alertView != null){
            alertView.setText("点击使用指纹解锁");
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (EncryptLockSetActivity) getActivity();
        biometricManager = BiometricPromptManager.from(activity);
        initUI();
        authenticate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprintlock,null);

        fingerprintIcon = view.findViewById(R.id.fingerprintIconView);
        alertView  = view.findViewById(R.id.lockAlertView);

        return view;
    }
}
