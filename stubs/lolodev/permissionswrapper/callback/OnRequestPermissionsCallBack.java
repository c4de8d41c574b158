/*
 * Replacement for the permissions wrapper library (lolodev.permissionswrapper), which is not served:
 * written from this app's calls, it checks the permissions with Android for real. See README.md.
 */
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
