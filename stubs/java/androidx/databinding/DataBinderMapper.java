// Stand-in for the data-binding runtime (not served): maps a layout id to its binding class. The app supplies
// the implementation as <application package>.DataBinderMapperImpl (the class the data-binding compiler writes).
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
