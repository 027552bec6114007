// Stand-in for androidx.camera:camera-view (not served): the view a camera preview is shown in.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
  /**
   * The library also has a Context-only constructor; here only this inflation one exists.
   */
  public PreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
