/*
 * Checks StepRecordActivity against step records written through StepRecordDb, plus the page order
 * of StepGuideActivity. Writes are asynchronous: StepRecordCalls.into collects a result that await
 * waits for, and the activity's own asynchronous load is waited for by polling its step text.
 * Chart taps are synthesized touch events at an item's centre, mapped through the chart's scroll
 * offset.
 */
package com.gardetor.bearsports.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardetor.bearsports.R;
import com.valrevik.base.util.DateTimeUtils;
import com.valrevik.base.widget.ScrollChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.step.StepRecordDb;
import app.step.StepRecordCalls;
import app.ui.dialog.NumberPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class StepRecordActivityTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000, used to place records on earlier day
     * starts.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static String text(StepRecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleUntilShown(StepRecordActivity activity) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, about 5 seconds, while the step text is empty; the
        // sleep lets background work run and idle applies the posted UI updates. It returns
        // quietly on timeout, leaving the assertions to fail.
        for (int i = 0; i < 500 && text(activity, R.id.tv_step).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tapDay(ScrollChartView chart, int index) {
        // The item centre in content coordinates minus the scroll offset gives a view-relative x;
        // for itemWidth 100, index 4 and scrollX 250 that is 400 + 50 - 250 = 200.
        float x = index * chart.itemWidth + chart.itemWidth / 2f - chart.getScrollX();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the same point form a tap; y 50 is taken to lie inside
        // the chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void showsStoredDaysAndTodayAgainstTargetThenKeepsNewTarget() throws Exception {
        StepRecordDb db = StepRecordDb.getInstance(RuntimeEnvironment.getApplication());
        long today = DateTimeUtils.getDayStart(System.currentTimeMillis());
        AtomicReference<Object> saved = new AtomicReference<>();
        // Each write is awaited before the next, and saved is reset to null so the next into and
        // await pair starts empty.
        db.saveSteps(today - 2 * DAY, 9000, "6.3", StepRecordCalls.into(saved));
        StepRecordCalls.await(saved);
        saved.set(null);
        db.saveSteps(today, 2000, "1.4", StepRecordCalls.into(saved));
        StepRecordCalls.await(saved);
        saved.set(null);
        // The checks below expect today at 2500, so this update adds 500 to the stored 2000.
        db.updateSteps(today, 500, StepRecordCalls.into(saved));
        StepRecordCalls.await(saved);

        StepRecordActivity activity = Robolectric.buildActivity(StepRecordActivity.class).setup().get();
        idleUntilShown(activity);
        assertEquals("2500", text(activity, R.id.tv_step));
        assertTrue(text(activity, R.id.tv_target_step).contains("10000"));
        // 2500 of the default 10000 target gives 25.0 %.
        assertEquals("25.0 %", text(activity, R.id.tv_finish_state));
        assertEquals("1.8", text(activity, R.id.tv_finish_kilometer));
        assertEquals(" 25", text(activity, R.id.tv_finish_minute));

        // A tap on the chart's point two days back shows that day.
        ScrollChartView chart = activity.findViewById(R.id.chartview);
        // DAYS - 1 is today's index, so DAYS - 3 is two days back, the 9000-step day, shown as 1
        // hour 30 minutes.
        tapDay(chart, DateTimeUtils.DAYS - 3);
        assertEquals("9000", text(activity, R.id.tv_step));
        assertEquals("1", text(activity, R.id.tv_finish_hour));
        assertEquals(" 30", text(activity, R.id.tv_finish_minute));

        activity.findViewById(R.id.tv_set_target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickerDialog picker = (NumberPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        // The picker value is an index, so (20000 - MIN) / STEP selects 20000.
        picker.picker.setValue((20000 - NumberPickerDialog.MIN) / NumberPickerDialog.STEP);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity, R.id.tv_target_step).contains("20000"));
        // The selected day is still two days back, so 9000 of 20000 gives 45.0 %.
        assertEquals("45.0 %", text(activity, R.id.tv_finish_state));

        // today, under an hour of walking: the hour shown for the day before goes
        tapDay(chart, DateTimeUtils.DAYS - 1);
        assertEquals("2500", text(activity, R.id.tv_step));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_finish_hour).getVisibility());

        // A fresh activity must read the kept target of 20000.
        StepRecordActivity again = Robolectric.buildActivity(StepRecordActivity.class).setup().get();
        assertTrue(text(again, R.id.tv_target_step).contains("20000"));
    }

    @Test
    public void noRecordYetShowsOnlyTheTarget() throws Exception {
        ActivityController<StepRecordActivity> controller = Robolectric.buildActivity(StepRecordActivity.class).setup();
        // With no records the step text never fills, so a fixed sleep and one idle replace the
        // poll, after which the text must still be empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        StepRecordActivity activity = controller.get();
        assertEquals("", text(activity, R.id.tv_step));
        assertTrue(text(activity, R.id.tv_target_step).contains("10000"));
    }

    @Test
    public void guidePagesLeadToTheEnd() {
        StepGuideActivity guide = Robolectric.buildActivity(StepGuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.flXinshou1.getVisibility());
        // Each click is followed by idle so the posted visibility changes apply before they are
        // checked.
        guide.flXinshou1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.flXinshou2.getVisibility());
        assertEquals(View.GONE, guide.flXinshou1.getVisibility());
        guide.flXinshou2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.flXinshou3.getVisibility());
        // The button on the third page is expected to finish the guide.
        guide.xinshouBtn4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }
}
