// Stand-in for ParseFacebookUtils (com.parse.facebook; the served parsefacebookutils-v4 has another package and
// takes support Fragments). Facebook sign-in is an outside service not available here: the log-in reports that
// through the callback, on the main thread, as a ParseException.
package com.parse.facebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.parse.LogInCallback;
import com.parse.ParseException;
import java.util.Collection;

public final class ParseFacebookUtils {
  private ParseFacebookUtils() {}

  /**
   * Returns nothing, unlike ParseFacebookUtils, which returns a Task for the user.
   */
  public static void logInWithReadPermissionsInBackground(Fragment fragment, Collection<String> permissions,
      LogInCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.done(null,
        new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in is not available in this build")));
  }

  /** No Facebook activity is ever started here, so no result is ours to handle. */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
