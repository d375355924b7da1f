/*
 * Shows one order's logistics trace. onCreate reads the user code and order number from the
 * launching intent's extras, binds the header views and starts loadLogistics. That load fills the
 * carrier name, tracking number, status text and the shared logisticsItems list that the
 * RecyclerView adapter renders. A pull-to-refresh gesture posts refreshTask, which repeats the
 * same load for the same user and order. The requestFinished flag is cleared when a load starts
 * and set again in both callbacks, so at most one load is in flight and calls made meanwhile are
 * dropped.
 */
package com.yl.xiliculture.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.logistic.LogisticAdapter;
import com.yl.xiliculture.mine.list.logistic.LogisticMessage;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsData;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsMsg;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsMsgData;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 物流信息页面
 */
public class LogisticDetailActivity extends BaseActivity {

	private TextView statusText;         /*物流状态*/
	private TextView companyNameText;   /*物流公司名称*/
	private TextView orderNoText;       /*物流单号*/
	private SwipeRefreshLayout swipeRefreshLayout;       /*下拉刷新*/

	/**
	 * Same list instance handed to LogisticAdapter, so callbacks change it in place and then call
	 * notifyDataSetChanged instead of replacing the reference.
	 */
	private List<LogisticMessage> logisticsItems = new ArrayList<>();   /*物流列表*/
	private LogisticAdapter adapter;    /*适配器*/

	/**
	 * Stay 0 and null when the intent carries no extras; loadLogistics then sends those values
	 * unchanged.
	 */
	private int userCode;   /*用户编码*/
	private String orderNo; /*订单号*/
	/**
	 * Last state code from the server; copied into every LogisticMessage built from the same
	 * response.
	 */
	private String status;  /*物流状态*/

	/**
	 * Created during field initialisation on the main thread, so tasks posted to it run on the UI
	 * thread where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistic_detail_layout);
		TitleBarLayout.setTitleText(R.string.text_logistic_detail);
		TitleBarLayout.setBackImgVisibility(true);
		TitleBarLayout.setTitleRightTextVisibility(false);

		swipeRefreshLayout = findViewById(R.id.logistic_detail_swipe_refresh_layout);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.color_red, R.color.color_orange, R.color.color_yellow,
				R.color.color_green);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtils.debug("LogisticDetailActivity", "onRefresh");
				// The reload starts one second after the gesture; refreshTask then hides the
				// spinner itself.
				handler.postDelayed(refreshTask,1000);
			}
		});

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			userCode = bundle.getInt("user_code");
			orderNo = bundle.getString("order_no");
		}
		statusText = findViewById(R.id.logistics_status_text);
		companyNameText = findViewById(R.id.logistic_company_name_text);
		orderNoText = findViewById(R.id.logistics_order_no_text);
		loadLogistics(userCode, orderNo);
		adapter = new LogisticAdapter(this, logisticsItems);
		RecyclerView recyclerView = findViewById(R.id.logistic_detail_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Top edge of the first attached child, or 0 when nothing is laid out; a negative
				// value means the list is scrolled partway past its top.
				int topRowVerticalPosition =
						(recyclerView == null || recyclerView.getChildCount() == 0)
								? 0 : recyclerView.getChildAt(0).getTop();

				// Pull-to-refresh works only when the list is at its top: a top of -12 px disables
				// it, 0 enables it, so dragging down inside a scrolled list scrolls instead of
				// refreshing.
				swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
			}
		});
	}

	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Without a connection no request is made and only a toast is shown.
			if (BaseActivity.isNetworkConnected(LogisticDetailActivity.this)) {
				loadLogistics(userCode, orderNo);
			} else {
				Toast.makeText(LogisticDetailActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
			}
			// Runs right after the request is started, so the spinner hides at once while the
			// loading dialog from loadLogistics marks the pending request.
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Fetches the order's logistics and fills the header texts and the list. requestFinished is a
	 * busy flag: it is false while a request is pending and set back to true in both callbacks. A
	 * call made meanwhile is dropped, not queued.
	 */
	private void loadLogistics(int userCode, String orderNo) {
		if (!requestFinished) {
			return;
		}
		requestFinished = false;
		DialogUtils.showLoadingDialog(this,
				getResources().getString(R.string.text_data_loading));
		ApiRequests.requestLogistics(userCode, orderNo, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				LogUtils.debug("LogisticDetailActivity", "返回信息" + response.code());
				// The body is cast to LogisticsResponse; a null body goes to the
				// server-returned-null branch below.
				LogisticsResponse logistics = (LogisticsResponse) response.body();
				if (logistics != null) {
					// A body with a code other than 200 shows the server's msg in a toast and
					// leaves the header and list as they were.
					if (logistics.code == 200) {
						LogisticsData data = logistics.data;
						if (data != null) {
							LogUtils.debug("LogisticDetailActivity",
									"返回信息" + data.toString());
							companyNameText.setText(data.xlwlgsMc);
							// An order not yet handed to the carrier comes without a trace: nothing to show then.
							LogisticsMsg msg = data.wuliuMsg != null ? data.wuliuMsg : new LogisticsMsg();
							orderNoText.setText(msg.nu);
							status = msg.state;
							if (status != null) {
								// Each known state code picks a fixed text, some from string
								// resources and some literal; a null or unlisted code leaves the
								// previous status text in place.
								switch (status) {
									case "0":
										statusText.setText(R.string.text_in_transit);
										break;
									case "1":
										statusText.setText(R.string.text_sent);
										break;
									case "2":
										statusText.setText("运输中");
										break;
									case "3":
										statusText.setText(R.string.text_receive);
										break;
									case "4":
										statusText.setText("已退签");
										break;
									case "5":
										statusText.setText(R.string.text_sent_sign);
										break;
									case "6":
										statusText.setText("已退回");
										break;
									default:
										break;
								}
							}
							List<LogisticsMsgData> dataList = msg.data;
							List<LogisticMessage> logisticMessages = new ArrayList<>();
							// Without a trace list the old entries stay on screen; when one is
							// present it replaces them entirely.
							if (dataList != null) {
								for (LogisticsMsgData msgData : dataList) {
									String time = msgData.ftime;
									// ftime is split at index 10 into a first part and the rest,
									// so a 19-character time gives a 10-character part and a
									// 9-character remainder.
									logisticMessages.add(new LogisticMessage(
											time.substring(0, 10), time.substring(10),
											msgData.context, status));
								}
								logisticsItems.clear();
								logisticsItems.addAll(logisticMessages);
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						Toast.makeText(LogisticDetailActivity.this, logistics.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LogisticDetailActivity.this,
							R.string.text_server_returned_null,
							Toast.LENGTH_SHORT).show();
					LogUtils.debug("LogisticDetailActivity", "返回信息" + response.toString());
				}
				// Called on every response path so the list redraws even when only the header or
				// nothing changed.
				adapter.notifyDataSetChanged();
				DialogUtils.dismissDialog();
				// Set last, after the dialog is dismissed, so a refresh can start a new load only
				// once this one is fully handled.
				requestFinished = true;
			}

			@Override
			public void onFailure(Call call, Throwable exception) {
				Toast.makeText(LogisticDetailActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				LogUtils.debug("LogisticDetailActivity", exception.getMessage() + "失败信息");
				DialogUtils.dismissDialog();
				requestFinished = true;
			}
		});
	}
}
