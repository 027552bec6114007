// Stand-in for com.parse:parse-livequery-android (not served): an error the LiveQuery server reported.
package com.parse.livequery;

public class LiveQueryException extends Exception {
  public LiveQueryException(String message) {
    super(message);
  }
}
