/*
 * Resolves data-binding classes for the app, and activity_welcome is the one layout it knows.
 * getDataBinder first filters on the layout id, then requires the root view's tag to match before
 * it builds ActivityWelcomeBindingImpl. getLayoutId maps that tag back to the layout id, and any
 * other tag gives 0. The multi-view lookup and the BR-id lookup always return null.
 */
package com.mirovia.ecashrewards;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirovia.ecashrewards.databinding.ActivityWelcomeBindingImpl;

/**
 * The app's binding mapper, as the Android build tools would generate it: activity_welcome is its
 * only data-bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG_ACTIVITY_WELCOME = "layout/activity_welcome_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.activity_welcome) return null;
        Object tag = view.getTag();
        if (TAG_ACTIVITY_WELCOME.equals(tag)) return new ActivityWelcomeBindingImpl(component, view);
        // A matching layout id paired with any other tag, null included, throws instead of
        // returning null.
        throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_ACTIVITY_WELCOME.equals(tag) ? R.layout.activity_welcome : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
