/*
 * Binds StepRecordActivity's twelve view fields from its layout and sends clicks on the back icon
 * and the set-target text to its onViewClicked method, which switches on the view id. The two
 * clickable views are also held here so that unbind can detach their listeners after nulling the
 * activity's fields. unbind may run only once.
 */
package com.gardetor.bearsports.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.gardetor.bearsports.R;
import com.valrevik.base.widget.ScrollChartView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StepRecordActivity_ViewBinding implements Unbinder {
  public StepRecordActivity target;

  /**
   * The binding keeps its own reference to the back view because unbind clears the activity's
   * fields first.
   */
  public View viewIvBack;

  public View viewTvSetTarget;

  @UiThread
  public StepRecordActivity_ViewBinding(StepRecordActivity target) {
    // Using the decor view as the root requires the content view to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StepRecordActivity_ViewBinding(final StepRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Throws if the id is absent, so a layout without this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Both clickable views share one handler. The debouncing listener collapses rapid repeat taps,
    // and it keeps a reference to target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.tv_target_step = Utils.findRequiredViewAsType(source, R.id.tv_target_step, "field 'tv_target_step'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_set_target, "field 'tv_set_target' and method 'onViewClicked'");
    target.tv_set_target = Utils.castView(view, R.id.tv_set_target, "field 'tv_set_target'", TextView.class);
    viewTvSetTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_step = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tv_step'", TextView.class);
    target.tv_finish_state = Utils.findRequiredViewAsType(source, R.id.tv_finish_state, "field 'tv_finish_state'", TextView.class);
    target.tv_finish_kilometer = Utils.findRequiredViewAsType(source, R.id.tv_finish_kilometer, "field 'tv_finish_kilometer'", TextView.class);
    target.tv_finish_hour = Utils.findRequiredViewAsType(source, R.id.tv_finish_hour, "field 'tv_finish_hour'", TextView.class);
    target.tv_finish_hour_text = Utils.findRequiredViewAsType(source, R.id.tv_finish_hour_text, "field 'tv_finish_hour_text'", TextView.class);
    target.tv_finish_minute = Utils.findRequiredViewAsType(source, R.id.tv_finish_minute, "field 'tv_finish_minute'", TextView.class);
    // The cast checks that the layout's view really is a ScrollChartView.
    target.scrollChartView = Utils.findRequiredViewAsType(source, R.id.chartview, "field 'scrollChartView'", ScrollChartView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepRecordActivity target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.tvFinish = null;
    target.tv_target_step = null;
    target.tv_set_target = null;
    target.tv_step = null;
    target.tv_finish_state = null;
    target.tv_finish_kilometer = null;
    target.tv_finish_hour = null;
    target.tv_finish_hour_text = null;
    target.tv_finish_minute = null;
    target.scrollChartView = null;

    // Removing the listeners releases the activity reference each view held through them.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSetTarget.setOnClickListener(null);
    viewTvSetTarget = null;
  }
}
