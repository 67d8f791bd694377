/*
 * Concrete binding for the welcome layout. It finds the views once and has no variables or
 * expressions to keep current. A static table maps nine view ids to slots 1 to 9. mapBindings
 * walks the root view and fills a ten-slot array, with the root coordinator in slot 0, and the
 * private constructor casts each slot into the field the parent declares. The dirty flag follows
 * the runtime's rebind steps: invalidateAll marks the binding dirty and requests a rebind, and
 * executeBindings only resets the flag because nothing is bound.
 */
package com.mirovia.ecashrewards.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirovia.ecashrewards.R;

public class ActivityWelcomeBindingImpl extends ActivityWelcomeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the indexes the private constructor reads from the
        // bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.Welcome_Background, 1);
        sViewsWithIds.put(R.id.Welcome_Title, 2);
        sViewsWithIds.put(R.id.Welcome_Desc, 3);
        sViewsWithIds.put(R.id.Welcome_btnStart, 4);
        sViewsWithIds.put(R.id.Welcome_earth, 5);
        sViewsWithIds.put(R.id.Welcome_Img_Birds, 6);
        sViewsWithIds.put(R.id.Welcome_trees, 7);
        sViewsWithIds.put(R.id.Welcome_ilstr, 8);
        sViewsWithIds.put(R.id.Welcome_LoginContainer, 9);
    }

    public ActivityWelcomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the nine mapped ids plus slot 0 for the root view. sIncludes is null because the
        // layout includes no other layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityWelcomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.Button) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            );
        // The root's tag is cleared before setRootTag stores this binding on the root view, where
        // bind can later find it.
        this.WelcomeCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables to track separately; it
                // simply means "rebind everything".
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending only between an invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a rebind only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
