// Stand-in for the permissions library's PermissionHandler: onGranted runs once every asked
// permission is granted.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    public abstract void onGranted();
}
