/*
 * Answers whether the app still lacks any permission from a fixed set, choosing the set by the API
 * level the caller passes in. Every check method returns true when at least one listed permission
 * is not granted, and false only when all are granted. Level 33 and up asks for READ_MEDIA_IMAGES
 * in place of the external-storage pair and leaves out coarse location. Levels 23 to 32 use the
 * older storage permissions. Below 23 every method returns true without querying anything. The
 * checks share only the stored context, so they can be called in any order.
 */
package com.milenex.hiddentagcop.service;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

public class CheckPermission {

    private Context context;
    private SmartHologramSharedPrefrerence smartHologramSharedPrefrerence;

    private final int APP_PERMISSION = 0;
    public final int APP_PERMISSION_CAMERA_LOCATION = 123456;
    public final int WRITE_EXTERNAL_STORAGE = 12345;

    /**
     * Keeps the context that every check queries. The shared-preferences field is never assigned
     * here, so it stays null.
     */
    public CheckPermission(Context con) {
        this.context = con;

    }

    /**
     * Checks images plus camera. Because `||` short-circuits, querying stops at the first
     * permission found missing. Any result other than PERMISSION_GRANTED counts as missing,
     * including a denial through app ops.
     */
    public boolean checkPerRC(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        }
        // Reached for levels below 23. The method reports a missing permission here without asking
        // the system.
        return true;
    }

    /**
     * On 33 and up this is the same as checkPerRC. On 23 to 32 it also requires
     * WRITE_EXTERNAL_STORAGE, so a read-only grant still returns true.
     */
    public boolean checkPerWRC(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Both branches test exactly the same permissions as checkPerWRC, so the two methods always
     * return the same value for the same input.
     */
    public boolean checkPerWRCP(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * On 23 to 32, coarse location must be granted as well as fine. On 33 and up, only fine
     * location and camera are checked.
     */
    public boolean checkPerCL(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Handles location alone, with the same split as checkPerCL. For example, on level 30 with
     * fine location granted but coarse denied, the method returns true.
     */
    public boolean checkPerL(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) ||
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Combines the storage, camera and fine-location checks. For example, on level 34 with images
     * and camera granted but fine location denied, the first two tests are false and the third is
     * true, so the method returns true. On level 30, a denied READ_EXTERNAL_STORAGE returns true
     * at once, before the camera or location checks run.
     */
    public boolean checkPerAll(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
            return (
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) ||
                            (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) ||
                            (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED));
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (
                    (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                            (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) ||
                            (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) ||
                            (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED)
            );
        }
        // Below 23 the method again returns true without checking.
        return true;
    }

    /**
     * Both version branches make the same READ_PHONE_STATE check. Only levels below 23 differ, and
     * those always return true.
     */
    public boolean checkPerP(int SDK_INT) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED;
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED);
        }
        return true;
    }
}
