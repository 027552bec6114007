/*
 * Returns the binding for an inflated view by layout id: R.layout.activity_share yields a new
 * ShareActivityBindingImpl over the view, and every other id yields null.
 */
package com.galnodor;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.galnodor.databinding.ShareActivityBindingImpl;

/** Maps the app's data-binding layouts to their binding classes (what the data-binding compiler writes). */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return layoutId == R.layout.activity_share ? new ShareActivityBindingImpl(component, view) : null;
  }
}
