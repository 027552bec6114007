/*
 * Binds the share screen's layout to typed view fields and tracks whether a rebind is pending. The
 * public constructor looks the views up into a ten-slot array, and the private one hands them to
 * the superclass and stores the root. invalidateAll then marks the binding dirty and asks for a
 * rebind. The binding has no variables or observed fields, so executeBindings only clears the
 * dirty flag.
 */
package com.galnodor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShareActivityBindingImpl extends ShareActivityBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so there are
        // ten slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297023, 1);
        sViewsWithIds.put(2131296399, 2);
        sViewsWithIds.put(2131296512, 3);
        sViewsWithIds.put(2131296792, 4);
        sViewsWithIds.put(2131296602, 5);
        sViewsWithIds.put(2131296443, 6);
        sViewsWithIds.put(2131297212, 7);
        sViewsWithIds.put(2131296802, 8);
        sViewsWithIds.put(2131297303, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * mapBindings walks the view tree from root and fills each slot that sViewsWithIds lists. The
     * count of 10 must equal the highest slot plus one.
     */
    public ShareActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ShareActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the superclass's parameter order, not slot order, so reordering either side
        // swaps views. With zero local fields nothing is observed, so onFieldChange never marks
        // anything dirty.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is cast to RelativeLayout, so the layout's root must be that type or a
        // ClassCastException follows.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Runs last, so every field is set before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending, and bit 0 is the only flag this binding
                // sets.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers, so a flag set on another thread is seen here.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to copy into the views, so a pass only clears the flags and
            // hasPendingBindings turns false.
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
