// Stand-in for com.parse:parse-livequery-android (not served): one subscription and its event callbacks.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHandling<T extends ParseObject> {
  public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

  public interface HandleEventCallback<T extends ParseObject> {
    void onEvent(ParseQuery<T> query, T object);
  }

  final int requestId;
  final ParseQuery<T> query;
  private final Map<Event, List<HandleEventCallback<T>>> callbacks = new ConcurrentHashMap<>();

  SubscriptionHandling(int requestId, ParseQuery<T> query) {
    this.requestId = requestId;
    this.query = query;
  }

  public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
    callbacks.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(callback);
    return this;
  }

  void dispatch(Event event, T object) {
    List<HandleEventCallback<T>> list = callbacks.get(event);
    if (list != null) for (HandleEventCallback<T> callback : list) callback.onEvent(query, object);
  }
}
