package standin;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Shared by the ad SDK stand-ins in stubs/sdk (itself a stand-in for no SDK): the one rule they
 * all follow for code ids, and the plain view each stand-in ad shows.
 * <p>
 * Code ids (Pangle code id, GDT position id, to-sdk code id): null or empty is refused as a bad
 * request, an id starting with "fail" is answered with "no ad", any other id gets one ad made
 * from the request. An id ending in '4' gives an app-download ad, one ending in '5' a video ad,
 * any other an image ad that opens a landing page.
 */
public final class StandIn {
    public static final int OK = 0;
    public static final int EMPTY_ID = 1;
    public static final int NO_AD = 2;

    private StandIn() {
    }

    public static int check(String codeId) {
        if (codeId == null || codeId.isEmpty()) {
            return EMPTY_ID;
        }
        return codeId.startsWith("fail") ? NO_AD : OK;
    }

    public static boolean isDownload(String codeId) {
        return codeId != null && codeId.endsWith("4");
    }

    public static boolean isVideo(String codeId) {
        return codeId != null && codeId.endsWith("5");
    }

    /** Where the ad's image would be served; the .example domain never resolves. */
    public static String imageUrl(String codeId, int width, int height) {
        return "https://ad.example/" + codeId + "/" + width + "x" + height + ".png";
    }

    public static String clickUrl(String codeId) {
        return "https://ad.example/" + codeId + "/click";
    }

    /** A plain view in a colour made from the code id. */
    public static View plainView(Context context, String codeId) {
        View view = new View(context);
        view.setBackgroundColor(0xFF000000 | (String.valueOf(codeId).hashCode() & 0xFFFFFF));
        return view;
    }

    /**
     * The application, for stand-ins whose calls carry no Context (the real SDKs are handed it
     * at init, which this app's code never calls); read from ActivityThread as SDKs do.
     */
    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs task on handler once the view is attached to a window (at once if it already is). */
    public static void whenShown(View view, final Handler handler, final Runnable task) {
        if (view.isAttachedToWindow()) {
            handler.post(task);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                handler.post(task);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
