// Stand-in for SnappyDB (com.snappydb:snappydb-lib, native-only): a storage failure or a missing key.
package com.snappydb;

public class SnappydbException extends Exception {
  public SnappydbException(String message) {
    super(message);
  }

  public SnappydbException(String message, Throwable cause) {
    super(message, cause);
  }
}
