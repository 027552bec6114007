// Part of the Parse LiveQuery stand-in (com.parse.livequery): reads the initialized Parse SDK's server, app id
// and query state, which parse-android 1.17.3 keeps package-private, and decodes objects pushed by the server.
package com.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Set;

public final class LiveQueryAccess {
  private LiveQueryAccess() {}

  /** The REST server URL with ws/wss in place of http/https. */
  public static String webSocketUrl() {
    return ParseRESTCommand.server.toString().replaceFirst("^http", "ws");
  }

  public static String applicationId() {
    return ParsePlugins.get().applicationId();
  }

  public static String clientKey() {
    return ParsePlugins.get().clientKey();
  }

  /** {className, where, keys} of a LiveQuery subscription. */
  public static JSONObject query(ParseQuery<?> query) throws JSONException {
    ParseQuery.State<?> state = query.getBuilder().build();
    JSONObject json = new JSONObject().put("className", state.className())
        .put("where", PointerEncoder.get().encode(state.constraints()));
    Set<String> keys = state.selectedKeys();
    if (keys != null) json.put("keys", new JSONArray(keys));
    return json;
  }

  public static <T extends ParseObject> T decode(JSONObject object, ParseQuery<T> query) {
    ParseQuery.State<T> state = query.getBuilder().build();
    return ParseObject.fromJSON(object, state.className(), ParseDecoder.get(), state.selectedKeys());
  }
}
