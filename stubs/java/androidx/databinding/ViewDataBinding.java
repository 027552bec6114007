// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): base class of
// the generated *BindingImpl classes. Inflates/binds through the app's mapper, collects the bound views by
// tag and id, and runs executeBindings on the main thread after requestRebind.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private final View mRoot;
  private boolean mPendingRebind;
  private final Runnable mRebindRunnable = () -> {
    synchronized (this) { mPendingRebind = false; }
    if (hasPendingBindings()) executeBindings();
  };

  /**
   * The component and localFieldCount are ignored here, whereas the library keeps one observer
   * slot per local field.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  /** Views of included layouts; the app's bindings include none. */
  protected static class IncludedLayouts {}

  public abstract void invalidateAll();
  public abstract boolean hasPendingBindings();
  public abstract boolean setVariable(int variableId, Object value);
  protected abstract void executeBindings();
  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  @Override
  public View getRoot() {
    return mRoot;
  }

  protected void setRootTag(View view) {
    view.setTag(this);
  }

  protected void requestRebind() {
    synchronized (this) {
      if (mPendingRebind) return;
      mPendingRebind = true;
    }
    // The library schedules the rebind on the next Choreographer frame; here it is posted to the
    // main Handler, and further requests are dropped until it runs.
    MAIN.post(mRebindRunnable);
  }

  @SuppressWarnings("unchecked")
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
    return (T) bind(bindingComponent, view, layoutId);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.mapper(view.getContext())
        .getDataBinder((DataBindingComponent) bindingComponent, view, layoutId);
  }

  /** Slot 0 is the root; a view tagged "binding_N" goes to slot N, others by their id in viewsWithIds. */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    // includes is never read here, so views of included layouts are not mapped as the library maps
    // them.
    mapView(root, true, bindings, viewsWithIds);
    return bindings;
  }

  private static void mapView(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
    Object tag = view.getTag();
    int index = -1;
    if (tag instanceof String && ((String) tag).startsWith("binding_")) {
      index = Integer.parseInt(((String) tag).substring(8));
    } else if (isRoot) {
      index = 0;
    } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) mapView(group.getChildAt(i), false, bindings, viewsWithIds);
    }
  }
}
