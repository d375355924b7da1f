/*
 * Shows the user's shopping cart as a paged RecyclerView. From it the user can select items,
 * change quantities, delete items, move them to favorites, or open order confirmation with the
 * selected items. Server results from ApiRequests callbacks are written into cartItems, the list
 * handed to CartAdapter, and each change to that list is followed by notifyDataSetChanged and
 * usually updateTotals. selectedCount is kept next to each item's selected flag, and it is reset
 * whenever items are reloaded from page 1 or removed. Every network call goes through the
 * requestFinished gate, so a call made while another is pending returns without doing anything.
 */
package com.yl.xiliculture.shoppingcart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionArrResponse;
import com.yl.xiliculture.net.model.DeleteCartModel.DeleteCartResponse;
import com.yl.xiliculture.net.model.GetCartListModel.GetCartGiftBean;
import com.yl.xiliculture.net.model.GetCartListModel.GetCartListData;
import com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse;
import com.yl.xiliculture.net.model.UpdateCartModel.UpdateCartResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.shoppingcart.activity.EnsureOrderActivity;
import com.yl.xiliculture.shoppingcart.cart.CartAdapter;
import com.yl.xiliculture.shoppingcart.cart.CartGoods;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment {
    private static final String TAG = "ShoppingCartFragment";
    /**
     * 根布局
     */
    private View rootView;
    /**
     * Label on the right of the title bar, taken from TitleBarLayout. Its text switches between
     * the management and finish strings, and that text decides whether the management layout is
     * shown.
     */
    private TextView titleRightText;
    /**
     * Backing list given to CartAdapter when it is built; it is cleared and added to in place,
     * never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<CartGoods> cartItems = new ArrayList<CartGoods>();
    private CartAdapter adapter;//适配器

    private RelativeLayout managementLayout;//购物车管理布局

    private TextView allSelectText;//全选
    /**
     * Changed by onSelectClick, set by select-all, and reset to 0 on a page-1 reload or after
     * removal; it sizes the favorites id array and shows when every item is selected.
     */
    private int selectedCount = 0;//选中的数量

    /**
     * Read from the "userInfo" preferences by loadUserBm; it is -1 when no value is stored.
     */
    private int userBm;//用户编码
    /**
     * Next page to request. reloadCart sets it to 1 and each code-200 list response increments it,
     * so after page 1 loads it holds 2.
     */
    private int pageIndex = 1;//分页索引
    /**
     * Updated on every scroll and compared with the item count to decide when to load the next
     * page.
     */
    private int lastVisiblePosition = 0;//最后一个可见的项目
    /**
     * Page count reported by the server; loading more stops once pageIndex goes past it.
     */
    private int totalPages = 0;//总共页数

    private TextView totalNumberText;//商品总数量
    private TextView totalMoneyText;//商品总价

    private LinearLayout balanceLayout;//结算布局
    private ImageView emptyImage;//空占位图片

    private SwipeRefreshLayout refreshLayout;//刷新布局
    /**
     * Handler with no arguments binds to the Looper of the thread that creates the fragment;
     * refreshRunnable is posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Runs one second after a pull-to-refresh. It reloads page 1 only when the network is
     * connected, otherwise it shows a toast, and in every case it stops the refresh spinner.
     */
    private Runnable refreshRunnable = new Runnable(){
        @Override
        public void run() {
            if(getContext() != null){
                if(BaseActivity.isNetworkConnected(getContext())){
                    reloadCart();
                }else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping_cart_layout, container, false);
        // Reference kept so later code can change this label's text and visibility directly.
        titleRightText = TitleBarLayout.getTitleRightText();//本页标题栏的右侧标签

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TitleBarLayout.setBackImgVisibility(false);//设置标题栏左边返回按钮的可见性
        TitleBarLayout.setTitleText(R.string.text_shopping_cart);//设置标题栏标题
        TitleBarLayout.setTitleRightText(R.string.text_title_right_management);//设置标题栏右边标题

        // The scroll listener installed here reads refreshLayout, which is assigned just below;
        // scroll callbacks only run after this method has returned.
        initRecyclerView();//初始化 RecyclerView

        refreshLayout = rootView.findViewById(R.id.shopping_cart_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onRefresh");
                // The reload is delayed by one second, and the runnable itself clears the spinner
                // afterwards.
                handler.postDelayed(refreshRunnable, 1000);
            }
        });

        emptyImage = rootView.findViewById(R.id.empty_shopping_image);//初始化空占位图片

        //结算布局可见状态
        balanceLayout = rootView.findViewById(R.id.shopping_cart_balance_layout);//初始化结算布局
        // Starting visibility only; requestCartList sets these views again after every list
        // response.
        if (cartItems.isEmpty()) {//如果集合为 空
            TitleBarLayout.setTitleRightTextVisibility(false);//标题右侧标签的可见性为 不可见
            balanceLayout.setVisibility(View.GONE);//设置结算布局可见性为不可见
        } else {
            TitleBarLayout.setTitleRightTextVisibility(true);//标题右侧标签的可见性为 可见
            balanceLayout.setVisibility(View.VISIBLE);//设置结算布局可见性为可见
        }

        //初始化管理布局
        managementLayout = rootView.findViewById(R.id.shopping_cart_management_layout);
        managementLayout.setVisibility(View.GONE);//设置管理布局不可见

        // Management mode is toggled by comparing the label's current text with the management
        // string. The first tap shows the transfer and delete bar and changes the label to finish.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = titleRightText.getText().toString();
                if (text != null) {
                    if (text.equals(getString(R.string.text_title_right_management))) {
                        titleRightText.setText(R.string.text_title_right_finish);
                        managementLayout.setVisibility(View.VISIBLE);//设置管理布局可见
                    } else {
                        titleRightText.setText(R.string.text_title_right_management);
                        managementLayout.setVisibility(View.GONE);//设置管理布局不可见
                    }
                }
            }
        });

        TextView transformText = rootView.findViewById(R.id.shopping_cart_transform_text);//初始化转存为关注
        //转存为关注的点击事件处理
        transformText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCount == 0) {//如果选择的数量为 0
                    Toast.makeText(getContext(), R.string.text_no_select_gifts, Toast.LENGTH_SHORT).show();
                } else {//如果选择的数量不为 0
                    // The array size comes from selectedCount, and the array is filled in list
                    // order. For example, items [A selected, B, C selected] with selectedCount 2
                    // give [A id, C id]. This depends on selectedCount matching the number of
                    // selected flags.
                    int[] cartIds = new int[selectedCount];
                    int j = 0;
                    for (int i = 0; i < cartItems.size(); i++) {
                        CartGoods cartGoods = cartItems.get(i);
                        if (cartGoods.isSelected()) {
                            cartIds[j] = cartGoods.getCartId();
                            j++;
                        }
                    }
                    moveToFavorites(userBm, cartIds);//转存为关注
                }
            }
        });

        TextView deleteText = rootView.findViewById(R.id.shopping_cart_delete_text);//初始化删除标签
        //删除标签的点击事件处理
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedCount == 0){//如果选择的数量为 0
                    Toast.makeText(getContext(), R.string.text_no_select_gifts, Toast.LENGTH_SHORT).show();
                }else {//如果选择的数量不为 0
                    // Builds a comma-separated id list; ids 5 and 9 produce "5,9," before the
                    // trailing comma is cut below.
                    String cartCodes = "";
                    for (int i = 0; i < cartItems.size(); i++) {
                        CartGoods cartGoods = cartItems.get(i);
                        if (cartGoods.isSelected()) {
                            cartCodes += (cartGoods.getCartId() + ",");
                        }
                    }
                    // Removes the final comma. At least one selected item exists here, because
                    // selectedCount is not 0.
                    cartCodes = cartCodes.substring(0,cartCodes.length() - 1);
                    deleteCart(userBm, cartCodes);
                }
            }
        });

        allSelectText = rootView.findViewById(R.id.shopping_cart_all_select_text);//初始化全部选择
        //全部选择的点击事件处理
        allSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the label's selected state; setAllSelected updates flags,
                // adapter and totals, then the counter is set to match.
                if(allSelectText.isSelected()){//如果全选是选中状态
                    setAllSelected(false);//取消全部选择
                    selectedCount = 0;
                }else {//如果全选是未选中状态
                    setAllSelected(true);//全部选择
                    selectedCount = cartItems.size();
                }

            }
        });

        totalNumberText = rootView.findViewById(R.id.shopping_cart_goods_total_number);//商品总数量
        totalMoneyText = rootView.findViewById(R.id.shopping_cart_goods_total_money);//商品总价

        // Fills the total labels with zeros, or with sums of any items already selected.
        updateTotals();//更新数量和金额的合计

        LinearLayout balanceBtnLayout = rootView.findViewById(R.id.shopping_cart_balance_button_layout);
        //结算按钮的点击事件处理
        balanceBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the selected items in list order. Their totals are read from the labels
                // that updateTotals keeps in step with the selection, so the order page receives
                // formatted text.
                List<CartGoods> cartGoodsList = new ArrayList<CartGoods>();
                for (int i = 0; i < cartItems.size(); i++) {
                    CartGoods cartGoods = cartItems.get(i);
                    if (cartGoods.isSelected()) {
                        cartGoodsList.add(cartGoods);
                    }
                }

                if (cartGoodsList.isEmpty()) {
                    Toast.makeText(getContext(), R.string.text_no_select_gifts, Toast.LENGTH_SHORT).show();
                } else {
                    String totalMoney = totalMoneyText.getText().toString();
                    String totalNumber = totalNumberText.getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("balance_total_money", totalMoney);
                    bundle.putString("balance_total_number", totalNumber);
                    // The cast holds because ArrayList implements Serializable.
                    bundle.putSerializable("balance_ensure_order_list", (Serializable) cartGoodsList);
                    launchActivity(bundle, EnsureOrderActivity.class);
                }
            }
        });
        // Loads the user code before onStart calls reloadCart with it.
        loadUserBm();
    }

    /**
     * Empties the list and counter and then reloads page 1; requestCartList replaces the list
     * again when page 1 arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart");
        if(!cartItems.isEmpty()){
            cartItems.clear();
            selectedCount = 0;
        }
        reloadCart();
    }

    /**
     * When the fragment is shown again, it re-reads the user code and reloads page 1. updateTotals
     * runs now with the current list and runs again when the response arrives.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isHidden()){
            loadUserBm();
            reloadCart();//重新加载购物车
            updateTotals();//更新数量和金额的合计
        }
        LogUtils.debug(TAG,"onHiddenChanged");
    }

    /**
     * Always asks for the first page with 10 items; the request is dropped if another one is still
     * pending.
     */
    private void reloadCart(){
        pageIndex = 1;
        requestCartList(pageIndex, 10, userBm);
    }

    private void loadUserBm() {
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            userBm = preferences.getInt("yluseBm", -1);
            LogUtils.debug(TAG, "" + userBm);
        }
    }

    /**
     * 请求购物车列表
     */
    private void requestCartList(int pageIndex, int pageSize, int userBm) {
        // Single-request gate shared with update, delete and favorites calls; it is closed here
        // and reopened in both callbacks.
        if(!requestFinished){
            return;
        }
        requestFinished = false;

        DialogUtils.showLoadingDialog(getActivity(), getResources().getString(R.string.text_data_loading));
        ApiRequests.requestCartList(pageIndex, pageSize, userBm, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, response.code() + "");
                GetCartListResponse cartListResponse = (GetCartListResponse) response.body();
                // Only a non-null body with code 200 changes the list; any other result leaves the
                // list as it is and shows a toast.
                if (cartListResponse != null && cartListResponse.code == 200) {
                    GetCartListData data = cartListResponse.data;
                    if(data != null){
                        // `other` carries the paging data; when it is absent, totalPages keeps its
                        // previous value.
                        if (data.other != null) {
                            LogUtils.debug(TAG, "" + data.other.totalPage);
                            LogUtils.debug(TAG, "" + data.other.totalResult);

                            totalPages = data.other.totalPage;
                        }
                        List<GetCartGiftBean> refreshList  = data.list;
                        List<CartGoods> cartGoodsList = new ArrayList<CartGoods>();
                        if (refreshList != null) {
                            for (GetCartGiftBean partData : refreshList) {
                                // Each server bean becomes an unselected CartGoods, with the
                                // fields passed in the order of the CartGoods constructor.
                                cartGoodsList.add(new CartGoods(false, partData.xlgwcBm, partData.xlspBm, partData.xlspSl, partData.xlsptpLj, partData.xlspMc, partData.xlspMs, partData.xlremark, partData.xlxsjJe, partData.xldqKc));
                            }
                            //刷新
                            if(ShoppingCartFragment.this.pageIndex == 1){
                                // Page 1 replaces the whole list and its selection; later pages
                                // are appended after existing items.
                                cartItems.clear();
                                selectedCount = 0;//选中的项目随列表一起清除
                            }
                            cartItems.addAll(cartGoodsList);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // Shows the "empty" toast only when nothing is already on screen.
                        if(cartItems.isEmpty()){
                            showToast(R.string.text_query_empty);
                        }
                    }
                    // Increments on every code-200 response, including ones whose data or list is
                    // null.
                    ShoppingCartFragment.this.pageIndex++;
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug(TAG, "" + response.toString());
                }

                // After any response the select-all label is cleared, and the totals are
                // recomputed from the current flags.
                allSelectText.setSelected(false);//取消全选
                updateTotals();//更新数量和金额的合计
                // Empty placeholder, right label and balance bar follow whether the list is now
                // empty.
                if (cartItems.isEmpty()) {
                    emptyImage.setVisibility(View.VISIBLE);
                    titleRightText.setVisibility(View.GONE);//标题右侧标签的可见性为 不可见
                    balanceLayout.setVisibility(View.GONE);//设置结算布局可见性为不可见
                } else {
                    emptyImage.setVisibility(View.GONE);
                    titleRightText.setVisibility(View.VISIBLE);//标题右侧标签的可见性为 可见
                    balanceLayout.setVisibility(View.VISIBLE);//设置结算布局可见性为可见
                }

                DialogUtils.dismissDialog();
                // Reopens the gate. Both callbacks must do this, or every later request would
                // return at the gate check.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * 更新数量和金额的合计
     */
    private void updateTotals() {
        // Sums only selected items. For example, 2 items at 15.5 plus 1 at 30 give a number of 3
        // and money of 61.0, which FormatUtils.formatAmount then formats.
        int totalNumber = 0;
        double totalMoney = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            CartGoods cartGoods = cartItems.get(i);
            if (cartGoods.isSelected()) {
                int number = cartGoods.getNumber();
                totalNumber += number;
                totalMoney += cartGoods.getPrice() * number;
            }
        }
        totalNumberText.setText(String.valueOf(totalNumber));
        totalMoneyText.setText(FormatUtils.formatAmount(totalMoney));
    }
    //===================================购物车商品项全部选择 开始======================================
    private void setAllSelected(boolean allSelected) {
        // Sets every item and the label to one state; selectedCount is left to the caller.
        allSelectText.setSelected(allSelected);
        for (int i = 0; i < cartItems.size(); i++) {
            CartGoods cartGoods = cartItems.get(i);
            cartGoods.setSelected(allSelected);
        }
        adapter.notifyDataSetChanged();//刷新数据
        updateTotals();//更新数量和金额的合计
    }
    //====================================购物车商品项全部选择 结束====================================

    //===========================初始化购物车RecyclerView,为其设置适配器、布局管理器等 开始============================
    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // The adapter is built on cartItems, so changes to that list show up after
        // notifyDataSetChanged.
        adapter = new CartAdapter(getContext(), cartItems);//适配器

        RecyclerView recyclerView = rootView.findViewById(R.id.shopping_cart_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());//布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);//禁用嵌套滑动

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops, the last visible item is within two of
                // the end, no request is pending, and pages remain. With 10 items, last position
                // 8, pageIndex 2 and totalPages 3, the check 8+2>=10 passes and page 2 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 2)>=layoutManager.getItemCount() && requestFinished && pageIndex <= totalPages) {
                            requestCartList(pageIndex, 10, userBm);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Pull-to-refresh is enabled only while the first attached child's top is not
                // above the list's top; when there are no children it stays enabled.
                int firstVisibleItem = 0;
                if (view != null && view.getChildCount() != 0) {
                    firstVisibleItem = view.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(firstVisibleItem >= 0);

                // Saved for the next onScrollStateChanged check.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter.setItemClickListener(new CartAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores rapid repeat taps so the detail screen is not opened twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                CartGoods cartGoods = cartItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", cartGoods.getGoodsType());
                bundle.putInt("goods_code", cartGoods.getGoodsCode());
                // The detail activity is started by its class name, so this module does not import
                // that class.
                startActivityByName(bundle, "com.yl.xiliculture.home.activity.GiftDetailActivity");
            }

            @Override
            public void onSelectClick(View view, int position) {
                // Toggles one item and keeps selectedCount and the select-all label in step; the
                // label turns on only when the count reaches the list size.
                CartGoods cartGoods = cartItems.get(position);
                if (cartGoods.isSelected()) {//如果商品项已选择
                    cartGoods.setSelected(false);
                    selectedCount--;
                    LogUtils.debug(TAG, "onSelectStatusClick:数列大小" + selectedCount);
                    if (allSelectText.isSelected()) {
                        allSelectText.setSelected(false);
                    }
                } else {//如果商品项未选择
                    cartGoods.setSelected(true);
                    selectedCount++;
                    LogUtils.debug(TAG, "" + selectedCount);
                    if (selectedCount == cartItems.size()) {
                        allSelectText.setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();//刷新数据
                updateTotals();//更新数量和金额的合计
            }

            @Override
            public void onMinusClick(View view, int position) {
                CartGoods cartGoods = cartItems.get(position);
                // Sends the quantity minus one; the local item changes only after the server
                // accepts it in updateCartNumber.
                updateCartNumber(cartGoods.getCartId(), cartGoods.getNumber() - 1, position);
            }

            @Override
            public void onPlusClick(View view, int position) {
                CartGoods cartGoods = cartItems.get(position);
                // Sends the quantity plus one; as with minus, the local value changes only on a
                // code-200 reply.
                updateCartNumber(cartGoods.getCartId(), cartGoods.getNumber() + 1, position);
            }

            // No handling here; typed quantities arrive through NumberChangeListener below.
            @Override
            public void onEditClick(View view, int position) {

            }
        });

        adapter.setNumberChangeListener(new CartAdapter.NumberChangeListener() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, int position) {

            }

            @Override
            public void onAfterTextChanged(Editable s, EditText numberEt, int position) {
                // Clamps a typed quantity on the local item only. Empty or leading-zero text
                // becomes 1, and a value above stock becomes the stock: with max 5, "8" gives 5
                // and "03" gives 1. No server call or totals update happens here.
                CartGoods cartGoods = cartItems.get(position);

                String text = s.toString();
                if(text.isEmpty() || (text.charAt(0)=='0')){//如果输入框中的是空字符串或以0开头(包含0)
                    cartGoods.setNumber(1);
                }else {//输入框中输入的不是空字符串
                    int inputNumber = Integer.parseInt(s.toString());//输入框中输入的数字

                    int maxNumber = cartGoods.getMaxNumber();//最大库存数量
                    if (inputNumber > maxNumber) {//如果输入的数字大于最大库存数量
                        cartGoods.setNumber(maxNumber);
                    } else {//如果输入的数字小于或者等于最大库存数量
                        // Integer.valueOf gives the same value as inputNumber above.
                        cartGoods.setNumber(Integer.valueOf(text));
                    }
                }
            }
        });
    }
    //======================================初始化购物车RecyclerView 结束======================================

    //============================================修改购物车商品数量 开始=========================================
    private void updateCartNumber(int cartId, final int number, final int position) {
        // The same gate as the list request, so a quantity change is dropped while any other call
        // is pending.
        if(!requestFinished){
            return;
        }
        requestFinished = false;

        // Loading dialog with an empty message while the update runs.
        DialogUtils.showLoadingDialog(getActivity(), "");
        ApiRequests.requestUpdateCart(cartId, number, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, response.code() + "");
                UpdateCartResponse updateCartResponse = (UpdateCartResponse) response.body();
                if (updateCartResponse != null) {
                    if (updateCartResponse.code == 200) {
                        // Position was captured at tap time; the item is looked up by it again
                        // when the reply arrives.
                        CartGoods cartGoods = cartItems.get(position);
                        cartGoods.setNumber(number);

                        adapter.notifyDataSetChanged();//刷新数据
                        updateTotals();//更新数量和金额的合计
                    } else {
                        // On a non-200 code the server's own message is shown and the local
                        // quantity is left as it was.
                        showToast(updateCartResponse.msg);
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug(TAG, "" + response.toString());
                }

                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
    //==============================================修改购物车商品数量 结束========================================

    //=============================================删除购物车 开始===============================================
    private void deleteCart(int userBm, String cartIds) {
        // Deletes the given comma-separated cart ids for the user; on success the selected items
        // are also removed locally.
        if(!requestFinished){
            return;
        }
        requestFinished = false;

        DialogUtils.showLoadingDialog(getActivity(), "");
        ApiRequests.requestDeleteCart(userBm, cartIds, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, response.code() + "");
                DeleteCartResponse deleteCartResponse = (DeleteCartResponse) response.body();
                if (deleteCartResponse != null) {
                    if (deleteCartResponse.code == 200) {
                        // Removes items by their selected flag, not by the ids that were sent.
                        removeSelectedItems();//删除选中的项目
                    } else {
                        showToast(deleteCartResponse.msg);
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug(TAG, "" + response.toString());
                }

                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
    //===================================删除购物车 结束=========================================

    /**
     * 删除选中的项目
     */
    private void removeSelectedItems() {
        // Removing through the Iterator avoids ConcurrentModificationException during traversal.
        Iterator<CartGoods> it = cartItems.iterator();
        while (it.hasNext()) {
            CartGoods cartGoods = it.next();
            if (cartGoods.isSelected()) {//如果该商品项已选择
                it.remove();
            }
        }

        // Every selected item has just been removed, so nothing is left selected.
        selectedCount = 0;
        if (cartItems.isEmpty()) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        updateTotals();//更新数量和金额的合计

        // Once the cart is empty, it hides the balance bar, the right label and the management
        // layout; the label text is left as it was.
        if (cartItems.isEmpty()) {
            balanceLayout.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);//标题右侧标签的可见性为 不可见
            managementLayout.setVisibility(View.GONE);//设置管理布局不可见
        }
    }

    //============================添加收藏(数组方式) 开始===================================
    /*
     * 转存为关注
     *
     * 转存为关注成功后移除对应的商品项
     */
    private void moveToFavorites(int userBm, int[] shoppingCartIds) {
        // Sends selected cart ids to favorites through the same gate. Success removes those items
        // locally, and the server message is shown in both cases.
        if(!requestFinished){
            return;
        }
        requestFinished = false;

        DialogUtils.showLoadingDialog(getActivity(), "");
        ApiRequests.requestAddCollectionArray(userBm, shoppingCartIds, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, response.code() + "");
                AddCollectionArrResponse addCollectionResponse = (AddCollectionArrResponse) response.body();
                if (addCollectionResponse != null) {
                    if (addCollectionResponse.code == 200) {
                        removeSelectedItems();//删除选中的项目
                        // The toast comes after removal, so the list has already changed when the
                        // message appears.
                        showToast(addCollectionResponse.msg);
                    } else {
                        showToast(addCollectionResponse.msg);
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug(TAG, "" + response.toString());
                }

                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A transport failure shows the network toast and reopens the gate without
                // touching the list.
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
    //====================================添加收藏(数组方式) 结束===============================================
}
