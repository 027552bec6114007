// Stand-in for androidx.viewbinding:viewbinding (not served): the type every generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
