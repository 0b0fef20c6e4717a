/*
 * Shows a loading screen and forwards a service item's configured action to UrlRouter when the
 * fragment becomes visible. newInstance stores the service item and position as arguments.
 * onCreateView parses the item's value into an ActionBean and shows the loader, and it launches at
 * once if the fragment is already visible; setUserVisibleHint launches again on each later
 * visibility. The fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy; in between, a type-4 event received while visible sends MainActivity back one tab.
 */
package app.browser;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.bean.ExportationResult.DataBean.ItemsBean.ActionBean;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.shuixin.cywz.R;
import com.valrevik.base.widget.LoadingView;

import app.holder.DialogShowEvent;
import app.router.UrlRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

// 解析服务配置中的跳转参数，并在可见时执行跳转
public class SecondLaunchFragment extends ServiceLaunchFragment {

    /**
     * launchAction compares these against launchParams.tab; a match replaces the bean's launch
     * value before routing.
     */
    public static final String TAB_WEB = "SECOND_LAUNCH_WEB";
    public static final String TAB_SDK = "SECOND_LAUNCH_SDK";

    public ViewGroup rootView;

    public LoadingView loadingView;

    public ActionBean actionBean;
    public Handler handler;
    public Runnable jumpRunnable;

    /**
     * Arguments go under "extra_service" and "extra_position"; the service item must be
     * Serializable.
     */
    public static SecondLaunchFragment newInstance(ServiceItemInfo serviceItemInfo, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", serviceItemInfo);
        bundle.putInt("extra_position", position);
        SecondLaunchFragment fragment = new SecondLaunchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 收到类型为 4 的事件且当前可见时，让 MainActivity 切换到前一个位置
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTabEvent(DialogShowEvent event) {
        // The visibility check means only the page on screen reacts to the shared event.
        if (event.type == 4 && getUserVisibleHint()) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Clamps at zero: position 3 goes to 2, while position 0 stays 0.
                mainActivity.switchToPreviousTab(position > 0 ? position - 1 : position);
            }
        }
    }

    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps repeat
        // onCreate calls from failing.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_second_launch_layout,
                container, false);
        // Parsing must come before launchAction, which reads actionBean; initView runs first so
        // the loader shows while routing.
        parseActionBean();
        initView();
        // This covers a fragment that is already visible when its view is built, since the hint
        // may have arrived before it was added.
        if (getUserVisibleHint()) {
            launchAction();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView = null;
        }
        if (handler != null) {
            // Removing the pending jump keeps it from running against a destroyed fragment.
            handler.removeCallbacks(jumpRunnable);
            handler = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The launch repeats on every visible hint once added, and the rewritten launch value
        // persists on the bean.
        if (isVisibleToUser && isAdded()) {
            launchAction();
        }
    }

    private void initView() {
        loadingView = rootView.findViewById(R.id.loading_view);
        showLoading();
        loadingView.setLoadText("正在为您跳转~");
    }

    private void parseActionBean() {
        if (serviceItem != null) {
            try {
                // A malformed value throws JSONException and leaves actionBean null, so
                // launchAction then does nothing.
                JSONObject jsonObject = new JSONObject(serviceItem.getValue());
                actionBean = new Gson().fromJson(jsonObject.toString(), ActionBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initJumpRunnable() {
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                launchAction();
            }
        };
    }

    private void launchAction() {
        String actionStr = null;
        if (actionBean != null) {
            // 根据 tab 类型改写 launch 值后再交给路由
            String tab = actionBean.getLaunchParams().getTab();
            if (TextUtils.equals(TAB_SDK, tab)) {
                actionBean.setLaunch("launch_vc_ad_tosdk_download");
            } else if (TextUtils.equals(TAB_WEB, tab)) {
                actionBean.setLaunch("launch_vc_webView");
            }
            actionStr = new Gson().toJson(actionBean);
        }
        // actionStr is empty only when no bean was parsed.
        if (TextUtils.isEmpty(actionStr)) {
            return;
        }
        UrlRouter.launch(getActivity(), actionStr);
    }

    public void hideLoading() {
        // The visibility check makes repeated hide calls no-ops.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
