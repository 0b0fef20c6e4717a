/*
 * A dialog fragment whose four string arguments (the reward JSON, a uuid, a task code and a task
 * id) are packed by withArgs, read back in onCreate and drawn in onCreateView. When the JSON
 * parses, the view shows the amount and description and calls showAd, which subclasses override.
 * Here showAd plays a reward video from the multiples list, reports completion through AdManager2
 * and toasts the bonus. toAds stamps each ad with this task's code and uuid before any ad manager
 * gets it. onDismiss calls the listener from setDismissListener once, then drops it.
 */
package app.main.core.ads.reward.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.RewardBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.shuixin.cywz.R;

import java.util.ArrayList;
import java.util.List;

import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;

/**
 * The reward of a task that asks for a video: shows the reward, plays a reward video from the
 * reward's "multiples" list and reports the reward when the video was watched to its end.
 */
public class VideoAdDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by withArgs and onCreate; changing one key breaks the round trip of that
     * argument.
     */
    static final String DATA_ARG = "data";
    static final String ID_ARG = "id";
    static final String TASK_CODE_ARG = "task_code";
    static final String TASK_ID_ARG = "task_id";

    /**
     * Null when there are no arguments or the data is not valid JSON for RewardBean; then the
     * amount, description and ad are not drawn.
     */
    protected RewardBean rewardBean;
    protected String adUuId;
    protected String taskCode;
    /**
     * Holds the task id argument; it is the first value passed to reportRewardComplete.
     */
    protected String slot;
    protected FrameLayout adContainer;
    private DismissListener dismissListener;

    public static VideoAdDialogFragment newInstance(String msg, String id, String taskCode, String taskId) {
        return withArgs(new VideoAdDialogFragment(), msg, id, taskCode, taskId);
    }

    /**
     * Generic so that each subclass's newInstance keeps its own type. The values go through
     * setArguments, so they survive the system recreating the fragment.
     */
    static <T extends VideoAdDialogFragment> T withArgs(T fragment, String msg, String id, String taskCode, String taskId) {
        Bundle args = new Bundle();
        args.putString(DATA_ARG, msg);
        args.putString(ID_ARG, id);
        args.putString(TASK_CODE_ARG, taskCode);
        args.putString(TASK_ID_ARG, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the no-title style and the theme take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.NoticeDialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            adUuId = args.getString(ID_ARG);
            taskCode = args.getString(TASK_CODE_ARG);
            slot = args.getString(TASK_ID_ARG);
            // Gson returns null instead of throwing for a null data argument, so rewardBean can
            // still be null after this block.
            try {
                rewardBean = new Gson().fromJson(args.getString(DATA_ARG), RewardBean.class);
            } catch (JsonSyntaxException e) {
                rewardBean = null;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_reward_ad, container, false);
        adContainer = root.findViewById(R.id.fl_reward_ad);
        root.findViewById(R.id.tv_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // showAd runs only with a parsed reward, because every override reads rewardBean.
        if (rewardBean != null) {
            ((TextView) root.findViewById(R.id.tv_reward_amount)).setText("+" + rewardBean.getBonusAmount() + "豆豆");
            ((TextView) root.findViewById(R.id.tv_reward_desc)).setText(rewardBean.getDescription());
            showAd();
        }
        return root;
    }

    /** Plays the reward video; a video closed before its end brings no reward. */
    protected void showAd() {
        // A null or empty multiples list means no video; the dialog then just shows the reward.
        List<AdInfoBean> ads = toAds(rewardBean.getMultiplesAdInfos());
        if (ads.isEmpty()) {
            return;
        }
        // The same amount goes into the slot text and into the reward toast.
        final int bonusAmount = rewardBean.getMultipleBonusAmount();
        RewardVideoManager videoManager = RewardVideoManager.createInstance(getActivity());
        videoManager.setSlotId("看完视频，立得" + bonusAmount + "豆豆");
        videoManager.loadAds(ads, true, new RewardVideoManager.AdCallback() {
            // Only onComplete sets this and onSkipped clears it. If onAdClosed comes while it is
            // still false, for example after a skip or an early close, the user gets the no-reward
            // toast instead.
            boolean completed;

            @Override
            public void onAdLoaded(Object data) {
            }

            @Override
            public void onAdShown(String source, int index) {
            }

            @Override
            public void onAdLoadFailed(String source, int index, String errorCode) {
            }

            @Override
            public void onAdClosed(String source, int index, boolean rewarded) {
                // getContext() is null once the fragment is detached, for example when the dialog
                // was closed while the video played. The application context keeps the toast from
                // holding the activity.
                if (!completed && getContext() != null) {
                    RewardNotifier.showDialogMessage(getContext().getApplicationContext(), "抱歉未获得奖励", "因为视频未播放完");
                }
            }

            @Override
            public void onSkipped(int index) {
                completed = false;
            }

            @Override
            public void onAdRequested(String source, int index) {
            }

            @Override
            public void onAdClicked(String source, int index) {
            }

            @Override
            public void onComplete() {
                completed = true;
                // Reports the task id, task code and uuid read from the arguments; the last value
                // is passed as null.
                AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                if (getContext() != null) {
                    RewardNotifier.showRewardAmount(getContext().getApplicationContext(), bonusAmount);
                }
            }

            @Override
            public void onAllFinished() {
            }
        });
    }

    /** Shows the reward's "may like" ads, as ad entries of this task, in the given style. */
    protected void showMayLikeAds(int style) {
        // Draws into adContainer, which is set in onCreateView, so this must run after the view is
        // inflated. The event callbacks do nothing.
        BannerAdManager.newInstance(getActivity()).show(toAds(rewardBean.getMayLikeAdInfos()), style, adContainer,
                new BannerAdManager.AdEventCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDoudouViewShown(View view) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
    }

    /**
     * Treats null as an empty list. Items are changed in place, so the RewardBean's own entries
     * also carry the task code and uuid afterwards.
     */
    private List<AdInfoBean> toAds(List<? extends RewardBean.MayLikeAdInfosBean> items) {
        List<AdInfoBean> ads = new ArrayList<>();
        if (items == null) {
            return ads;
        }
        for (RewardBean.MayLikeAdInfosBean item : items) {
            item.setTaskCode(taskCode);
            item.setUuId(adUuId);
            ads.add(item);
        }
        return ads;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clearing the listener after the call means it fires at most once, even if onDismiss runs
        // again.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    /**
     * The listener is a plain field and not part of the arguments, so it is lost when the fragment
     * is recreated and must be set again.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
