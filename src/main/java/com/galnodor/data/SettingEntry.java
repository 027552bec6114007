/*
 * A string key and value kept in SnappyDataStore under "settingentry-" plus the key. withKeyValue
 * overwrites both fields and returns the same object.
 */
package com.galnodor.data;

public class SettingEntry extends BaseModel<SettingEntry> {

    public String key;
    public String value;

    public SettingEntry(String key, String value){
        super(SettingEntry.class);
        this.key = key;
        this.value = value;
    }

    public SettingEntry() {
        super(SettingEntry.class);
    };

    @Override
    public String getKey() {
        return key;
    }

    public SettingEntry withKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
        return this;
    }

}
