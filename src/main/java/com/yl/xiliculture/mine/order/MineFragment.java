/*
 * Shows the signed-in user's profile page, with a header of avatar and nickname, five order-status
 * entries and a set of menu rows that each open another screen. Profile values are read from the
 * "userInfo" shared preferences into fields by loadUserInfo, and refreshUi then pushes them into
 * the header views. That refresh runs on onStart, whenever the fragment is shown again, and one
 * second after a pull-to-refresh gesture when the network is up. onActivityCreated must find the
 * views and attach the listeners before the first onStart refresh, because refreshUi writes to
 * headImage and nickText.
 */
package com.yl.xiliculture.mine.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.helper.EaseHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.activity.AddressManagementActivity;
import com.yl.xiliculture.mine.activity.BrowseHistoryActivity;
import com.yl.xiliculture.mine.activity.MineCollectionActivity;
import com.yl.xiliculture.mine.activity.MineMessageActivity;
import com.yl.xiliculture.mine.activity.MineOrderActivity;
import com.yl.xiliculture.mine.activity.MineWishActivity;
import com.yl.xiliculture.mine.activity.PersonalSettingActivity;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import q.rorbin.badgeview.QBadgeView;

public class MineFragment extends BaseFragment {
    private RoundedImageView headImage;
    private TextView nickText;
    private View rootView;
    private QBadgeView paymentBadge, dropShippingBadge, deliveryBadge, commentBadge, allOrdersBadge;
    /**
     * Delays the pull-to-refresh work by 1000 ms; refreshRunnable is posted here from the refresh
     * listener.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A detached fragment has no context, so the reload and the network toast are both
            // skipped.
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    refreshUi();
                    LogUtils.debug("MineFragment", "mRefresh:");
                } else
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            // This sits outside the context check, so the spinner stops whether the reload ran,
            // the toast showed or neither happened.
            refreshLayout.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cached copies of the stored profile. loadUserInfo overwrites them on every refresh, and the
     * customer-service click reads userNickname and userAccount from here.
     */
    private String avatarUrl, userNickname, userAccount;
    /**
     * Holds -1 when the "yluseBm" key has never been stored.
     */
    private int userCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All the view lookups go through rootView, which was inflated in onCreateView, so this
        // method depends on that having run first.
        refreshLayout = rootView.findViewById(R.id.mine_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("MineFragment", "onRefresh");
                // Only schedules the reload; refreshRunnable does the work and clears the spinner
                // after the delay.
                refreshHandler.postDelayed(refreshRunnable, 1000);
            }
        });

        ImageView settingImage = rootView.findViewById(R.id.setting_mine_fragment_img);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastDoubleClick reports true the tap is dropped and no settings screen is
                // started.
                if (ClickUtils.isFastDoubleClick())
                    return;
                startActivity(new Intent(getContext(), PersonalSettingActivity.class));
            }
        });

        headImage = rootView.findViewById(R.id.mine_fragment_head_img);
        nickText = rootView.findViewById(R.id.mine_fragment_nick_text);

        // Order entries are wired first because setupOrderEntries also binds the badge views to
        // those same layouts.
        setupOrderEntries();
        setupMenuClicks();
    }

    /**
     * Reloads the fields from preferences and then updates the header, so the most recently saved
     * profile always wins.
     */
    private void refreshUi() {
        loadUserInfo();
        //设置用户头像
        if (avatarUrl != null)
            Glide.with(getContext()).load(avatarUrl).into(headImage);
        //设置用户昵称
        nickText.setText(userNickname);
        LogUtils.debug("MineFragment", avatarUrl + "");
    }

    private void loadUserInfo() {
        // Returns without touching the fields, so the previous values are kept and refreshUi shows
        // them again.
        if (getContext() == null)
            return;
        SharedPreferences sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Each missing key falls back to its default: -1 for the int and null for the strings.
        userCode = sp.getInt("yluseBm", -1);
        userAccount = sp.getString("yluseZh", null);
        userNickname = sp.getString("yluseMc", null);
        avatarUrl = sp.getString("yluseTplj", null);
        LogUtils.debug("MineFragment", userCode + "");
    }

    private void setupMenuClicks() {
        LinearLayout browseHistory = rootView.findViewById(R.id.browse_history_layout);
        browseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) return;
                startActivity(new Intent(getContext(), BrowseHistoryActivity.class));
            }
        });
        LinearLayout addressManage = rootView.findViewById(R.id.address_management_layout);
        addressManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                startActivity(new Intent(getContext(), AddressManagementActivity.class));
            }
        });
        LinearLayout messagesLayout = rootView.findViewById(R.id.mine_message_layout);
        messagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                startActivity(new Intent(getContext(), MineMessageActivity.class));
            }
        });
        LinearLayout collectionLayout = rootView.findViewById(R.id.mine_collection_layout);
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                startActivity(new Intent(getContext(), MineCollectionActivity.class));
            }
        });
        LinearLayout wishLayout = rootView.findViewById(R.id.mine_wish_layout);
        wishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                startActivity(new Intent(getContext(), MineWishActivity.class));
            }
        });
        // The customer-service row opens a chat only for a client that has logged in to the chat
        // service before; otherwise it logs in instead.
        LinearLayout sellServiceLayout = rootView.findViewById(R.id.sell_service_layout);
        sellServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                // 判断是否登录过环信服务器
                if (ChatClient.getInstance().isLoggedInBefore()) {
                    // The visitor info carries the cached nickname, which is the value from the
                    // last refresh and may be null.
                    Intent intent = new IntentBuilder(getContext()).setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                            .setTitleName("")
                            .setVisitorInfo(ContentFactory.createVisitorInfo(null).name(userNickname))
                            .setShowUserNick(true)
                            .build();
                    startActivity(intent);
                } else {
                    // Passes userAccount as both arguments. The chat screen is not opened on this
                    // tap, so the user has to tap the row again once the login has taken effect.
                    EaseHelper.loginHelp(userAccount, userAccount);
                }
            }
        });
    }

    /**
     * Each of the five entries opens MineOrderActivity and passes an "order_type" string in the
     * bundle: "0", "1", "2" and "3" for the four status rows and "10" for all orders.
     */
    private void setupOrderEntries() {
        LinearLayout paymentLayout = rootView.findViewById(R.id.order_payment_layout);
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_type", "0");
                // launchActivity belongs to BaseFragment and receives the bundle together with the
                // target class.
                launchActivity(bundle, MineOrderActivity.class);
            }
        });
        LinearLayout dropShippingLayout = rootView.findViewById(R.id.order_drop_shipping_layout);
        dropShippingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_type", "1");
                launchActivity(bundle, MineOrderActivity.class);
            }
        });
        LinearLayout deliveryLayout = rootView.findViewById(R.id.order_delivery_layout);
        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_type", "2");
                launchActivity(bundle, MineOrderActivity.class);
            }
        });
        LinearLayout commentLayout = rootView.findViewById(R.id.order_comment_layout);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_type", "3");
                launchActivity(bundle, MineOrderActivity.class);
            }
        });
        LinearLayout allOrdersLayout = rootView.findViewById(R.id.order_all_orders_layout);
        allOrdersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("order_type", "10");
                launchActivity(bundle, MineOrderActivity.class);
            }
        });

        // getContext is non-null here because this runs from onActivityCreated. Each badge is
        // bound to its own entry layout and placed at its top-end corner.
        paymentBadge = new QBadgeView(getContext());
        paymentBadge.bindTarget(paymentLayout);
        paymentBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        // The true flag tells QBadgeView that the 8 is in dp, not pixels.
        paymentBadge.setGravityOffset(8f, true);

        dropShippingBadge = new QBadgeView(getContext());
        dropShippingBadge.bindTarget(dropShippingLayout);
        dropShippingBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        dropShippingBadge.setGravityOffset(8f, true);

        deliveryBadge = new QBadgeView(getContext());
        deliveryBadge.bindTarget(deliveryLayout);
        deliveryBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        deliveryBadge.setGravityOffset(8f, true);

        commentBadge = new QBadgeView(getContext());
        commentBadge.bindTarget(commentLayout);
        commentBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        commentBadge.setGravityOffset(8f, true);

        allOrdersBadge = new QBadgeView(getContext());
        allOrdersBadge.bindTarget(allOrdersLayout);
        allOrdersBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        allOrdersBadge.setGravityOffset(8f, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("MineFragment", "onStart:");
        // Refreshes every time the fragment becomes visible, so edits saved by another screen,
        // such as PersonalSettingActivity, show up when the user returns.
        refreshUi();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reads isHidden rather than the parameter; the two hold the same value here. Showing a
        // hidden fragment again does not trigger onStart, so without this refresh the header would
        // keep stale data after a tab switch.
        if (!isHidden()) {
            LogUtils.debug("MineFragment", "onHiddenChanged:");
            refreshUi();
        }
    }
}
