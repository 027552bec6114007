// Stand-in for recyclerview-v7's RecyclerView (artifact not served). AndroidSlidingUpPanel 3.4.0 only tests a
// scrollable view against this type; the app's lists are androidx RecyclerViews, so nothing is one of these.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
  /**
   * Private here, and the class is abstract, unlike the library's concrete class, so no instance
   * can exist.
   */
  private RecyclerView(Context context) {
    super(context);
  }
}
