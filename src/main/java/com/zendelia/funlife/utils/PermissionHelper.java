/*
 * Requests runtime permissions through the Activity Result API on whichever activity is on top.
 * Permission groups are expanded to manifest permissions, and only the permissions not yet granted
 * are requested. Each request registers a launcher under a fresh key and unregisters it when the
 * result arrives. At most one of the two listeners runs per call. The location helpers check the
 * fine-location grant and whether a location provider is on.
 */
package com.zendelia.funlife.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.zendelia.funlife.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限：按权限组（"CONTACTS"、"CALENDAR"）向当前页面申请
 */
public class PermissionHelper {
    /**
     * Gives every registration a distinct key, so two requests in flight on one activity never
     * replace each other's callback.
     */
    private static final AtomicInteger requestKey = new AtomicInteger();

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * An unknown group name is passed through as a permission name, so a full name such as
     * Manifest.permission.CAMERA also works.
     */
    private static String[] permissions(String group) {
        switch (group) {
            case "CONTACTS":
                return new String[]{Manifest.permission.READ_CONTACTS};
            case "CALENDAR":
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            default:
                return new String[]{group};
        }
    }

    /** 已全部授权时直接回调，否则向栈顶页面申请，全部同意才算授权 */
    public static void request(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied, String... groups) {
        // For ("CALENDAR") with read access already granted, only WRITE_CALENDAR is collected.
        List<String> missing = new ArrayList<>();
        for (String group : groups) {
            for (String permission : permissions(group)) {
                if (!isGranted(permission)) missing.add(permission);
            }
        }
        // This also holds when no groups are passed, so an empty call reports granted at once.
        if (missing.isEmpty()) {
            granted.onPermissionGranted();
            return;
        }
        // A null top activity, or one that is not a ComponentActivity, has no result registry, so
        // the call reports denied.
        Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof ComponentActivity)) {
            denied.onPermissionDenied();
            return;
        }
        // A one-element array lets the callback reach the launcher, which is only assigned after
        // register returns.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering directly on the registry with an explicit key may happen at any time, unlike
        // registerForActivityResult. The cost is that nothing unregisters this launcher
        // automatically.
        launcher[0] = ((ComponentActivity) top).getActivityResultRegistry().register(
                "permission_" + requestKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // The launcher is unregistered by hand before either listener runs.
                    launcher[0].unregister();
                    // The map holds only the requested permissions. An empty map, as from a
                    // cancelled request, counts as denied, and a single false denies the whole
                    // request.
                    if (!result.isEmpty() && !result.containsValue(false)) granted.onPermissionGranted();
                    else denied.onPermissionDenied();
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private static boolean isGranted(String permission) {
        // Checks against the application context, so no activity is needed.
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 是否有定位权限 */
    public static boolean checkLocation() {
        // A grant of coarse location alone reads as false here.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** 系统定位服务是否开启 */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being enabled is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
