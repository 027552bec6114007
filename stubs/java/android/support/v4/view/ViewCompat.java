// Stand-in for support-v4's ViewCompat (artifact not served), with only the members the served
// AndroidSlidingUpPanel 3.4.0 classes call; each hands on to the framework method.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
  public static boolean canScrollHorizontally(View view, int direction) {
    return view.canScrollHorizontally(direction);
  }

  public static boolean canScrollVertically(View view, int direction) {
    return view.canScrollVertically(direction);
  }

  public static void postInvalidateOnAnimation(View view) {
    view.postInvalidateOnAnimation();
  }

  public static void setTranslationY(View view, float value) {
    view.setTranslationY(value);
  }
}
