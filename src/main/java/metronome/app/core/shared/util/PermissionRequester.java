package metronome.app.core.shared.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user why the camera is needed before the system asks for it.
 */
public class PermissionRequester {

    public static void request(Activity activity, PermissionDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("开启闪光灯提示节拍需要使用相机权限")
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> listener.onConfirm())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }
}
