/*
 * Holds typed references to the views of the welcome layout and offers the static ways to get
 * them: inflating the layout fresh, or binding a view that is already inflated. Every inflate and
 * bind overload passes the resource R.layout.activity_welcome to the data binding runtime. The
 * overloads without a component argument supply DataBindingUtil's default component. The runtime
 * builds the concrete subclass, which hands each view to the protected constructor. The fields are
 * final, so a binding stays tied to the views of one inflation.
 */
package com.mirovia.ecashrewards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirovia.ecashrewards.R;

public abstract class ActivityWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final View WelcomeBackground;

  @NonNull
  public final Button WelcomeBtnStart;

  @NonNull
  public final CoordinatorLayout WelcomeCoordinator;

  @NonNull
  public final TextView WelcomeDesc;

  @NonNull
  public final ImageView WelcomeEarth;

  @NonNull
  public final ImageView WelcomeIlstr;

  @NonNull
  public final ImageView WelcomeImgBirds;

  @NonNull
  public final ConstraintLayout WelcomeLoginContainer;

  @NonNull
  public final TextView WelcomeTitle;

  @NonNull
  public final ImageView WelcomeTrees;

  /**
   * Called only by the concrete subclass once it has found the views. _localFieldCount goes to
   * ViewDataBinding, and the subclass passes 0 because this layout observes no fields.
   */
  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View WelcomeBackground, Button WelcomeBtnStart, CoordinatorLayout WelcomeCoordinator,
      TextView WelcomeDesc, ImageView WelcomeEarth, ImageView WelcomeIlstr,
      ImageView WelcomeImgBirds, ConstraintLayout WelcomeLoginContainer, TextView WelcomeTitle,
      ImageView WelcomeTrees) {
    super(_bindingComponent, _root, _localFieldCount);
    this.WelcomeBackground = WelcomeBackground;
    this.WelcomeBtnStart = WelcomeBtnStart;
    this.WelcomeCoordinator = WelcomeCoordinator;
    this.WelcomeDesc = WelcomeDesc;
    this.WelcomeEarth = WelcomeEarth;
    this.WelcomeIlstr = WelcomeIlstr;
    this.WelcomeImgBirds = WelcomeImgBirds;
    this.WelcomeLoginContainer = WelcomeLoginContainer;
    this.WelcomeTitle = WelcomeTitle;
    this.WelcomeTrees = WelcomeTrees;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Following LayoutInflater rules, root supplies layout parameters, and when attachToRoot is
    // true the inflated tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic call returns the binding the runtime creates for this layout id, typed as this
    // class.
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned views come unattached and without
    // parent layout parameters.
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, null, false, component);
  }

  /**
   * For a view tree that was already inflated from activity_welcome, for example by
   * setContentView, rather than inflating a new one.
   */
  public static ActivityWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime building an ActivityWelcomeBinding for this layout id.
    return (ActivityWelcomeBinding)bind(component, view, R.layout.activity_welcome);
  }
}
