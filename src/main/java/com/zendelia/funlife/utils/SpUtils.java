/*
 * Thin typed wrapper over one private SharedPreferences file chosen by name. Each setter commits
 * its own edit with apply, so the value is visible in memory at once and is written to disk
 * asynchronously.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context, String fileName) {
        // Using the application context means the wrapper never holds an activity. Instances
        // opened with the same file name see the same data.
        sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        // Each call opens its own editor, so several values set in a row cost several separate
        // apply calls.
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        // Reading a key with a getter of a different type throws ClassCastException; for example,
        // getValue(key, 0) after setValue(key, "1").
        return sp.getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getValue(String key, int defValue) {
        // An int stored with setValue(key, 5) must be read back as an int. getValue(key, 0L) on
        // that key throws ClassCastException.
        return sp.getInt(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file, including keys written by other instances.
        sp.edit().clear().apply();
    }
}
