package ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;

import java.util.function.BooleanSupplier;

/** Entries of a server's ad list, and waiting for the stand-ins and the server on the main looper. */
final class AdSlotTestSupport {
    static AdInfoBean entry(String comeId, String codeId, String showType, String renderType) {
        AdInfoBean bean = new AdInfoBean();
        bean.setComeId(comeId);
        bean.setCodeId(codeId);
        bean.setShowType(showType);
        bean.setRenderType(renderType);
        bean.setSpaceId(110);
        return bean;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
