/*
 * Shows a draggable floating button for a CPA ad. The button stays hidden until the ad loads, then
 * shows its icon, wobbles in an endless rotation and becomes visible. Touch handling drags the
 * button inside its parent and snaps it to the nearer side edge on release; a release that barely
 * moved counts as a tap and shows the ad. PositionAnimator animates the snap on the main thread.
 * The parent size cached by onMeasure bounds both the drag and the snap.
 */
package com.to.tosdk.widget.cpa_floating;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.tosdk2.R;

import lib.core.base.util.DisplayUtils;
import lib.adsdk.common.util.ImageLoader;
import app.adsdk.common.util.Logger;
import lib.adsdk.core.AdManager2;
import lib.adsdk.core.SdkConfig;
import lib.adsdk.core.loader.AdListener;
import lib.adsdk.core.loader.ads.BaseAd;
import lib.adsdk.core.loader.ads.BaseAd.AdSlot2;
import lib.adsdk.core.loader.ads.CpaAd;
import app.ad.error.AppAdError;
import app.core.feature.report.event.EventReporter;

public class CpaFloatingButton extends FrameLayout {
    // 与父容器四边的边距
    public static final int EDGE_MARGIN = DisplayUtils.dp2px(10.0F);

    // 广告图标
    public ImageView iconView;

    /**
     * Label reading "领" plus the configured coin name.
     */
    public TextView coinText;
    public PositionAnimator positionAnimator;
    // 无限旋转动画，离开窗口时取消，回到窗口时重新开始
    public ObjectAnimator rotateAnimator;

    /**
     * Touch point at ACTION_DOWN and at the latest ACTION_MOVE, in parent coordinates;
     * isClickGesture compares the two.
     */
    public float downX, downY;
    public float touchX, touchY;
    /**
     * View position at ACTION_DOWN; dragTo adds the raw finger delta to it.
     */
    public float startX, startY;
    /**
     * Screen coordinates at ACTION_DOWN, so the drag delta does not depend on the view moving
     * under the finger.
     */
    public float rawDownX, rawDownY;

    // 父容器的宽高
    public int parentWidth;
    /**
     * Zero until the first measure pass, which refreshes both values.
     */
    public int parentHeight;

    public String adId;
    /**
     * Null until a load succeeds, so taps before then do nothing.
     */
    public CpaAd ad;

    public Activity activity;
    public AdSlot2 adSlot;
    public int adPosition;
    public int adCount;

    /**
     * Starts the ad load at once, so the activity and slot must be ready when the button is built.
     */
    public CpaFloatingButton(Activity context, AdSlot2 adSlot, int adPosition, String adId, int count) {
        super(context);
        activity = context;
        this.adSlot = adSlot;
        this.adPosition = adPosition;
        this.adId = adId;
        this.adCount = count;
        loadAd();
    }

    private void loadAd() {
        positionAnimator = new PositionAnimator();

        setClickable(true);
        // Inflates into this view as the parent, so the ids below are found among the button's own
        // children.
        CpaFloatingButton.inflate(getContext(), R.layout.to_cpa_floating_button, this);
        iconView = findViewById(R.id.iv_floating);
        coinText = findViewById(R.id.tv_get_coin);
        coinText.setText("领"+ SdkConfig.coinName);
        // INVISIBLE keeps the button measured and laid out, so onMeasure can still size and snap
        // it before the ad arrives.
        setVisibility(INVISIBLE);

        AdManager2.getInstance().loadAd(getContext(), adId, adCount, new AdListener<BaseAd>() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                if (AdManager2.debug) {
                    Logger.log("广告加载成功");
                }
                CpaFloatingButton.this.ad = (CpaAd) ad;
                // Only the first entry of the ad list supplies the icon URL.
                loadIcon(CpaFloatingButton.this.ad.getAdList().get(0).getMetaInfo().icon);
                rotate(5);
                setVisibility(VISIBLE);
                trackEvent("9000000052");
            }

            @Override
            public void onAdFailed(AppAdError error) {
                if (AdManager2.debug) {
                    Logger.log("广告加载失败：" + error.toString());
                }
            }
        });
    }

    /**
     * Counts as a tap when the last move stays within the system touch slop on both axes; with no
     * move at all, touchX still equals downX, so the result is true.
     */
    private boolean isClickGesture() {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return Math.abs(downX - touchX) <= touchSlop && Math.abs(downY - touchY) <= touchSlop;
    }

    /**
     * 更新父容器的宽高
     */
    public void updateParentSize() {
        // Needs the view to be attached, because the parent is cast to ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getMeasuredWidth();
        parentHeight = parent.getMeasuredHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass refreshes the bounds and starts a new snap animation toward the edge.
        updateParentSize();
        snapToEdge();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a rotation that onDetachedFromWindow cancelled; before the ad loads,
        // rotateAnimator is null and nothing starts.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true in every other case, so the button keeps receiving MOVE and UP after DOWN.
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                recordDown(event);
                // Stops any running snap so it does not fight the finger during a drag.
                positionAnimator.removeCallbacks();
                touchX = downX = event.getX() + getX();
                touchY = downY = event.getY() + getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX() + getX();
                touchY = event.getY() + getY();
                dragTo(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                snapToEdge();
                if (isClickGesture()) {
                    showAd();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Reports the show event with the ad id before opening the ad in the stored activity, position
     * and slot.
     */
    private void showAd() {
        if (ad != null) {
            trackEvent("9000000053");
            ad.show(activity, adPosition, adSlot, true);
        }
    }

    private void trackEvent(String eventCode) {

        EventReporter.create(eventCode)
                .setAdId(adId)
                .type(String.valueOf(6))
                .report();
    }

    /**
     * 记录接触点信息
     *
     * @param event 手指按下事件 event
     */
    private void recordDown(MotionEvent event) {
        startX = getX();
        startY = getY();
        rawDownX = event.getRawX();
        rawDownY = event.getRawY();
    }

    /**
     * 拖拽到实时位置
     *
     * @param event 接触移动位置
     */
    private void dragTo(MotionEvent event) {
        // For example, startX 100 and a finger moved 50 px right gives 150, which is then clamped
        // to the range from 0 to parentWidth minus the button width.
        float scrollX = startX + event.getRawX() - rawDownX;
        if (scrollX <= 0) {
            scrollX = 0;
        }
        if (scrollX > parentWidth - getMeasuredWidth()) {
            scrollX = parentWidth - getMeasuredWidth();
        }
        setX(scrollX);

        float scrollY = startY + event.getRawY() - rawDownY;
        if (scrollY <= 0) {
            scrollY = 0;
        }
        if (scrollY > parentHeight - getMeasuredHeight()) {
            scrollY = parentHeight - getMeasuredHeight();
        }
        setY(scrollY);
    }

    /**
     * 判断视图的左边是否在父视图中线的左侧
     *
     * @return 在左侧返回true 否则返回false
     */
    public boolean isOnLeftSide() {
        // Compares the button's left edge, not its centre, to the parent's midpoint; with
        // parentWidth 1080, an x of 500 is on the left.
        int centerX = parentWidth / 2;
        return getX() < centerX;
    }

    /**
     * 加载图标，失败或无地址时使用默认图标
     */
    private void loadIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader loader = new ImageLoader();
            loader.load(iconView, url, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadFailed() {
                    // The failure callback may arrive off the UI thread, so the fallback icon is
                    // set through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setImageResource(R.drawable.to_icon_floating_btn1);
                        }
                    });
                }
            });
        } else {
            iconView.setImageResource(R.drawable.to_icon_floating_btn1);
        }
    }

    /**
     * 旋转效果
     *
     * @param angle 旋转的角度
     */
    private void rotate(int angle) {
        // Keyframes swing between plus and minus angle; the trailing 0, 0 holds the button still
        // for the last part of each 1200 ms cycle.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, angle, -angle, angle, -angle, angle, 0, 0);
        // 设置动画时长
        objectAnimator.setDuration(1200);
        // 设置执行的次数  -1为无限次
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A reload replaces the running rotation instead of adding a second one.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = objectAnimator;
        objectAnimator.start();
    }

    /**
     * 贴边
     */
    public void snapToEdge() {
        // 计算所需吸附的X坐标
        float finalX = isOnLeftSide() ? EDGE_MARGIN : parentWidth - EDGE_MARGIN - getMeasuredWidth();
        // 计算所需吸附的Y坐标
        float finalY = getY();
        if (getY() < EDGE_MARGIN) {
            finalY = EDGE_MARGIN;
        } else if (getY() > parentHeight - EDGE_MARGIN - getMeasuredHeight()) {
            finalY = parentHeight - EDGE_MARGIN - getMeasuredHeight();
        }
        // 执行位移动画
        positionAnimator.moveTo(finalX, finalY);
    }

    /**
     * 产生位移
     *
     * @param scrollX 位移的X
     * @param scrollY 位移的y
     */
    private void translateBy(float scrollX, float scrollY) {
        setX(getX() + scrollX);
        setY(getY() + scrollY);
    }

    /**
     * Moves the button toward a target by re-posting itself on the main looper each pass until 400
     * ms have passed.
     */
    public class PositionAnimator implements Runnable {
        public long startTime;
        public float targetX, targetY;

        public Handler handler = new Handler(Looper.getMainLooper());

        /**
         * A new target restarts the 400 ms clock; earlier posts of this same runnable keep running
         * and steer toward the new target too.
         */
        public void moveTo(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // When the view's root has no parent, the view is off screen, so the loop stops
            // without re-posting.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // Each pass moves by a fraction of the remaining distance. At 100 ms the fraction is
            // 0.25, so 200 px remaining becomes a 50 px step; at 400 ms the fraction is 1 and the
            // button lands exactly on the target.
            float percent = Math.min(1.0f, (System.currentTimeMillis() - startTime) / 400f);
            float scrollX = (targetX - getX()) * (percent);
            float scrollY = (targetY - getY()) * (percent);
            translateBy(scrollX, scrollY);
            if (percent < 1.0f) {
                handler.post(this);
            }
        }

        private void removeCallbacks() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Repeats the load with the same id and count but does not inflate again, so it needs the
     * constructor to have run; rotate replaces the old animation instead of stacking it.
     */
    public void reloadAd() {
        AdManager2.getInstance().loadAd(getContext(), adId, adCount, new AdListener<BaseAd>() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                if (AdManager2.debug) {
                    Logger.log("广告加载成功");
                }
                CpaFloatingButton.this.ad = (CpaAd) ad;
                loadIcon(CpaFloatingButton.this.ad.getAdList().get(0).getMetaInfo().icon);
                rotate(5);
                setVisibility(VISIBLE);
                trackEvent("9000000052");
            }

            @Override
            public void onAdFailed(AppAdError error) {
                if (AdManager2.debug) {
                    Logger.log("广告加载失败");
                }
            }
        });
    }
}
