/*
 * Shows a full-screen reward dialog. After a short intro countdown it plays a rewarded video built
 * from the parsed reward data, then shows the bonus result with an optional banner of recommended
 * ads. onCreate reads the arguments from newInstance and parses the JSON into a RewardBean.
 * onCreateView builds the views, binds the reward text and starts a 3-second Handler countdown
 * that calls prepareRecommendAdInfo, which starts the video load. The video callbacks set
 * videoFinished, adCompleted and rewardPending, and these decide whether the result page and
 * recommended ads appear or the dialog closes. Every close goes through dismissAllowingStateLoss.
 */
package app.ui.dialog2;

import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.RewardBean;
import com.shuixin.cywz.R;

import app.util.AppContextHolder;
import app.util.MessageToaster;
import app.util.ScreenUtils;
import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;
import app.analytics.CashLogReporter;
import app.holder.DialogShowEvent;
import app.reward.module.holder.DismissEvent;
import app.holder.IntValueBox;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The Back key is consumed and outside touches are ignored, so the dialog closes only through its
 * own buttons, the ad callbacks or the onStart background check.
 */
public class RewardVideoDialog extends DialogFragment implements View.OnClickListener {
    public static final String AD_UU_ID_ARG = "ad_uu_id";
    private RewardBean rewardBean;
    private String adUuId;
    private String taskCode;
    private String videoShowType;
    private long adId;
    private String description;
    private int spaceId;
    private String codeId;

    private RelativeLayout transitionLayout;

    private FrameLayout contentFrame;
    private ImageView giftView;
    private ImageView giftBgView;

    private TextView bonusText;
    private TextView totalCountText;
    private TextView gotoVideoText;

    private LinearLayout secondCloseLayout;
    private TextView forgiveText;
    private TextView downTimeText;

    private View rootView;

    private BannerAdManager feedAdManager;
    private int dialogWidth;
    private RotateAnimation rotateAnim;

    /**
     * Intro countdown in seconds. The initView runnable shows it and decrements it once per
     * second, and at 0 the video load starts. Starting from 3, the video is requested about 3
     * seconds after the view is built.
     */
    private int countdownSeconds = 3;
    private TextView dicsText, doudouText;
    private String showType;
    private TextView timeText;
    /**
     * Result-page countdown used by startCountdown. From 3 it shows 3s, 2s and 1s, then the close
     * text, after which the close button becomes clickable.
     */
    private int secondsLeft = 3;
    /**
     * Shared by both countdowns. startCountdown replaces it with a new Handler, and the quit
     * button clears its callbacks and sets it to null.
     */
    private Handler handler;
    private FrameLayout rootFrame;
    private String slot;
    /**
     * Set by onComplete. onAdClosed reads it to choose between the result page and the
     * not-finished tip.
     */
    private boolean videoFinished;
    private boolean loaded;
    private int bonusAmount;
    private int amount;
    private String rmbText;
    /**
     * Set once the video is shown. onStart dismisses a stopped dialog only while this is still
     * false.
     */
    private boolean adCompleted;
    private DismissListener dismissListener;
    private boolean dismissable = true;
    private boolean rewarded;
    /**
     * Set in onStop and never cleared, so any later onStart sees that the dialog has been in the
     * background.
     */
    private boolean stopped;
    private int videoSpaceId;
    private String videoCodeId;
    private long videoAdId;
    private int index;
    private ImageView fireglowView;
    private View dividerView;
    /**
     * Set when the banner shows. The next onResume refreshes the banner once and clears the flag.
     */
    private boolean resumePending;
    /**
     * Set on entry to loadRecommendAds, so onAdClosed does not build the banner a second time
     * after onComplete has already built it.
     */
    private boolean rewardPending;
    public static final String PLATFORM_CHUANSHANJIA = "chuanshanjia";
    public static final String DATA_ARG = "data";
    public static final String TASK_CODE_ARG = "task_code";
    public static final String SLOT_ARG = "slot";

    /**
     * Looks up every view, then starts the intro countdown. A null rewardBean counts as a
     * transition that is not skippable.
     */
    private void initView() {
        giftView = rootView.findViewById(R.id.iv_gift);
        transitionLayout = rootView.findViewById(R.id.rl_tran);
        giftBgView = rootView.findViewById(R.id.iv_gift_bg);
        bonusText = rootView.findViewById(R.id.tv_get_doudou_count);
        totalCountText = rootView.findViewById(R.id.tv_doudou_count);
        gotoVideoText = rootView.findViewById(R.id.tv_goto_see_video);
        secondCloseLayout = rootView.findViewById(R.id.ll_second_close);
        downTimeText = rootView.findViewById(R.id.tv_down_time);
        forgiveText = rootView.findViewById(R.id.tv_forgive);
        dicsText = rootView.findViewById(R.id.tv_dics);
        dividerView = rootView.findViewById(R.id.view_divi);
        rootFrame = rootView.findViewById(R.id.root_view);
        contentFrame = rootView.findViewById(R.id.fl_conten);
        timeText = rootView.findViewById(com.to.tosdk.R.id.tv_time);
        doudouText = rootView.findViewById(R.id.tv_doudou);
        fireglowView = rootView.findViewById(R.id.iv_foguang);
        timeText.setOnClickListener(this);
        timeText.setClickable(false);
        gotoVideoText.setOnClickListener(this);
        forgiveText.setOnClickListener(this);
        gotoVideoText.setClickable(false);
        // Spins the gift background around its own center, one turn per 5000 ms. It repeats
        // without end, so it only stops when cleared or cancelled.
        rotateAnim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(5000);//设置动画持续周期
        rotateAnim.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotateAnim.setRepeatMode(Animation.RESTART);//循环模式
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        giftBgView.setAnimation(rotateAnim);
        // Logs the transition page view with "1" when the intro is skippable and "2" otherwise,
        // which includes a null rewardBean.
        CashLogReporter.getInstance().logDetailedEvent("view",
                "reward_page_video_ad_2",
                "view_transitional_page",
                rewardBean != null && rewardBean.isSkipTransitionAnim()?"1":"2",
                null, null,
                null, null, null,
                null, null, null, null, null, null);
        handler = new Handler();
        // The countdown text is only written when skipping is allowed; bindRewardData makes its
        // row visible only in that case.
        if (rewardBean != null && rewardBean.isSkipTransitionAnim() && downTimeText != null) {
            downTimeText.setText(countdownSeconds + "s");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    if (rewardBean != null && rewardBean.isSkipTransitionAnim()) {
                        if (downTimeText != null) {
                            downTimeText.setText(countdownSeconds + "s");
                        }
                    }
                    --countdownSeconds;
                    handler.postDelayed(this, 1000);
                } else {
                    prepareRecommendAdInfo();
                }
            }
        };
        // The first run happens at once, so the full count is shown before the first one-second
        // delay.
        handler.post(run);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width is 85.1% of the first screen dimension, truncated. For 1080 this gives 919.08,
        // stored as 919.
        double widths = ScreenUtils.getScreenSize(getActivity())[0];
        dialogWidth = new Double(widths * 0.851).intValue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_forgive) {
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "reward_page_video_ad_2",
                    "click_page_quit",
                    null, null, null,
                    null, null, null,
                    null, null, null, null, null, null);
            // Stops whichever countdown is pending, so no runnable touches views after dismissal.
            // The null check covers a handler that was already cleared.
            if (handler != null) {
                handler.removeMessages(0);
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            dismiss();
        } else if (id == com.to.tosdk.R.id.tv_time) {
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "reward_page_video_ad_2",
                    "to_close",
                    null, null, null,
                    null, null, null,
                    null, null, null, null, null, null);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            String jsonData = args.getString(DATA_ARG);
            adUuId = args.getString(AD_UU_ID_ARG);
            taskCode = args.getString(TASK_CODE_ARG);
            slot = args.getString(SLOT_ARG);
            // JSON is parsed only when it is non-empty. With rewardBean left null, bindRewardData
            // does nothing and prepareRecommendAdInfo returns early, so no video is loaded.
            if (!TextUtils.isEmpty(jsonData)) {
                rewardBean = new Gson().fromJson(jsonData, RewardBean.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the window background fully transparent, so only the layout's own backgrounds show
        // over the 0.8 dim set in onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_fragment_video_two_ad, container);
        // initView must run before bindRewardData, which writes into the views it looks up.
        initView();
        bindRewardData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the shared rotation, which may be attached to the fireglow view by then, and
        // releases the banner manager. Both are null-checked because the banner is only created
        // when recommended ads exist.
        if (rotateAnim != null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }

        if (feedAdManager != null) {
            feedAdManager.onDestroy();
            feedAdManager = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Three events go out on the default EventBus before the listener and the superclass run,
        // whichever path closed the dialog.
        EventBus.getDefault().post(new DialogShowEvent(1));
        EventBus.getDefault().post(new DismissEvent());
        EventBus.getDefault().post(new IntValueBox(1));
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        // resumePending is set by the banner's onShow, so the first resume after the banner
        // appears triggers one refresh; later resumes only forward onResume.
        if (resumePending && feedAdManager != null) {
            resumePending = false;
            feedAdManager.refresh();
        }
        if (feedAdManager != null) {
            feedAdManager.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(false);
        // Back key events return true so Back cannot close the dialog; other keys fall through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Returning from the background (stopped set by onStop) before the video was shown closes
        // the dialog. Once onAdShown has run, returning keeps it open so the video callbacks can
        // finish.
        if (rewardBean != null && !adCompleted && stopped) {
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment to the back stack and commits allowing state loss. An
        // IllegalStateException is caught, in which case the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // State loss is allowed because ad callbacks and countdowns call dismiss, and these may
        // fire after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void bindRewardData() {
        if (rewardBean != null) {
            // The quit row with its countdown is visible only when the reward allows skipping the
            // intro.
            secondCloseLayout.setVisibility(rewardBean.isSkipTransitionAnim() ? View.VISIBLE : View.GONE);
            RewardBean.SimpleUser simpleUser = rewardBean.getSimpleUser();
            bonusAmount = rewardBean.getBonusAmount();
            description = rewardBean.getDescription();
            // The task code from the JSON overwrites the one from the arguments, so the later ad
            // beans and logs use the JSON value.
            taskCode = rewardBean.getTaskCode();
            // The bonus appears both here with a unit suffix and as a bare "+N" on the result
            // page; for example, 50 gives "+50".
            bonusText.setText("+" + bonusAmount + "豆豆");
            doudouText.setText("+" + bonusAmount);
            String dics = rewardBean.getDescription();
            // The description view is made visible only for a non-empty description; otherwise its
            // layout visibility is kept.
            if (!TextUtils.isEmpty(dics)) {
                dicsText.setVisibility(View.VISIBLE);
                dicsText.setText(dics);
            }
            Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "din_bold.ttf");
            doudouText.setTypeface(fontFace);
            if (simpleUser != null) {
                amount = simpleUser.getAmount();
                // Two decimal places, so 1.5 formats as "1.50". amount and rmbText keep their
                // defaults when simpleUser is null.
                DecimalFormat df = new DecimalFormat("0.00");
                rmbText = df.format(simpleUser.getRmb());
            }
        }
    }

    /**
     * Runs when the intro countdown ends. It starts the video load first, then copies the ids of
     * the first recommended ad into the fields; a null or empty list leaves them unchanged.
     */
    private void prepareRecommendAdInfo() {
        if (rewardBean == null) {
            return;
        }
        loadMayLikeAds();
        List<RewardBean.AdInfo> ads = rewardBean.getRecommendAdInfos();
        if (ads != null && !ads.isEmpty()) {
            RewardBean.AdInfo adInfo = ads.get(0);
            codeId = adInfo.getCodeId();
            spaceId = adInfo.getSpaceId();
            showType = adInfo.getShowType();
            adId = adInfo.getAdId();
        }
    }

    /**
     * Turns each recommended ad into an AdInfoBean with the task code, uuid, description and
     * reward flag, then shows them in contentFrame as a narrow image banner, or hides contentFrame
     * when there are none. It is called from onComplete, and from onAdClosed if it has not run
     * yet.
     */
    private void loadRecommendAds() {
        rewardPending = true;
        // A missing recommended list counts as an empty one.
        List<RewardBean.AdInfo> ads = rewardBean.getRecommendAdInfos();
        if (ads == null) {
            ads = new ArrayList<>();
        }
        List<AdInfoBean> adInfos = new ArrayList<>();
        for (RewardBean.AdInfo ad : ads) {
            AdInfoBean adInfoBean = new AdInfoBean();
            adInfoBean.setTaskCode(taskCode);
            adInfoBean.setUuId(adUuId);
            adInfoBean.setAdId(ad.getAdId());
            adInfoBean.setSpaceId(ad.getSpaceId());
            adInfoBean.setCodeId(ad.getCodeId());
            adInfoBean.setShowType(ad.getShowType());
            adInfoBean.setComeId(ad.getComeId());
            adInfoBean.setImageSizeX(ad.getImageSizeX());
            adInfoBean.setImageSizeY(ad.getImageSizeY());
            adInfoBean.setRenderType(ad.getRenderType());
            adInfoBean.setContentDes(description);
            adInfoBean.setRewar(true);
            adInfos.add(adInfoBean);
        }
        if (adInfos.isEmpty()) {
            contentFrame.setVisibility(View.GONE);
        } else {
            feedAdManager = BannerAdManager.newInstance(getActivity());
            feedAdManager.show(adInfos, BannerAdManager.STYLE_IMAGE_NARROW, contentFrame, new BannerAdManager.AdEventCallback() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onDoudouViewShown(View doudouView) {

                }

                @Override
                public void onShow() {
                    // Arms the one-time refresh in onResume and reveals the divider above the
                    // banner.
                    resumePending = true;
                    dividerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the rewarded-video list from the may-like entries, in their order, and hands it to
     * RewardVideoManager. With no entries the dialog is dismissed at once and nothing loads.
     */
    private void loadMayLikeAds() {
        final List<RewardBean.MayLikeAdInfosBean> mayLikeInfos = rewardBean.getMayLikeAdInfos();
        if (mayLikeInfos == null || mayLikeInfos.isEmpty()) {
            dismiss();
            return;
        }
        List<AdInfoBean> adInfos = new ArrayList<>();
        for (RewardBean.MayLikeAdInfosBean ad : mayLikeInfos) {
            AdInfoBean adInfoBean = new AdInfoBean();
            adInfoBean.setCodeId(ad.getCodeId());
            adInfoBean.setShowType(ad.getShowType());
            adInfoBean.setTaskCode(taskCode);
            adInfoBean.setUuId(adUuId);
            adInfoBean.setComeId(ad.getComeId());
            adInfoBean.setSpaceId(ad.getSpaceId());
            adInfoBean.setAdId(ad.getAdId());
            adInfos.add(adInfoBean);
        }

        RewardVideoManager rewardVideoManager = RewardVideoManager.createInstance(getActivity());
        // The slot label is built from the bonus amount.
        rewardVideoManager.setSlotId("看完视频，立得" + rewardBean.getBonusAmount() + "豆豆");
        // initTime is read once and sent, together with startTime, in every log below.
        final long initTime = rewardVideoManager.getInitTime();
        rewardVideoManager.loadAds(adInfos, true, new RewardVideoManager.AdCallback() {
            // Time of the latest request, set in onAdRequested; it stays 0 until then.
            long startTime;

            @Override
            public void onAdClosed(final String source, final int index, boolean valid) {
                // valid is stored in rewarded, but the branch below depends only on videoFinished.
                rewarded = valid;
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "finish_ad",
                        source, taskCode, adUuId,
                        "" + videoSpaceId, "" + videoAdId, videoShowType,
                        null, null, "" + startTime, "" + initTime, null, null);
                // Re-enables the button that initView and showGiftResult keep unclickable.
                gotoVideoText.setClickable(true);
                // For a finished video, shows the result page and builds the banner unless
                // onComplete already did. Otherwise it logs, shows a tip and closes.
                if (videoFinished) {
                    showGiftResult();
                    if (!rewardPending) {
                        loadRecommendAds();
                    }
                } else {
                    CashLogReporter.getInstance().logDetailedEvent("view",
                            "reward_page_video_ad_2",
                            "view_not_finish_more",
                            null, null, null,
                            null, null, null,
                            null, null, null, null, null, null);
                    TipDialog.show(AppContextHolder.getInstance().getContext(), "抱歉未获得奖励", "因为视频未播放完");
                    dismiss();
                }
            }

            @Override
            public void onAdClicked(String source, int index) {
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        source, taskCode, adUuId,
                        "" + videoSpaceId, "" + videoAdId, videoShowType,
                        null, null, "" + startTime, "" + initTime, null, null);
            }

            @Override
            public void onComplete() {
                videoFinished = true;
                // Reports completion with the slot and the dialog's task code, then builds the
                // banner at once so it is ready when the result page appears.
                AdManager2.getInstance().reportRewardComplete(slot, RewardVideoDialog.this.taskCode, adUuId, null);
                loadRecommendAds();
            }

            @Override
            public void onAdRequested(String source, int index) {
                startTime = System.currentTimeMillis();
                // index is used directly against mayLikeInfos, so it must match the order of the
                // adInfos built above. The fields set here feed every later log in this callback.
                RewardBean.MayLikeAdInfosBean rewardInfo = mayLikeInfos.get(index);
                videoSpaceId = rewardInfo.getSpaceId();
                videoCodeId = rewardInfo.getCodeId();
                videoAdId = rewardInfo.getAdId();
                videoShowType = rewardInfo.getShowType();
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "request_ad",
                        source, taskCode, adUuId,
                        "" + videoSpaceId, "" + videoAdId, videoShowType,
                        null, null, "" + startTime, "" + initTime, null, null);
            }

            @Override
            public void onAdLoadFailed(String source, int index, String errorCode) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        source, taskCode,
                        adUuId, "" + videoSpaceId, "" + videoAdId, videoShowType,
                        null, "" + errorCode, "" + startTime, "" + initTime, null, null);
                // The error code itself is the toast text.
                MessageToaster.show(getActivity(), errorCode);
            }

            @Override
            public void onAdShown(final String source, int index) {
                Log.e("mo", "full_show");
                // Marks that the video reached the screen, which stops onStart from closing the
                // dialog after a trip to the background.
                adCompleted = true;
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        source, taskCode, adUuId,
                        "" + videoSpaceId, "" + videoAdId, videoShowType,
                        null, null, "" + startTime, "" + initTime, null, null);
            }

            @Override
            public void onSkipped(int index) {

            }

            @Override
            public void onAllFinished() {
                // Closes the dialog once the manager reports that all ads are done.
                dismiss();
            }

            @Override
            public void onAdLoaded(Object ad) {

            }
        });
    }

    /**
     * Uses secondsLeft rather than the intro counter and replaces the handler field with a new
     * Handler.
     */
    private void startCountdown() {
        handler = new Handler();
        Runnable runInit = new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 0) {
                    // The UI update is skipped when the fragment is detached, but the decrement
                    // and re-post still happen, so the count keeps running.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setVisibility(View.VISIBLE);
                                timeText.setText(secondsLeft + "s");
                            }
                        });
                    }
                    --secondsLeft;
                    handler.postDelayed(this, 1000);
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // At zero the close text appears and the button becomes clickable,
                                // which enables the tv_time branch in onClick. No further run is
                                // posted.
                                timeText.setText("我知道了");
                                timeText.setClickable(true);
                            }
                        });
                    }
                }
            }
        };
        handler.post(runInit);
    }

    /**
     * 显示奖励结果
     */
    private void showGiftResult() {
        // Switches from the transition layout to the result frame and hides the quit row.
        transitionLayout.setVisibility(View.GONE);
        secondCloseLayout.setVisibility(View.GONE);
        rootFrame.setVisibility(View.VISIBLE);
        CashLogReporter.getInstance().logDetailedEvent("view",
                "reward_page_video_ad_2",
                "view_gift_result_page",
                null, null, null,
                null, null, null,
                null, null, null, null, null, null);
        // The same rotation object moves from the gift background to the fireglow view, so
        // onDestroyView cancels whichever view holds it.
        giftBgView.clearAnimation();
        fireglowView.setAnimation(rotateAnim);
        gotoVideoText.setClickable(false);
        startCountdown();
    }

    /**
     * Callback run from onDismiss after the EventBus posts.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Leaves taskCode and slot unset. bindRewardData still takes taskCode from the JSON, but slot
     * stays null for the completion report.
     */
    public static RewardVideoDialog newInstance(String jsonData, String adUuId) {
        Bundle args = new Bundle();
        args.putString(DATA_ARG, jsonData);
        args.putString(AD_UU_ID_ARG, adUuId);
        RewardVideoDialog fragment = new RewardVideoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The task code given here is replaced by the one inside the JSON when the data parses.
     */
    public static RewardVideoDialog newInstance(String jsonData, String adUuId, String taskCode, String slot) {
        Bundle args = new Bundle();
        args.putString(DATA_ARG, jsonData);
        args.putString(AD_UU_ID_ARG, adUuId);
        args.putString(TASK_CODE_ARG, taskCode);
        args.putString(SLOT_ARG, slot);
        RewardVideoDialog fragment = new RewardVideoDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
