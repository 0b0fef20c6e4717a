/*
 * Binds the views of StepGuideActivity's layout to its fields and sends clicks on four of them to
 * its onClickEvent method. The constructor looks up each id under a root view and casts it to the
 * field's type. For each clickable view it also keeps the view in a field of this object and
 * attaches a debouncing listener. unbind reverses this by nulling the activity's fields and
 * detaching the four listeners, and it may run only once.
 */
package com.gardetor.bearsports.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.gardetor.bearsports.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StepGuideActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind is detected.
   */
  public StepGuideActivity target;

  /**
   * The binding keeps its own reference because unbind nulls the activity's field before it
   * removes the click listener.
   */
  public View viewFlXinshou1;

  public View viewFlXinshou2;

  public View viewXinshouBtn3;

  public View viewXinshouBtn4;

  @UiThread
  public StepGuideActivity_ViewBinding(StepGuideActivity target) {
    // The lookup searches the window's decor view, so the activity's content view must already be
    // set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StepGuideActivity_ViewBinding(final StepGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, so a missing view fails here at
    // bind time rather than showing up later as a null field.
    view = Utils.findRequiredView(source, R.id.fl_xinshou1, "field 'flXinshou1' and method 'onClickEvent'");
    target.flXinshou1 = Utils.castView(view, R.id.fl_xinshou1, "field 'flXinshou1'", FrameLayout.class);
    viewFlXinshou1 = view;
    // The listener captures target, so the view holds a reference to the activity until unbind
    // removes it. All four clickable views call onClickEvent with the clicked view, which lets the
    // handler tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_xinshou2, "field 'flXinshou2' and method 'onClickEvent'");
    target.flXinshou2 = Utils.castView(view, R.id.fl_xinshou2, "field 'flXinshou2'", FrameLayout.class);
    viewFlXinshou2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickEvent(clickedView);
      }
    });
    // Views with no click handler are looked up and cast in one call and are not kept by the
    // binding.
    target.flXinshou3 = Utils.findRequiredViewAsType(source, R.id.fl_xinshou3, "field 'flXinshou3'", FrameLayout.class);
    target.xinshouBtn1 = Utils.findRequiredViewAsType(source, R.id.xinshou_btn_1, "field 'xinshouBtn1'", TextView.class);
    target.xinshouBtn2 = Utils.findRequiredViewAsType(source, R.id.xinshou_btn_2, "field 'xinshouBtn2'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.xinshou_btn_3, "field 'xinshouBtn3' and method 'onClickEvent'");
    target.xinshouBtn3 = Utils.castView(view, R.id.xinshou_btn_3, "field 'xinshouBtn3'", ImageView.class);
    viewXinshouBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.xinshou_btn_4, "field 'xinshouBtn4' and method 'onClickEvent'");
    target.xinshouBtn4 = Utils.castView(view, R.id.xinshou_btn_4, "field 'xinshouBtn4'", FrameLayout.class);
    viewXinshouBtn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickEvent(clickedView);
      }
    });
    target.finger1 = Utils.findRequiredViewAsType(source, R.id.finger1, "field 'finger1'", ImageView.class);
    target.finger2 = Utils.findRequiredViewAsType(source, R.id.finger2, "field 'finger2'", ImageView.class);
    target.finger3 = Utils.findRequiredViewAsType(source, R.id.finger3, "field 'finger3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepGuideActivity target = this.target;
    // Because target is cleared before anything else, a later call throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flXinshou1 = null;
    target.flXinshou2 = null;
    target.flXinshou3 = null;
    target.xinshouBtn1 = null;
    target.xinshouBtn2 = null;
    target.xinshouBtn3 = null;
    target.xinshouBtn4 = null;
    target.finger1 = null;
    target.finger2 = null;
    target.finger3 = null;

    // Detaching each listener drops the activity reference that the view held through it.
    viewFlXinshou1.setOnClickListener(null);
    viewFlXinshou1 = null;
    viewFlXinshou2.setOnClickListener(null);
    viewFlXinshou2 = null;
    viewXinshouBtn3.setOnClickListener(null);
    viewXinshouBtn3 = null;
    viewXinshouBtn4.setOnClickListener(null);
    viewXinshouBtn4 = null;
  }
}
