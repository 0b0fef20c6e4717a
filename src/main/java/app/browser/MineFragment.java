/*
 * Builds a page with an account header (avatar and name) above a list of service entries, and each
 * entry opens its service when tapped. Account events arrive as Handler messages, which are
 * registered with AccountManager in onCreateView and removed in onDestroy; they refresh either the
 * header or the data. The list adapter reads serviceItems directly, so any code that fills that
 * list must call refreshList afterwards. Tapping an entry that needs a login defers the launch
 * until an account attaches. Arguments are stored by newInstance and read back in
 * ServiceLaunchFragment.onCreate.
 */
package app.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardetor.bearsports.account.bean.UserInfo;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuixin.cywz.R;

import account.manager.AccountManager;
import app.analytics.StatsReporter;
import app.service.ServiceLauncher;
import app.config.EnvConfig;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;

public class MineFragment extends ServiceLaunchFragment implements View.OnClickListener {
    public ImageView avatarView;
    public TextView nameView;
    public RecyclerView listView;
    /**
     * Stays null until filled; while it is null the adapter reports zero rows instead of failing.
     */
    public ArrayList<ServiceItemInfo> serviceItems;
    public Handler handler;

    /**
     * Avatar images are cropped to a circle and cached only in memory. They fall back to the login
     * avatar while loading, on failure and for an empty address.
     */
    public DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.avatar_login)
            .showImageOnFail(R.drawable.avatar_login)
            .showImageForEmptyUri(R.drawable.avatar_login)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * List icons are cached both in memory and on disk, and fall back to the default icon while
     * loading, on failure and for an empty address.
     */
    public DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .showImageForEmptyUri(R.drawable.default_icon)
            .build();

    private void refreshList() {
        // Handler messages can arrive after the fragment is detached, so the list is touched only
        // while the fragment is added.
        if (!isAdded()) return;
        this.listView.getAdapter().notifyDataSetChanged();
    }

    private void openUserInfo() {
    }

    /**
     * Removes any earlier handler first, so a recreated view does not leave two handlers receiving
     * the same account messages. The Handler binds to the looper of the calling thread, which here
     * is the main thread running onCreateView.
     */
    private void registerMessageHandler() {
        if (handler != null) {
            AccountManager.getInstance().removeHandler(handler);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A message with what 11001 reloads the data, and 11024 redraws the account
                    // header; every other code is ignored.
                    case 11001: {
                        refreshData();
                        break;
                    }
                    case 11024: {
                        updateUserInfo();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // The same handler is registered under keys 1 and 9, so messages from both reach the
        // switch above.
        AccountManager.getInstance().addHandler(1, handler);
        AccountManager.getInstance().addHandler(9, handler);
    }

    private void updateUserInfo() {
        // Also reached from handler messages, so it returns early when detached rather than
        // touching views.
        if (!isAdded()) return;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getIcon(), this.avatarView, this.avatarOptions);
            this.nameView.setText(userInfo.getPetname());
        } else {
            this.avatarView.setImageResource(R.drawable.avatar_default);
            this.nameView.setText("点击登录");
        }
        refreshList();
    }

    private void refreshData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header row is handled here; list rows have their own listener in
        // ServiceViewHolder.
        if (id == R.id.user_layout) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                openUserInfo();
                StatsReporter.reportEvent(getContext(), "mine_info_click");
            } else {
                // When logged out, this clears the AccountManager attach listener, which is where
                // list rows park a deferred launch.
                AccountManager.getInstance().clearAttachListener();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        view.findViewById(R.id.user_layout).setOnClickListener(this);
        this.avatarView = view.findViewById(R.id.avatar);
        this.nameView = view.findViewById(R.id.name);
        this.listView = view.findViewById(R.id.recycler_view);
        this.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new RecyclerView.Adapter<ServiceViewHolder>() {
            @Override
            public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ServiceViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_my_list, parent, false));
            }

            @Override
            public void onBindViewHolder(ServiceViewHolder holder, int position) {
                holder.bind(serviceItems.get(position));
                // The last row hides its underline. bind turns the underline back on for recycled
                // holders, so a row that stops being last shows it again.
                if (position == getItemCount() - 1) {
                    holder.hideUnderline();
                }
            }

            @Override
            public int getItemCount() {
                return serviceItems != null ? serviceItems.size() : 0;
            }
        });
        // Runs after the views are assigned, because it writes into avatarView and nameView.
        updateUserInfo();
        if (EnvConfig.isTestEnv()) {
            EnvConfig.addDebugOverlay((ViewGroup) view, getContext());
        }
        registerMessageHandler();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler may still be null here if onCreateView never ran.
        AccountManager.getInstance().removeHandler(handler);
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this method and setUserVisibleHint reload data. Together they cover a page that
        // becomes visible by resuming and one that becomes visible inside a pager.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    /**
     * The keys come from ServiceLaunchFragment, whose onCreate reads them back into serviceItem
     * and position.
     */
    public static MineFragment newInstance(ServiceItemInfo serviceItem, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SERVICE, serviceItem);
        bundle.putInt(EXTRA_POSITION, position);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ServiceItemInfo item;
        public ImageView iconView;
        public TextView titleView;
        public View underlineView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            underlineView = itemView.findViewById(R.id.underline);
        }

        @Override
        public void onClick(View view) {
            // With no item bound, a tap does nothing and nothing is reported.
            if (item != null) {
                if (item.getMustLogin()) {
                    AccountManager accountManager = AccountManager.getInstance();
                    if (!accountManager.isLoggedIn()) {
                        // A logged-out user does not get an immediate launch. Instead, the
                        // listener launches once an account attaches, reading the holder's item at
                        // that moment, which may differ if the holder was rebound in the meantime.
                        accountManager.setAttachListener(new AccountManager.OnAccountAttachListener() {
                            @Override
                            public void onAccountAttach() {
                                ServiceLauncher.launch(ServiceViewHolder.this.item, itemView.getContext());
                            }
                        });
                    } else {
                        ServiceLauncher.launch(item, itemView.getContext());
                    }
                } else {
                    ServiceLauncher.launch(item, itemView.getContext());
                }
                // The click is reported with the holder's current adapter position, whether the
                // launch ran now or was deferred.
                StatsReporter.reportEventWithIntPosition(getContext(), "mine_list_click", getAdapterPosition());
            }
        }

        public void bind(ServiceItemInfo item) {
            this.item = item;
            // The holder is its own click listener, and it is set on every bind so that the whole
            // row responds.
            itemView.setOnClickListener(this);
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.getIcon(), iconView, defaultOptions);
                titleView.setText(item.getSummary());
                // Shows the underline again because a recycled holder may have hidden it while it
                // was the last row.
                underlineView.setVisibility(View.VISIBLE);
            }
        }

        public void hideUnderline() {
            if (underlineView != null) {
                underlineView.setVisibility(View.GONE);
            }
        }
    }
}
