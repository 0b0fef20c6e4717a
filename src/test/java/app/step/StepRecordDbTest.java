package app.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.valrevik.base.util.DateTimeUtils;

import modules.stepdata.core.db.model.StepInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StepRecordDbTest {
    private static final long DAY = 24 * 3600 * 1000L;

    /** Runs the main looper until the callback has put its answer. */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    public static StepRecordDb.Callback into(AtomicReference<Object> answer) {
        return new StepRecordDb.Callback() {
            @Override public void onSuccess(StepInfo record) { answer.set(record == null ? "none" : record); }
            @Override public void onFailed(String error) { answer.set(error); }
        };
    }

    @Test
    public void savesQueriesAndListsDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StepRecordDb db = StepRecordDb.getInstance(context);
        long today = DateTimeUtils.f(System.currentTimeMillis());

        AtomicReference<Object> answer = new AtomicReference<>();
        db.query(today, into(answer));
        assertEquals("none", await(answer));

        answer.set(null);
        db.saveSteps(today - DAY, 300, "0.21", into(answer));
        await(answer);
        answer.set(null);
        db.saveSteps(today, 100, "0.07", into(answer));
        await(answer);
        answer.set(null);
        db.saveSteps(today, 250, "0.175", into(answer));
        await(answer);
        answer.set(null);
        db.updateSteps(today, 600, into(answer));
        await(answer);

        answer.set(null);
        db.query(today, into(answer));
        StepInfo record = (StepInfo) await(answer);
        assertEquals(250, record.getSteps());
        assertEquals(600, record.getBaseSteps());

        AtomicReference<List<StepInfo>> records = new AtomicReference<>();
        db.queryRecords(today - DAY, today, new StepRecordDb.RecordsCallback() {
            @Override public void onSuccess(List<StepInfo> stepRecords) { records.set(stepRecords); }
            @Override public void onFailure(String info) { }
        });
        List<StepInfo> days = await(records);
        assertEquals(2, days.size());
        assertEquals(today - DAY, days.get(0).getDate());
        assertEquals(300, days.get(0).getSteps());
        assertEquals(today, days.get(1).getDate());
    }

    @Test
    public void firstTodayOnlyOnce() {
        StepRecordDb db = StepRecordDb.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.isFirstToday());
        assertFalse(db.isFirstToday());
    }
}
