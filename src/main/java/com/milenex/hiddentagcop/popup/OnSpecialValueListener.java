/*
 * Callback through which PermissionPopup tells its host that the cancel button closed it.
 */
package com.milenex.hiddentagcop.popup;

public interface OnSpecialValueListener {
    void onSpecialValueReceived(Boolean status);
}
