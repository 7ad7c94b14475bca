/*
 * Wraps one private SharedPreferences file with typed getters, a generic get by key, a put that
 * picks the method by value type, and string lists joined by commas. Each write goes through a
 * fresh editor and is committed synchronously before the method returns.
 */
package net.obmetra.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MDPreferences {

    private Context mContext;
    private SharedPreferences mPreference;

    public MDPreferences(Context context, String name) {
        mContext = context;
        mPreference = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    public String getString(String name, String defaultValue) {
        return mPreference.getString(name, defaultValue);
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(name, value);
        editor.commit();
    }

    public int getInt(String name, int defaultValue) {
        return mPreference.getInt(name, defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return mPreference.getBoolean(name, defaultValue);
    }

    public boolean exist(String name) {
        return mPreference.contains(name);
    }

    public long getLong(String name, long defaultValue) {
        return this.<Long>get(name, defaultValue);
    }

    /**
     * Reads the whole map instead of a typed getter, so the stored value comes back whatever its
     * type and the cast to T is unchecked; a mismatch shows up later as a ClassCastException at
     * the caller. getLong relies on this with a Long default.
     */
    public <T> T get(String name, T value) {
        Map<String, ?> all = mPreference.getAll();
        Object result = value;
        if (!all.containsKey(name)) {
            result = value;
        } else {
            result = all.get(name);
        }
        return (T) result;
    }

    /**
     * Same lookup as the two-argument get, but a missing key yields null.
     */
    public <T> T get(String name) {
        Map<String, ?> all = mPreference.getAll();
        Object result = null;
        if (!all.containsKey(name)) {
            result = null;
        } else {
            result = all.get(name);
        }
        return (T) result;
    }

    public void put(String name, Object value) {
        // Null is rejected before any editor is opened, so nothing is written.
        if (value == null) {
            throw new UnsupportedOperationException("null value is not allowed");
        }
        SharedPreferences.Editor editor = getEditor();
        if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        }
        // A value of any type not listed above adds nothing to the editor, yet the commit still
        // runs.
        editor.commit();
    }

    public void remove(String name) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(name);
        editor.commit();
    }

    private SharedPreferences.Editor getEditor() {
        return mPreference.edit();
    }

    public List<String> getStringList(String key) {
        String string = getString(key, null);
        List<String> result = null;
        if (string != null) {
            // Splits on every comma, so an element that itself contains a comma comes back as
            // several; a stored empty string gives a list holding one empty string.
            result = new ArrayList<>(Arrays.asList(string.split(",")));
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setStringList(String key, List<String> list) {
        final StringBuilder sb = new StringBuilder();
        int index = 0;
        // Joins with commas and no trailing separator, e.g. [a, b, c] is stored as a,b,c; an empty
        // list stores an empty string.
        for (String s : list) {
            sb.append(s);
            if (index != list.size() - 1) {
                sb.append(",");
            }
            index++;
        }
        putString(key, sb.toString());
    }
}
