/*
 * Replacement for the permissions wrapper library (lolodev.permissionswrapper), which is not served:
 * written from this app's calls, it checks the permissions with Android for real. See README.md.
 */
package lolodev.permissionswrapper.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;

public class PermissionWrapper {

    private static final int REQUEST_CODE = 0x7E57;

    private final Builder builder;

    private PermissionWrapper(Builder builder) {
        this.builder = builder;
    }

    /**
     * All permissions granted: onGrant. Otherwise Android is asked for the missing ones (the
     * context must be an Activity) and onDenied names the first of them; the rationale and the
     * way to the settings are not shown by this replacement.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : builder.permissions) {
            if (ContextCompat.checkSelfPermission(builder.context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            builder.callBack.onGrant();
        } else {
            ActivityCompat.requestPermissions((Activity) builder.context, missing.toArray(new String[0]), REQUEST_CODE);
            builder.callBack.onDenied(missing.get(0));
        }
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder addPermissionRationale(String rationale) {
            return this;
        }

        public Builder addPermissionsGoSettings(boolean goSettings) {
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionWrapper build() {
            return new PermissionWrapper(this);
        }
    }
}
