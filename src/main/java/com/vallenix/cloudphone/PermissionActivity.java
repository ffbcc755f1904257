/*
 * Shows three permission cards for storage, camera and microphone, tints each by its current grant
 * state, and closes itself once all three are granted. Tapping a card that is not yet granted
 * starts the matching request: a runtime permission dialog, or on Android 11 and later the
 * all-files-access settings screen for storage. Both return paths, the dialog result and the
 * settings-screen result, lead back into checkAllPermission, which reads the state from the system
 * instead of from the callback arguments. The isAllPermissionOk flag set there decides whether
 * onDestroy shows a warning toast.
 */
package com.vallenix.cloudphone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.vallenix.cloudphone.databinding.ActivityPermissionBinding;

public class PermissionActivity extends AppActivity {
    /**
     * Set only when all three checks pass, just before finish(); onDestroy reads it to decide
     * whether to show the toast.
     */
    private boolean isAllPermissionOk = false;
    private ActivityPermissionBinding activityPermissionBinding;

    /**
     * Tints granted cards green and removes their click listener so they can't request again, and
     * resets ungranted cards to the default tint. Because onCreate also calls this, an activity
     * opened with everything already granted finishes at once.
     */
    private void checkAllPermission(){
        boolean isStoreOk = checkStoragePermission(this);
        boolean isCameraOk = checkCameraPermission(this);
        boolean isMicroOk = checkMicrophonePermission(this);
        if(isStoreOk){
            activityPermissionBinding.storagePermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.green)
            ));
            activityPermissionBinding.storagePermission.
                setOnClickListener(null);
        }else{
            activityPermissionBinding.storagePermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.cardBackground)
            ));
        }
        if(isCameraOk){
            activityPermissionBinding.cameraPermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.green)
            ));
            activityPermissionBinding.cameraPermission.
                setOnClickListener(null);
        }else{
            activityPermissionBinding.cameraPermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.cardBackground)
            ));
        }
        if(isMicroOk){
            activityPermissionBinding.microphonePermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.green)
            ));
            activityPermissionBinding.microphonePermission.
                setOnClickListener(null);
        }else{
            activityPermissionBinding.microphonePermission.setBackgroundTintList(ColorStateList.valueOf(
                this.getResources().getColor(R.color.cardBackground)
            ));
        }

        if(isStoreOk && isCameraOk && isMicroOk) {
            isAllPermissionOk = true;
            this.finish();
        }
    }

    public static boolean checkCameraPermission(Context activity){
        return ActivityCompat.checkSelfPermission(activity,
               Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkMicrophonePermission(Context activity){
        return ActivityCompat.checkSelfPermission(activity,
               Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 11 (API 30) storage means the runtime WRITE_EXTERNAL_STORAGE permission; from
     * Android 11 on it means all-files access, which Environment.isExternalStorageManager reports
     * instead of checkSelfPermission.
     */
    public static boolean checkStoragePermission(Context activity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            return ActivityCompat.checkSelfPermission(activity,
               Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        }else{
            return Environment.isExternalStorageManager();
        }
    }

    private void handleStorageClick(View v){
        requestStoragePermission();
    }

    private void handleCameraClick(View v){
        requestCameraPermission();
    }

    private void handleMicrophoneClick(View v){
        requestMicrophonePermission();
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                2);
    }

    private void requestMicrophonePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                3);
    }

    private void requestStoragePermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Request code 2 is also used by the camera request; onRequestPermissionsResult
            // ignores the code and re-checks everything, so the shared value doesn't change
            // handling.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }else{
            // All-files access can't be requested through a dialog, so the user is sent to the
            // system settings page for it.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            //跳转后自动选择指定的pkg名称
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen returns no grant result, so onActivityResult re-reads the state
            // from the system.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkAllPermission();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPermissionBinding = ActivityPermissionBinding.inflate(
                getLayoutInflater()
        );
        setBodyView(activityPermissionBinding.body);
        setContentView(activityPermissionBinding.getRoot());
        activityPermissionBinding.storagePermission.setOnClickListener(
                this::handleStorageClick
        );
        activityPermissionBinding.cameraPermission.setOnClickListener(
                this::handleCameraClick
        );
        activityPermissionBinding.microphonePermission.setOnClickListener(
                this::handleMicrophoneClick
        );
        checkAllPermission();
    }

    @Override
    public void onDestroy(){
        // Any destroy while a permission is still missing, such as a back press or a configuration
        // change, shows the toast.
        if(!this.isAllPermissionOk){
            Toast.makeText(this, "未授权情况下可能影响功能使用哦", Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The grant arrays are not inspected; the state is re-read from the system, so a denial
        // also resets that card to the default tint.
        checkAllPermission();
    }
}
