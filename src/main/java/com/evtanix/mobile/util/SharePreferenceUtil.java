/*
 * Stores values in one private preferences file, always as strings. Plain values go through
 * String.valueOf. Objects go through Java serialization and Base64 so that they fit a string
 * entry, and getObject reverses this by decoding, then deserializing.
 */
package com.evtanix.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences access by key: text values, and Serializable objects stored as Base64 text.
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object data) {
        // String.valueOf turns numbers into text and null into the text "null", so reading back
        // always yields a String.
        prefs(context).edit().putString(key, String.valueOf(data)).apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        // defValue must be a String or null, otherwise the cast throws ClassCastException.
        return prefs(context).getString(key, (String) defValue);
    }

    /**
     * object must be Serializable. Otherwise writeObject throws NotSerializableException, an
     * IOException, so the error is logged and nothing is stored.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // apply() commits in memory at once and writes to disk in the background.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            L.e("SharePreferenceUtil", "saveObject " + key + ": " + e);
        }
    }

    /**
     * Returns the object stored under key, null when nothing (or an empty value) is stored, and
     * defValue when the stored value can't be read back.
     */
    public static Object getObject(Context context, String key, Object defValue) {
        String text = prefs(context).getString(key, null);
        // An absent key and an empty stored string both return null here, not defValue.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            // A changed or missing class, or corrupt bytes, lands here and falls back to defValue.
            L.e("SharePreferenceUtil", "getObject " + key + ": " + e);
            return defValue;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
