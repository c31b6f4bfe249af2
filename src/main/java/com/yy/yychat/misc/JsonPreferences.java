/*
 * Saves objects as JSON strings in a SharedPreferences file private to the current user, named
 * "uid_" plus that user's id, so each user id keeps separate values. Keys are either PrefKey
 * constants, stored under their enum name, or plain strings; the PrefKey overloads delegate to or
 * mirror the string versions. One static Jackson ObjectMapper does every conversion. Reads return
 * null when the key is absent, empty or unparsable, and write errors are logged, not thrown.
 */
package com.yy.yychat.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import java.io.IOException;

public class JsonPreferences {

    /**
     * Uses the constant's name as the key, e.g. PrefKey.FRIENDS reads the key "FRIENDS".
     */
    @SuppressWarnings("unchecked")
    public static <T> T readPreference(Context context, PrefKey key, Class<T> valueType) {
        String prefName = key.name();
        Object prefValue = readPreference(context, prefName, valueType);
        return (T) prefValue;
    }

    public static <T> T readPreference(Context context, String prefName, Class<T> valueType) {
        SharedPreferences sp = getPrefs(context);
        T prefValue = null;
        // A missing key defaults to the empty string and is treated exactly like an absent value.
        String json = sp.getString(prefName, "");
        if (!"".equals(json)) {
            // A parse error is logged and swallowed, leaving null, so callers cannot tell corrupt
            // data from a missing value.
            try {
                prefValue = mapper.readValue(json, valueType);
            } catch (IOException e) {
                Logger.error(JsonPreferences.class, "error reading preference value : %s", json, e);
            }
        }
        return prefValue;
    }

    /**
     * For generic targets such as lists, where a Class cannot carry the element type; the parsed
     * result is cast unchecked to T.
     */
    public static <T> T readPreference(Context context, PrefKey prefName, TypeReference valueTypeRef) {
        SharedPreferences sp = getPrefs(context);
        T prefValue = null;
        String json = sp.getString(prefName.name(), "");
        if (!"".equals(json)) {
            try {
                prefValue = (T) mapper.readValue(json, valueTypeRef);
            } catch (IOException e) {
                Logger.error(JsonPreferences.class, "error reading preference value : %s", json, e);
            }
        }
        return prefValue;
    }

    public static void writePreference(Context context, PrefKey prefName, Object prefValue) {
        writePreference(context, prefName.name(), prefValue);
    }

    public static void writePreference(Context context, String prefName, Object prefValue) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        String json = null;
        try {
            json = mapper.writeValueAsString(prefValue);
            // commit writes synchronously and reports whether the value was stored; the result is
            // only logged.
            if (editor.putString(prefName, json).commit()) {
                Logger.verbose(JsonPreferences.class, "success writing preference value : %s", prefValue);
            } else {
                Logger.warn(JsonPreferences.class, "failed to write preference value : %s", prefValue);
            }
        } catch (IOException e) {
            Logger.error(JsonPreferences.class, "error writing preference value : %s, error: %s", prefValue, e);
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        // The file is chosen on every call from the current uid, so values written before and
        // after the uid changes land in different files.
        return context.getSharedPreferences("uid_" + MyRoomManager.INSTANCE.getMyUid(), Context.MODE_PRIVATE);
    }

    private static ObjectMapper mapper;
    static {
        mapper = new ObjectMapper();
    }

    /**
     * The stored keys are the constant names, so renaming a constant loses access to its saved
     * value.
     */
    public static enum PrefKey {
        MY_ROOM, FRIENDS, FOLLOWS, NEW_FANS, RECENT_VISIT, USERS_ACCESS_TIME,
        RECENT_SEARCH,
        BLACK_LIST,
        RECENT_SYSTEM_MESSAGE,
    }
}
