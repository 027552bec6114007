// Stand-in for SnappyDB (com.snappydb:snappydb-lib, whose LevelDB core is native and does not load on a JVM):
// a sorted map of Kryo-serialised values kept in the file <files dir>/<dbName> and rewritten on every change.
package com.snappydb;

import android.content.Context;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import org.objenesis.strategy.StdInstantiatorStrategy;

public class DBFactory {
  private DBFactory() {}

  public static DB open(Context context, String dbName, Kryo... kryo) throws SnappydbException {
    Kryo k = kryo.length > 0 ? kryo[0] : new Kryo();
    if (kryo.length == 0) {
      Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
      strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
      k.setInstantiatorStrategy(strategy);
    }
    return new FileDB(new File(context.getFilesDir(), dbName), k);
  }

  /**
   * Holds every entry in memory as serialised bytes and rewrites the whole file on each put or
   * removing del, writing a .tmp copy and renaming it over the file. SnappyDB instead keeps its
   * data in an on-disk LevelDB store.
   */
  private static final class FileDB implements DB {
    private final File file;
    private final Kryo kryo;
    private final TreeMap<String, byte[]> map = new TreeMap<>();

    FileDB(File file, Kryo kryo) throws SnappydbException {
      this.file = file;
      this.kryo = kryo;
      if (!file.exists()) return;
      try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
        for (int n = in.readInt(); n > 0; n--) {
          String key = in.readUTF();
          byte[] value = new byte[in.readInt()];
          in.readFully(value);
          map.put(key, value);
        }
      } catch (IOException e) {
        throw new SnappydbException("Failed to open database " + file, e);
      }
    }

    private void save() throws SnappydbException {
      File tmp = new File(file.getPath() + ".tmp");
      file.getParentFile().mkdirs();
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
        out.writeInt(map.size());
        for (Map.Entry<String, byte[]> e : map.entrySet()) {
          out.writeUTF(e.getKey());
          out.writeInt(e.getValue().length);
          out.write(e.getValue());
        }
      } catch (IOException e) {
        throw new SnappydbException("Failed to write database " + file, e);
      }
      if (!tmp.renameTo(file)) throw new SnappydbException("Failed to replace " + file);
    }

    @Override
    public synchronized void put(String key, Object value) throws SnappydbException {
      Output out = new Output(256, -1);
      kryo.writeObject(out, value);
      map.put(key, out.toBytes());
      save();
    }

    @Override
    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
      byte[] value = map.get(key);
      if (value == null) throw new SnappydbException("Failed to get " + key + ": NotFound");
      try {
        return kryo.readObject(new Input(value), className);
      } catch (RuntimeException e) {
        throw new SnappydbException("Failed to read " + key + " as " + className.getName(), e);
      }
    }

    @Override
    public synchronized boolean exists(String key) {
      return map.containsKey(key);
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
      if (map.remove(key) != null) save();
    }

    @Override
    public synchronized String[] findKeys(String prefix) {
      ArrayList<String> keys = new ArrayList<>();
      for (String key : map.tailMap(prefix).keySet()) {
        if (!key.startsWith(prefix)) break;
        keys.add(key);
      }
      return keys.toArray(new String[0]);
    }

    @Override
    public synchronized KeyIterator findKeysIterator(String prefix) {
      return new KeyIterator(new ArrayList<>(map.tailMap(prefix).keySet()));
    }
  }
}
