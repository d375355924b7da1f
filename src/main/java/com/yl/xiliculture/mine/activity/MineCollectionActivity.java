/*
 * Lists the user's favourites in two tabs, gifts (type "sp") and gift packages (type "lhtc"), ten
 * per page. Choosing a tab, pulling to refresh or returning to the screen in onStart calls reload,
 * which resets page to 1 and goes through loadCollection to the request for the current type.
 * Scrolling near the end loads the next page while page does not exceed totalPages. Both list
 * requests and the delete request share the requestFinished flag, so only one runs at a time, and
 * all of them write into the items list that CollectionAdapter displays.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.collection.CollectionAdapter;
import com.yl.xiliculture.mine.list.collection.CollectionGoods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.CollectionModel.DeleteCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.GiftCollectionListData;
import com.yl.xiliculture.net.model.CollectionModel.GiftCollectionListResponse;
import com.yl.xiliculture.net.model.CollectionModel.GiftsCollectionBean;
import com.yl.xiliculture.net.model.CollectionModel.PackageCollectionBean;
import com.yl.xiliculture.net.model.CollectionModel.PackageCollectionListData;
import com.yl.xiliculture.net.model.CollectionModel.PackageCollectionListResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 收藏页
 */
public class MineCollectionActivity extends BaseActivity {


	private CollectionAdapter adapter;    /*适配器*/
	private SwipeRefreshLayout swipeRefreshLayout;       /*下拉刷新*/
	private ImageView emptyImage;       /*空列表*/

	/**
	 * Next page to request, starting at 1; each successful list response increments it, so after
	 * page 1 arrives it holds 2.
	 */
	private int page = 1;               /*页码*/
	/**
	 * Updated on every scroll event and read when scrolling stops to decide whether to fetch more.
	 */
	private int lastVisiblePosition = 0;    /*最后可见的条目*/
	/**
	 * 0 until a response carries paging info, which keeps the scroll-driven load off until the
	 * first page has arrived.
	 */
	private int totalPages = 0;        /*总页数*/
	private int userCode;                 /*用户编码*/

	/**
	 * Null until a tab is chosen; loadCollection ignores null or blank types.
	 */
	private String collectionType;       /*收藏的类型  sp 礼品   lhtc 套餐*/

	/**
	 * Shared with CollectionAdapter; page 1 replaces its contents, later pages append, and a
	 * delete removes one entry.
	 */
	private List<CollectionGoods> items = new ArrayList<>();    /*展示的列表*/

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collection_layout);
		TitleBarLayout.setBackImgVisibility(true);
		TitleBarLayout.setTitleRightTextVisibility(false);
		TitleBarLayout.setTitleText(R.string.text_mine_collection);

		swipeRefreshLayout = findViewById(R.id.mine_collection_swipe_refresh_layout);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.color_red, R.color.color_orange, R.color.color_yellow,
				R.color.color_green);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtils.debug("MineCollectionActivity", "onRefresh");
				// A zero delay still defers the reload to a later pass of the main looper, after
				// the gesture callback returns.
				handler.postDelayed(refreshTask, 0);
			}
		});

		// Must run before any request so userCode holds the stored value when the first tab click
		// triggers a load.
		loadUserCode();
		emptyImage = findViewById(R.id.no_collection_image);
		final TextView giftText = findViewById(R.id.mine_collection_gift_text);
		final TextView packageText = findViewById(R.id.mine_collection_package_text);
		giftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click on the already selected tab does nothing; otherwise the list is emptied
				// on screen before the first page of the new type is fetched.
				if (!giftText.isSelected()) {
					giftText.setSelected(true);
					packageText.setSelected(false);
					collectionType = "sp";
					items.clear();
					adapter.notifyDataSetChanged();
					reload(collectionType);
				}
			}
		});
		packageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!packageText.isSelected()) {
					packageText.setSelected(true);
					giftText.setSelected(false);
					collectionType = "lhtc";
					items.clear();
					adapter.notifyDataSetChanged();
					reload(collectionType);
				}
			}
		});

		// The adapter is created here, before the click below, because the tab handler calls
		// adapter.notifyDataSetChanged.
		setupRecyclerView();
		// Selects the gift tab and starts its first load; the reload from onStart that follows is
		// dropped by the busy flag if this request is still pending.
		giftText.performClick();
	}

	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (BaseActivity.isNetworkConnected(MineCollectionActivity.this)) {
				reload(collectionType);
			} else {
				Toast.makeText(MineCollectionActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
			}
			// Hides the spinner as soon as the reload is dispatched; the loading dialog covers the
			// pending request.
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	private void setupRecyclerView() {
		adapter = new CollectionAdapter(this, items);
		RecyclerView recyclerView = findViewById(R.id.mine_collection_recycler_view);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		adapter.setOnItemClickListener(new CollectionAdapter.CollectionClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				CollectionGoods collectionGoods = items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("goods_type", collectionGoods.getGoodsType());
				bundle.putInt("goods_code", collectionGoods.getGoodsCode());
				LogUtils.debug("MineCollectionActivity",
						collectionGoods.getGoodsType() + collectionGoods.getGoodsCode());
				// The detail screen is started by class name with the goods type and code, so both
				// gift and package entries open the same activity.
				startActivityByName(bundle, "com.yl.xiliculture.home.activity.GiftDetailActivity");
			}

			@Override
			public void onQuitClick(View view, int position) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				CollectionGoods collectionGoods = items.get(position);
				// The item's getCollectionCode() value is what the delete request receives as the
				// collection to remove.
				deleteCollection(userCode, collectionGoods.getCollectionCode(), position);
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Fires when the last visible index is within two of the end: with 10 items,
					// index 8 gives 8 + 2 >= 10 and the next page is requested.
					if (lastVisiblePosition + 2 >= layoutManager.getItemCount()) {
						// page above totalPages means every page was fetched: with totalPages 3,
						// pages 1 to 3 are loaded and page ends at 4, stopping further loads.
						if (requestFinished && page <= totalPages) {
							loadCollection(collectionType);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int topRowVerticalPosition =
						(recyclerView == null || recyclerView.getChildCount() == 0)
								? 0 : recyclerView.getChildAt(0).getTop();

				// Pull-to-refresh is enabled only when the first attached child's top is not above
				// the list's top edge, so a scrolled list scrolls rather than refreshes.
				swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes page 1 each time the screen becomes visible, for example after returning from
		// a detail screen.
		reload(collectionType);
	}

	private void loadUserCode() {
		SharedPreferences sharedPreferences =
				getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// -1 when no user code has been stored; that value is then sent with every request.
		userCode = sharedPreferences.getInt("yluseBm", -1);
		LogUtils.debug("MineCollectionActivity", userCode + "getUserMsgFromSharedPreferences");
	}

	private void reload(String type) {
		// Resetting to 1 makes the response clear the list before adding, instead of appending.
		page = 1;
		loadCollection(type);
	}
	/*
	 *加载收藏列表*/
	private void loadCollection(String type) {
		if (type == null || type.trim().isEmpty()) {
			return;
		}
		switch (type) {
			case "sp":
				// Page size is fixed at 10 and keywords is always empty for both types; an unknown
				// type sends nothing.
				requestGiftCollection(userCode, 10, page, "");
				break;
			case "lhtc":
				requestPackageCollection(userCode, 10, page, "");
				break;
			default:
				break;
		}
	}

	/*
	*获得礼品收藏列表
	* userId  用户编码
	*pageSize  每页条数
	*pageNo  第几页
	*keywords  占位参数
	*
	* */
	private void requestGiftCollection(int userId, int pageSize, int pageNo, String keywords) {
		// requestFinished is the same busy flag used by the package and delete requests, so only
		// one of the three runs at a time. A call made while one is pending is dropped.
		if (!requestFinished) {
			return;
		}
		requestFinished = false;
		DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
		ApiRequests.requestGiftCollections(userId, pageSize, pageNo, keywords, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				LogUtils.debug("MineCollectionActivity", "返回信息" + response.code());
				GiftCollectionListResponse listResponse = (GiftCollectionListResponse) response.body();
				// A null body or a code other than 200 shows the server-returned-null toast and
				// leaves page unchanged, so the same page is requested next time.
				if (listResponse != null && listResponse.code == 200) {
					GiftCollectionListData data = listResponse.data;
					if (data != null) {
						if (data.other != null) {
							LogUtils.debug("MineCollectionActivity", "总页数:" + data.other.totalPage);
							LogUtils.debug("MineCollectionActivity", "总条数:" + data.other.totalResult);
							// Overwritten by each page's response, so the scroll limit follows the
							// latest total the server reports.
							totalPages = data.other.totalPage;
						}
						List<GiftsCollectionBean> list = data.list;
						List<CollectionGoods> collectionGoodses = new ArrayList<>();
						if (list != null) {
							for (GiftsCollectionBean giftsBean : list) {
								collectionGoodses.add(new CollectionGoods(
										giftsBean.xlspMc, giftsBean.xlxsjJe, giftsBean.xlsptpLj,
										giftsBean.xlspBm, "sp",giftsBean.xlsjBz,
										giftsBean.xlspMs,giftsBean.xlscBm));
								LogUtils.debug("MineCollectionActivity",
										"商品编码"+ giftsBean.xlspBm);
							}
							// Only the first page replaces the list; this keeps old entries
							// visible until fresh data for a reload has arrived.
							if (page == 1) {
								items.clear();
							}
							items.addAll(collectionGoodses);
							adapter.notifyDataSetChanged();
						}
					} else {
						// A body without data shows the empty-query toast only when nothing is
						// listed yet.
						if (items.isEmpty()) {
							Toast.makeText(MineCollectionActivity.this,
									R.string.text_query_empty, Toast.LENGTH_SHORT).show();
						}
					}
					// Advances even when data is null, so a data-less page is not requested again.
					page++;
				} else {
					Toast.makeText(MineCollectionActivity.this,
							R.string.text_server_returned_null,
							Toast.LENGTH_SHORT).show();
					LogUtils.debug("MineCollectionActivity", "返回信息" + response.toString());
				}
				// The empty-state image follows the list after every response, whether it
				// succeeded or not.
				if (!items.isEmpty()) {
					emptyImage.setVisibility(View.GONE);
				} else {
					emptyImage.setVisibility(View.VISIBLE);
				}

				DialogUtils.dismissDialog();
				// Reset after dismissing the dialog in both callbacks; leaving it false would
				// block every later list or delete request.
				requestFinished = true;
			}

			@Override
			public void onFailure(Call call, Throwable exception) {
				Toast.makeText(MineCollectionActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				LogUtils.debug("MineCollectionActivity", exception.getMessage() + "失败信息");
				DialogUtils.dismissDialog();
				requestFinished = true;
			}
		});
	}

	/*
	*获得礼品套餐收藏列表
	* userId  用户编码
	*pageSize  每页条数
	*pageNo  第几页
	*keywords  占位参数
	*
	* */
	private void requestPackageCollection(int userId, int pageSize, int pageNo, String keywords) {
		// Same busy-flag guard as the gift request; the two response handlers differ only in the
		// bean fields mapped into CollectionGoods.
		if (!requestFinished) {
			return;
		}
		requestFinished = false;
		DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
		ApiRequests.requestPackageCollections(userId, pageSize, pageNo, keywords, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				LogUtils.debug("MineCollectionActivity", "返回信息" + response.code());
				PackageCollectionListResponse listResponse =
						(PackageCollectionListResponse) response.body();
				if (listResponse != null && listResponse.code == 200) {
					PackageCollectionListData data = listResponse.data;
					if (data != null) {
						if (data.other != null) {
							LogUtils.debug("MineCollectionActivity", "总页数:" + data.other.totalPage);
							LogUtils.debug("MineCollectionActivity", "总条数:" + data.other.totalResult);
							totalPages = data.other.totalPage;
						}
						List<PackageCollectionBean> list = data.list;
						List<CollectionGoods> collectionGoodses = new ArrayList<>();
						if (list != null) {
							for (PackageCollectionBean packageBean : list) {
								// Package beans fill the same CollectionGoods fields with type
								// "lhtc", so the adapter and click handlers treat both tabs alike.
								collectionGoodses.add(new CollectionGoods(
										packageBean.xllhtcMc, packageBean.xllhtcxsjJe,
										packageBean.xllhtctpLj, packageBean.xllhtcBm, "lhtc",packageBean.xlsjBz,
										packageBean.xllhtcMs,packageBean.xlscBm));
							}
							if (page == 1) {
								items.clear();
							}
							items.addAll(collectionGoodses);
							adapter.notifyDataSetChanged();
						}
					} else {
						if (items.isEmpty()) {
							Toast.makeText(MineCollectionActivity.this,
									R.string.text_query_empty, Toast.LENGTH_SHORT).show();
						}
					}
					page++;
				} else {
					Toast.makeText(MineCollectionActivity.this,
							R.string.text_server_returned_null,
							Toast.LENGTH_SHORT).show();
					LogUtils.debug("MineCollectionActivity", "返回信息" + response.toString());
				}

				if (!items.isEmpty()) {
					emptyImage.setVisibility(View.GONE);
				} else {
					emptyImage.setVisibility(View.VISIBLE);
				}

				DialogUtils.dismissDialog();
				requestFinished = true;
			}

			@Override
			public void onFailure(Call call, Throwable exception) {
				Toast.makeText(MineCollectionActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				LogUtils.debug("MineCollectionActivity", exception.getMessage() + "失败信息");
				DialogUtils.dismissDialog();
				requestFinished = true;
			}
		});
	}

	/*
	*删除收藏
	* */
	private void deleteCollection(int userCode, int collectionCode, final int position) {
		if (!requestFinished) {
			return;
		}
		// No loading dialog is shown for a delete, but the flag still blocks list loads and other
		// deletes until the response arrives.
		requestFinished = false;
		ApiRequests.requestDeleteCollection(userCode, collectionCode, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				LogUtils.debug("MineCollectionActivity", "返回信息" + response.code());
				DeleteCollectionResponse collectionResponse =
						(DeleteCollectionResponse) response.body();
				if (collectionResponse != null) {
					if (collectionResponse.code == 200) {
						// Removes by the position captured at click time; the index refers to
						// items as it stood when the quit button was pressed.
						items.remove(position);
						if (items.isEmpty()) {
							// Only the empty case is handled here; the image is already hidden
							// whenever items remain.
							emptyImage.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A refused delete leaves the list untouched and shows the server's msg.
						Toast.makeText(MineCollectionActivity.this,
								collectionResponse.msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MineCollectionActivity.this,
							R.string.text_server_returned_null,
							Toast.LENGTH_SHORT).show();
					LogUtils.debug("MineCollectionActivity", "返回信息" + response.toString());
				}
				requestFinished = true;
			}

			@Override
			public void onFailure(Call call, Throwable exception) {
				Toast.makeText(MineCollectionActivity.this,
						R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				LogUtils.debug("MineCollectionActivity", exception.getMessage() + "失败信息");
				requestFinished = true;
			}
		});
	}
}
