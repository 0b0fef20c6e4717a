/*
 * Turns StepRecordDb's callbacks into plain return values for tests. into() builds a callback that
 * stores the result in the reference, and await() polls the main looper until something is stored.
 * A null record is stored as the string "none" and a failure as its error text. So await returns
 * null only after its roughly five-second limit runs out.
 */
package app.step;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import modules.stepdata.core.db.model.StepInfo;

import java.util.concurrent.atomic.AtomicReference;

/** Waits for StepRecordDb's answers: they come back on the paused main looper. */
public final class StepRecordCalls {

    /** Runs the main looper until the callback has put its answer. */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // 500 tries of 10 ms each. The looper is idled each time, because the callback runs only
        // when the main looper runs.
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
}
