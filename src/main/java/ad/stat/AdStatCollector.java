/*
 * Keeps one process-wide counter that onSubmitTask raises by one per call under the instance lock,
 * counting calls only.
 */
package ad.stat;

/**
 * Local count of the coin tasks submitted successfully.
 */
public class AdStatCollector {

    private static final AdStatCollector INSTANCE = new AdStatCollector();

    public int submitCount;

    public static AdStatCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void onSubmitTask(int coin, boolean big) {
        submitCount++;
    }
}
