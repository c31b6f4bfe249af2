/*
 * Holds four notification switches in memory, backed by the private "SystemPreference" shared
 * preferences. The constructor loads each switch once, and getters read only the cached fields.
 * Each setter writes the preference first and then updates its field. Values are stored as int 1
 * or 0 under the enum constant's name.
 */
package com.yy.app.appmodel;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotifySettings {

    private SharedPreferences prefs;
    private boolean newMessageNotify;
    private boolean messageSoundNotify;
    private boolean newMessageVibrateNotify;
    private boolean refuseMessageFromStranger;


    public NotifySettings(Context context) {
        prefs = context.getSharedPreferences("SystemPreference", Context.MODE_PRIVATE);

        // Defaults used when nothing is stored: the three notify switches are on and refusing
        // strangers is off.
        newMessageNotify = loadSetting(SettingKey.NEW_MESSAGE_NOTIFY, true);
        messageSoundNotify = loadSetting(SettingKey.MESSAGE_SOUND_NOTIFY, true);
        newMessageVibrateNotify = loadSetting(SettingKey.NEW_MESSAGE_VIBRATE_NOTIFY, true);
        refuseMessageFromStranger = loadSetting(SettingKey.REFUSE_MESSAGE_FROM_STRANGER, false);
    }

    public final boolean getNewMessageNotify() {
        return newMessageNotify;
    }

    /**
     * The commit result is ignored, so the cached field changes even if the write fails.
     */
    public final void setNewMessageNotify(boolean newMessageNotify) {
        saveSetting(SettingKey.NEW_MESSAGE_NOTIFY, newMessageNotify);
        this.newMessageNotify = newMessageNotify;
    }

    public final boolean getMessageSoundNotify() {
        return messageSoundNotify;
    }

    public final void setMessageSoundNotify(boolean messageSoundNotify) {
        saveSetting(SettingKey.MESSAGE_SOUND_NOTIFY, messageSoundNotify);
        this.messageSoundNotify = messageSoundNotify;
    }

    public final boolean getNewMessageVibrateNotify() {
        return newMessageVibrateNotify;
    }

    public final void setNewMessageVibrateNotify(boolean newMessageVibrateNotify) {
        saveSetting(SettingKey.NEW_MESSAGE_VIBRATE_NOTIFY, newMessageVibrateNotify);
        this.newMessageVibrateNotify = newMessageVibrateNotify;
    }

    public final boolean getRefuseMessageFromStranger() {
        return refuseMessageFromStranger;
    }

    public final void setRefuseMessageFromStranger(boolean refuseMessageFromStranger) {
        saveSetting(SettingKey.REFUSE_MESSAGE_FROM_STRANGER, refuseMessageFromStranger);
        this.refuseMessageFromStranger = refuseMessageFromStranger;
    }

    /**
     * commit() writes synchronously on the caller's thread. Because the key is the enum name,
     * renaming a constant loses any previously saved value.
     */
    private void saveSetting(SettingKey key, boolean flag) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(key.name(), flag ? 1 : 0);
        ed.commit();
    }

    /**
     * Only a stored 1 reads as true; for example, a stored 2 or -1 reads as false.
     */
    private boolean loadSetting(SettingKey key, boolean defaultValue) {
        int i = prefs.getInt(key.name(), defaultValue ? 1 : 0);
        return i == 1;
    }

    /**
     * The constant names double as the preference keys.
     */
    private static enum SettingKey {
        NEW_MESSAGE_NOTIFY,
        MESSAGE_SOUND_NOTIFY,
        NEW_MESSAGE_VIBRATE_NOTIFY,
        REFUSE_MESSAGE_FROM_STRANGER
    }
}
