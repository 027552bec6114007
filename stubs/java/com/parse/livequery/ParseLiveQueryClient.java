// Stand-in for com.parse:parse-livequery-android (not served): a LiveQuery client over OkHttp's WebSocket that
// speaks the Parse LiveQuery protocol (connect, subscribe, unsubscribe; create/enter/update/leave/delete events).
package com.parse.livequery;

import android.util.Log;
import com.parse.LiveQueryAccess;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A concrete class here; in the library, ParseLiveQueryClient is an interface whose Factory
 * returns an implementation.
 */
public class ParseLiveQueryClient {
  private static final String TAG = "ParseLiveQueryClient";
  private static final OkHttpClient HTTP = new OkHttpClient();

  public static class Factory {
    /** A client for the server and application the Parse SDK was initialized with. */
    public static ParseLiveQueryClient getClient() {
      return new ParseLiveQueryClient(LiveQueryAccess.webSocketUrl());
    }
  }

  private final String url;
  private final List<ParseLiveQueryClientCallbacks> listeners = new CopyOnWriteArrayList<>();
  private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
  private int nextRequestId = 1;
  private WebSocket socket;
  private boolean connected;
  private boolean userDisconnected;

  ParseLiveQueryClient(String url) {
    this.url = url;
  }

  public void registerListener(ParseLiveQueryClientCallbacks listener) {
    listeners.add(listener);
  }

  public void unregisterListener(ParseLiveQueryClientCallbacks listener) {
    listeners.remove(listener);
  }

  public synchronized void reconnect() {
    if (socket != null) socket.close(1000, null);
    userDisconnected = false;
    connected = false;
    socket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new Listener());
  }

  public void disconnect() {
    synchronized (this) {
      userDisconnected = true;
      connected = false;
      if (socket == null) return;
      socket.close(1000, null);
      socket = null;
    }
    for (ParseLiveQueryClientCallbacks l : listeners) l.onLiveQueryClientDisconnected(this, true);
  }

  public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
    SubscriptionHandling<T> subscription = new SubscriptionHandling<>(nextRequestId++, query);
    subscriptions.put(subscription.requestId, subscription);
    if (connected) sendSubscribe(subscription);
    else if (socket == null && !userDisconnected) reconnect();
    return subscription;
  }

  /** Ends the subscriptions made with this query or with one of the same class, constraints and keys. */
  public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
    for (SubscriptionHandling<?> s : subscriptions.values()) {
      if (s.query == query || sameQuery(s.query, query)) {
        subscriptions.remove(s.requestId);
        if (connected) send(op("unsubscribe", s.requestId));
      }
    }
  }

  private static boolean sameQuery(ParseQuery<?> a, ParseQuery<?> b) {
    try {
      return LiveQueryAccess.query(a).toString().equals(LiveQueryAccess.query(b).toString());
    } catch (JSONException e) {
      return false;
    }
  }

  private static JSONObject op(String op, int requestId) {
    try {
      JSONObject message = new JSONObject().put("op", op);
      return requestId > 0 ? message.put("requestId", requestId) : message;
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private void send(Object message) {
    if (socket != null) socket.send(message.toString());
  }

  private void sendSubscribe(SubscriptionHandling<?> s) {
    try {
      JSONObject message = op("subscribe", s.requestId).put("query", LiveQueryAccess.query(s.query));
      String token = sessionToken();
      if (token != null) message.put("sessionToken", token);
      send(message);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String sessionToken() {
    ParseUser user = ParseUser.getCurrentUser();
    return user != null ? user.getSessionToken() : null;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void onMessage(JSONObject message) throws JSONException {
    String op = message.getString("op");
    switch (op) {
      case "connected":
        synchronized (this) {
          connected = true;
          for (SubscriptionHandling<?> s : subscriptions.values()) sendSubscribe(s);
        }
        for (ParseLiveQueryClientCallbacks l : listeners) l.onLiveQueryClientConnected(this);
        break;
      case "error":
        LiveQueryException error = new LiveQueryException(message.optInt("code") + ": " + message.optString("error"));
        for (ParseLiveQueryClientCallbacks l : listeners) l.onLiveQueryError(this, error);
        break;
      case "create": case "enter": case "update": case "leave": case "delete":
        SubscriptionHandling s = subscriptions.get(message.optInt("requestId"));
        if (s == null) return;
        ParseObject object = LiveQueryAccess.decode(message.getJSONObject("object"), s.query);
        s.dispatch(SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.ROOT)), object);
        break;
      // Replies such as subscribed and unsubscribed only reach the debug log here; the library
      // passes them to the subscription's own handlers.
      default:
        Log.d(TAG, "server: " + message);
    }
  }

  private class Listener extends WebSocketListener {
    private boolean current(WebSocket webSocket) {
      synchronized (ParseLiveQueryClient.this) {
        return webSocket == socket;
      }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
      try {
        JSONObject connect = op("connect", 0).put("applicationId", LiveQueryAccess.applicationId());
        String key = LiveQueryAccess.clientKey();
        if (key != null) connect.put("clientKey", key);
        String token = sessionToken();
        if (token != null) connect.put("sessionToken", token);
        webSocket.send(connect.toString());
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
      if (!current(webSocket)) return;
      try {
        ParseLiveQueryClient.this.onMessage(new JSONObject(text));
      } catch (JSONException e) {
        for (ParseLiveQueryClientCallbacks l : listeners) l.onSocketError(ParseLiveQueryClient.this, e);
      }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
      synchronized (ParseLiveQueryClient.this) {
        if (webSocket != socket) return;
        socket = null;
        connected = false;
      }
      for (ParseLiveQueryClientCallbacks l : listeners) l.onLiveQueryClientDisconnected(ParseLiveQueryClient.this, false);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
      synchronized (ParseLiveQueryClient.this) {
        if (webSocket != socket) return;
        socket = null;
        connected = false;
      }
      for (ParseLiveQueryClientCallbacks l : listeners) l.onSocketError(ParseLiveQueryClient.this, t);
    }
  }
}
