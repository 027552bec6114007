// Stand-in for SnappyDB (native-only): walks keys in order, a batch at a time.
package com.snappydb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyIterator {
  private Iterator<String> keys;

  KeyIterator(List<String> keys) {
    this.keys = keys.iterator();
  }

  public boolean hasNext() {
    return keys.hasNext();
  }

  /** Up to max further keys. */
  public String[] next(int max) {
    List<String> batch = new ArrayList<>();
    while (batch.size() < max && keys.hasNext()) batch.add(keys.next());
    return batch.toArray(new String[0]);
  }

  public void close() {
    keys = new ArrayList<String>().iterator();
  }
}
