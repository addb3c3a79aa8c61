package com.beldaza.permissions;

import java.util.List;

/**
 * Answer of a PermissionRequester request.
 */
public interface PermissionCallback {

    /**
     * @param granted the requested permissions that are held
     * @param isAll   true when every requested permission is held
     */
    void onGranted(List<String> granted, boolean isAll);

    /**
     * @param denied  the requested permissions that were refused
     * @param isNever true when one of them was refused with "don't ask again"
     */
    void onDenied(List<String> denied, boolean isNever);
}
