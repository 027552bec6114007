// Stand-in for SnappyDB (native-only): a sorted key-value store of Kryo-serialised objects.
package com.snappydb;

public interface DB {
  void put(String key, Object value) throws SnappydbException;

  <T> T getObject(String key, Class<T> className) throws SnappydbException;

  boolean exists(String key) throws SnappydbException;

  void del(String key) throws SnappydbException;

  /** Keys starting with prefix, in key order. */
  String[] findKeys(String prefix) throws SnappydbException;

  /** Iterates the keys in order from the first one at or after prefix. */
  KeyIterator findKeysIterator(String prefix) throws SnappydbException;
}
