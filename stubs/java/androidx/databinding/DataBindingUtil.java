// Stand-in for the data-binding runtime (not served): default component and the app's layout-to-binding mapper.
package androidx.databinding;

import android.content.Context;

public class DataBindingUtil {
  private static DataBindingComponent sDefaultComponent = null;
  private static DataBinderMapper sMapper;

  private DataBindingUtil() {}

  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  static synchronized DataBinderMapper mapper(Context context) {
    if (sMapper == null) {
      // The library uses the generated androidx.databinding.DataBinderMapperImpl; here the mapper
      // is looked up by package name, built once and then reused.
      String name = context.getPackageName() + ".DataBinderMapperImpl";
      try {
        sMapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("No data-binding mapper " + name, e);
      }
    }
    return sMapper;
  }
}
