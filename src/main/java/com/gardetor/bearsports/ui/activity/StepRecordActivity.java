/*
 * Shows a daily step history: it queries stored step records for a date range, fills days without
 * a record with zero entries, sorts them by date and passes the per-day totals to a scrolling
 * chart. The latest day's total, or the total of a tapped chart item, goes through updateStep.
 * That method works out the completion percent, distance and hour/minute readouts against a step
 * target. The target comes from a saved value, or a default of 10000, at start and can change
 * later through an IntValueCell event, after which the last shown count is recomputed. The
 * activity is registered with the default EventBus from onCreate to onDestroy.
 */
package com.gardetor.bearsports.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.valrevik.base.util.DateTimeUtils;
import com.valrevik.base.widget.ScrollChartView;

import app.analytics.CashLogReporter;
import app.holder.IntValueCell;
import app.step.StepRecordDb;
import app.ui.dialog.NumberPickerDialog;

import modules.pedometer.core.util.DistanceUtils;
import modules.stepdata.core.db.model.StepInfo;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepRecordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_finish)
    public TextView tvFinish;
    @BindView(R.id.tv_target_step)
    public TextView tv_target_step;
    @BindView(R.id.tv_set_target)
    public TextView tv_set_target;
    @BindView(R.id.tv_step)
    public TextView tv_step;
    @BindView(R.id.tv_finish_state)
    public TextView tv_finish_state;
    @BindView(R.id.tv_finish_kilometer)
    public TextView tv_finish_kilometer;
    @BindView(R.id.tv_finish_hour)
    public TextView tv_finish_hour;
    @BindView(R.id.tv_finish_hour_text)
    public TextView tv_finish_hour_text;
    @BindView(R.id.tv_finish_minute)
    public TextView tv_finish_minute;
    @BindView(R.id.chartview)
    public ScrollChartView scrollChartView;
    /**
     * The target is kept as text, and updateStep parses it, so it must hold a plain integer.
     */
    public String targetStep;
    /**
     * The last count passed to updateStep, reused when the target changes.
     */
    public int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means target events arrive only while
        // the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_step_record);
        // Binding must follow setContentView because the lookups start at the window's decor view.
        // It must also come before initViews, which writes to the bound views.
        ButterKnife.bind(this);
        initViews();
        // This runs after initViews so targetStep is set before any record reaches updateStep.
        loadRecords();
        CashLogReporter.getInstance().logEvent(
                "view", "pace_record_page", "pace_record_page"
                , null, null, null, null, null, null, null);
    }

    private void loadRecords() {
        List<String> dateList = DateTimeUtils.getDateRange();
        long start = 0;
        long end = 0;
        // With no dates both bounds stay 0, and that range is still queried.
        if (dateList != null && dateList.size() > 0) {
            start = DateTimeUtils.toTimestamp(dateList.get(0));
            end = DateTimeUtils.toTimestamp(dateList.get(dateList.size() - 1));
        }
        StepRecordDb.getInstance(StepRecordActivity.this).queryRecords(start, end, new StepRecordDb.RecordsCallback() {
            @Override
            public void onSuccess(List<StepInfo> stepRecords) {
                Log.i("Don", "onSuccess: " + stepRecords.size());
                int recordsSize = stepRecords.size();
                // An empty result leaves the screen as initViews set it.
                if (stepRecords != null && recordsSize > 0) {
                    StepInfo stepInfo = stepRecords.get(recordsSize - 1);
                    List<String> list = DateTimeUtils.getFullDateList();
                    List<Long> allData = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        allData.add(DateTimeUtils.toTimestamp(list.get(i)));
                    }
                    List<Long> dbData = new ArrayList<>();
                    for (int i = 0; i < stepRecords.size(); i++) {
                        dbData.add(stepRecords.get(i).getDate());
                    }
                    // Example: records on days A and C against the full list A, B, C give a zero
                    // entry for B, and the result is ordered A, B, C.
                    List<StepInfo> listAfterProcessing = mergeRecords(dbData, allData, stepRecords);
                    if (listAfterProcessing != null) {
                        // The last entry is the latest date. A day's total is steps plus
                        // extraSteps.
                        updateStep(listAfterProcessing.get(listAfterProcessing.size() - 1).getSteps() + listAfterProcessing.get(listAfterProcessing.size() - 1).getExtraSteps());
                        // The chart and its click handler index this same sorted list, so chart
                        // position i is entry i here.
                        showChart(listAfterProcessing);
                    }
                }
            }

            // A failed query changes nothing on screen.
            @Override
            public void onFailure(String info) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_set_target})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The screen receives a new target only through onTargetChanged.
            case R.id.tv_set_target:
                NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
                numberPickerDialog.show(getSupportFragmentManager(), "");
                CashLogReporter.getInstance().logEvent(
                        "click", "pace_record_page", "to_change"
                        , null, null, null, null, null, null, null);
                break;
        }
    }

    private void showChart(List<StepInfo> records) {
        ArrayList<Double> data = new ArrayList<>();
        List<String> list = DateTimeUtils.getDateLabels();
        // Replaces the label equal to today's label with a fixed string, editing the list in
        // place.
        for (int j = 0; j < list.size(); j++) {
            String item = list.get(j);
            if (DateTimeUtils.getTodayLabel().equals(item))
                list.set(j, "今日");
        }
        List<String> scrollData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            scrollData.add(list.get(i));
        }
        // Adds one value per record in date order. The chart pairs value i with label i, so both
        // lists are expected to cover the same days in the same order.
        for (int i = 0; i < records.size(); i++) {
            data.add((double) (records.get(i).getSteps() + records.get(i).getExtraSteps()));
        }
        scrollChartView.setData(scrollData, data);
        // Index size - 1 is the latest day, the same day loadRecords shows first. records is never
        // empty here because loadRecords calls this only with a non-empty list.
        scrollChartView.scrollToIndex(data.size() - 1);
        scrollChartView.setSelectIndex(data.size() - 1);
        scrollChartView.setOnViewItemClickListener(new ScrollChartView.OnViewItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                Log.e("Don", "onOnClicked: " + index);
                // index addresses records directly, so it must be a valid position in that list.
                updateStep(records.get(index).getSteps() + records.get(index).getExtraSteps());
            }
        });
    }

    private void initViews() {
        tvTitle.setText("步数记录");
        // A null or empty saved target falls back to 10000. The fallback is held only in
        // targetStep and is not saved.
        targetStep = NumberPickerDialog.loadStepTarget(this);
        if (targetStep != null && !TextUtils.isEmpty(targetStep)) {
            // Html.fromHtml renders any markup carried in the text_target_step resource.
            String format = String.format(getResources().getString(R.string.text_target_step), targetStep);
            tv_target_step.setText(Html.fromHtml(format));
            tv_target_step.setVisibility(View.VISIBLE);
        } else {
            targetStep = "10000";
            String format = String.format(getResources().getString(R.string.text_target_step), targetStep);
            tv_target_step.setText(Html.fromHtml(format));
            tv_target_step.setVisibility(View.VISIBLE);
        }
        // The time views stay hidden until updateStep fills them.
        tv_finish_hour.setVisibility(View.GONE);
        tv_finish_hour_text.setVisibility(View.GONE);
        tv_finish_minute.setVisibility(View.GONE);
        scrollChartView.setLineType(ScrollChartView.LineType.ARC);
    }

    // Adds empty entries for days without records, then sorts everything by date.
    public List<StepInfo> mergeRecords(List<Long> dbData, List<Long> allData, List<StepInfo> resultList) {
        // These are the dates in the full list that have no record. A date repeated in the full
        // list gets a zero entry for each repeat.
        List<Long> result = difference(dbData, allData);
        for (int i = 0; i < result.size(); i++) {
            StepInfo stepInfo = new StepInfo();
            stepInfo.setDate(result.get(i));
            stepInfo.setSteps(0);
            stepInfo.setExtraSteps(0);
            stepInfo.setStepText(String.valueOf(0));
            stepInfo.setStatus(0);
            // This appends to the caller's list, so resultList changes, and it must be an
            // ArrayList for the cast below.
            resultList.add(stepInfo);
        }
        List<StepInfo> sorted = sortRecords((ArrayList<StepInfo>) resultList);
        Log.i("Don", "unionab: " + sorted);
        return sorted;
    }

    // Returns the entries of exclude that are not contained in source.
    public static List<Long> difference(List<Long> source, List<Long> exclude) {
        // Works on copies, so neither input list changes. removeAll drops every occurrence.
        // Example: source [1, 3] and exclude [1, 2, 3, 2] give [2, 2].
        List<Long> rsList = new ArrayList<Long>(source);
        List<Long> clList = new ArrayList<Long>(exclude);
        List<Long> rsSource = new ArrayList<Long>(rsList);
        List<Long> rsExclude = new ArrayList<Long>(clList);
        rsExclude.removeAll(rsSource);
        System.out.println("最终结果：" + rsExclude);
        return rsExclude;
    }

    private List<StepInfo> sortRecords(ArrayList<StepInfo> list) {
        Collections.sort(list, new Comparator<StepInfo>() {
            @Override
            public int compare(StepInfo stepInfo1, StepInfo stepInfo2) {
                // Orders ascending by date, so the last element is the latest day.
                if (stepInfo1.getDate() > stepInfo2.getDate())
                    return 1;
                return -1;
            }
        });
        // The list is sorted in place, and the returned list is the argument itself.
        return list;
    }

    public void updateStep(int steps) {
        // Stored before the display updates so onTargetChanged can recompute with it.
        step = steps;
        tv_step.setText(String.valueOf(steps));
        if (steps != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            if (targetStep != null && !TextUtils.isEmpty(targetStep)) {
                int targetStepInteger = Integer.parseInt(targetStep);
                // Example: 7500 steps against 10000 give 75.0, and 12000 give 120.0, which is
                // shown as 100 %.
                double percent = ((double) steps / (double) targetStepInteger) * 100;
                String finishModeState = decimalFormat.format(percent);
                if (percent > 100.0)
                    tv_finish_state.setText("100 %");
                else
                    tv_finish_state.setText(finishModeState + " %");
            }
            String distance = DistanceUtils.getDistance(steps);
            // DistanceUtils returns text, which is parsed and reformatted to one decimal place.
            String kilometers = decimalFormat.format(Double.parseDouble(distance));
            tv_finish_kilometer.setText(kilometers);
            // Minutes are counted as steps / 100 with integer division, and the cast and floor
            // leave that whole number unchanged. Example: 7500 steps give 75 minutes, so hour 1
            // and minute 15. 5000 steps give hour 0 and minute 50.
            int hour = (int) Math.floor((float) (steps / 100 / 60));
            int minute = (steps / 100) % 60;
            // The hour views appear only from 6000 steps up. Below that only minutes show.
            if (hour >= 1) {
                tv_finish_hour.setText(hour + "");
                tv_finish_hour.setVisibility(View.VISIBLE);
                tv_finish_hour_text.setVisibility(View.VISIBLE);
            } else {
                tv_finish_hour.setVisibility(View.GONE);
                tv_finish_hour_text.setVisibility(View.GONE);
            }
            tv_finish_minute.setText(" " + minute);
            tv_finish_minute.setVisibility(View.VISIBLE);
        } else {
            // A zero count uses fixed text and hides the hour views.
            tv_finish_state.setText("0.0 %");
            tv_finish_kilometer.setText("0.0");
            tv_finish_minute.setText(" 0");
            tv_finish_minute.setVisibility(View.VISIBLE);
            tv_finish_hour.setVisibility(View.GONE);
            tv_finish_hour_text.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetChanged(IntValueCell intValueCell) {
        if (intValueCell == null)
            return;
        // A value of 0 is ignored and the current target stays.
        if (intValueCell.getValue() != 0) {
            targetStep = String.valueOf(intValueCell.getValue());
            String format = String.format(getResources().getString(R.string.text_target_step), targetStep);
            tv_target_step.setText(Html.fromHtml(format));
            tv_target_step.setVisibility(View.VISIBLE);
            // Recomputes the percent and times for the count already on screen against the new
            // target.
            updateStep(step);
        }
    }
}
