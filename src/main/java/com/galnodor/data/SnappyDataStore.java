/*
 * Opens one SnappyDB database behind a static singleton and stores objects under the lowercased
 * simple class name, a dash and the model key. save and deleteModel get that key from the object
 * through BaseModel.modelClass and getKey, while getById and deleteById rebuild it from a class
 * and an id. So a SettingEntry with key "x" lives at "settingentry-x". Database errors are printed
 * and swallowed.
 */
package com.galnodor.data;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class SnappyDataStore implements Serializable {

    private static DB db;
    public static SnappyDataStore instance = null;

    private SnappyDataStore(Context context) {
        try {
            // The name is "db" plus the package name; if opening throws, db is left unset but the
            // instance is still created.
            db = DBFactory.open(context, "db" + context.getPackageName());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    private String entryKey(Class classOfT, String key){
        return classOfT.getSimpleName().toLowerCase(Locale.getDefault()) + "-" + key;
    }

    /**
     * Only the first call opens the database; later calls return the same instance whatever
     * context they pass.
     */
    public static SnappyDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new SnappyDataStore(context);
        }
        return instance;
    }

    private <T> String modelKey(Class<T> classOfT, T object){
        String key = classOfT.getSimpleName().toLowerCase(Locale.getDefault()) + "-";
        key += ((BaseModel) object).getKey();
        return key;
    }

    public <T> ArrayList<T> listAll(Class<T> classOfT){
        ArrayList<T> list = new ArrayList<>();
        try {
            String key = classOfT.getSimpleName().toLowerCase() + "-";
            // Each key with the class prefix is read back as classOfT; an error ends the loop and
            // returns the items read so far.
            for (String fullKey: db.findKeys(key)) {
                list.add(db.getObject(fullKey, classOfT));
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns false only when the key is absent.
     */
    public <T> boolean deleteById(Class<T> classOfT, String key){
        String deleteKey = this.entryKey(classOfT, key);
        try {
            if(db.exists(deleteKey)) {
                db.del(deleteKey);
            }else {
                return false;
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return true;
    }

    public <T> boolean deleteModel(T object){
        String key;
        key = modelKey(((BaseModel) object).modelClass, object);
        try {
            if(db.exists(key)) {
                db.del(key);
            }else {
                return false;
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return true;
    }

    public <T> Boolean deleteAll(Class<T> classOfT) {
        KeyIterator it = null;
        try {
            String prefix = classOfT.getSimpleName().toLowerCase() + "-";
            it = db.findKeysIterator(prefix);

            while (it.hasNext()) {
                String fullKey = it.next(1)[0];

                // Stops at the first key without the prefix, so entries of other classes are kept.
                if (!fullKey.startsWith(prefix)) {
                    break;
                }

                db.del(fullKey); // Remove item pelo Full Key
            }

            it.close();
        } catch (SnappydbException e) {
            if (it != null) it.close();
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns null when the read throws, which PassengerPreferences treats as no entry.
     */
    public <T> T getById(Class<T> classOfT, String key){
        try{
            return db.getObject(entryKey(classOfT, key), classOfT);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DB getDb() {
        return db;
    }

    public <T> void save(T object){
        String key;
        key = modelKey(((BaseModel) object).modelClass, object);
        try {
            db.put(key, object);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any entry under the same key, then writes the object.
     */
    public <T> void replace(T object){
        deleteModel(object);
        save(object);
    }

}
