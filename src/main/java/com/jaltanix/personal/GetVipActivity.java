/*
 * Lists the user's coupons page by page in a pull-to-refresh list, fetched for the "phone" extra,
 * and returns a chosen usable coupon to the caller. onStart and pull-down reset to page 1 and
 * clear ListCoupon before calling getData. Pull-up moves to the next page and appends its rows.
 * returnJsonResult adds each page's rows to ListCoupon, which LoadAdapter reads, and turns off
 * pull-up after the last page. Tapping a usable coupon closes the screen with RESULT_OK and the
 * coupon's details; other coupon states only show a toast.
 */
package com.jaltanix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.StationCoupon;
import com.jaltanix.bean.StationCouponList;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明： 获取优惠卷
 */

public class GetVipActivity extends BaseActivity implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener {

	PullToRefreshListView mListView;
	LoadAdapter loadAdapter;
	/**
	 * peagNo is the 1-based page sent as "page", and pageSize is sent as "rows".
	 */
	private int peagNo = 1;
	private int pageSize = 10;
	/**
	 * ListCoupon is shared by the refresh handlers, returnJsonResult and LoadAdapter. Each clear
	 * is followed by notifyDataSetChanged, so the list does not ask for rows that were removed.
	 */
	List<StationCoupon> ListCoupon = new ArrayList<StationCoupon>();
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_vip);
		mobile = getIntent().getStringExtra("phone");
		initUI();
	}

	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem = findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("优惠券");
		mListView = findViewById(R.id.lv);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-up may have been turned off after the last page; pull-down turns it back on
				// while resetting to page 1.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				peagNo = 1;
				ListCoupon.clear();
				loadAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page's rows are appended to ListCoupon in returnJsonResult rather than
				// replacing what is already there.
				peagNo += 1;
				getData();
			}
		});
		// initUI is called only from onCreate, so this branch always creates the adapter, and
		// onStart relies on it not being null.
		if (loadAdapter == null) {
			loadAdapter = new LoadAdapter();
			mListView.setAdapter(loadAdapter);
		} else {
			loadAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		// Runs each time the screen becomes visible, for example on returning from another
		// activity, so the list reloads from page 1 every time.
		peagNo = 1;
		ListCoupon.clear();
		loadAdapter.notifyDataSetChanged();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		getData();
		super.onStart();
	}

	private void getData() {
		MyPostUtil util = MyUtils.creat();
		util.pS("tokenWaiter", SPUtils.getTK());
		util.pS("page", String.valueOf(peagNo));
		util.pS("rows", String.valueOf(pageSize));
		util.pS("mobile", mobile);
		util.pS("couponType", String.valueOf(1));
		util.post("http://203.0.113.10:8080/jiayz/web/couponPersonalPage",
				this, 1, this, true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// The refresh spinner is stopped first, so it also ends on empty replies and errors.
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		if (MyUtils.isEmptyString(json)) {
			ToastUtils.showCustomToast(this, "获取数据失败");
			return;
		}
		switch (tag) {
		case 1:
			StationCouponList couponList = null;
			try {
				couponList = JSON.parseObject(json, StationCouponList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parse failure leaves couponList null and is reported the same way as a false
			// "state".
			if (couponList != null && couponList.isState()) {
				List<StationCoupon> beans = couponList.getRows();
				// An empty page adds nothing and leaves the pull mode unchanged.
				if (beans.size() != 0) {
					mListView.setVisibility(View.VISIBLE);
					ListCoupon.addAll(beans);
					if (loadAdapter == null) {
						loadAdapter = new LoadAdapter();
						mListView.setAdapter(loadAdapter);
					} else {
						loadAdapter.notifyDataSetChanged();
					}

					// For example, with getTotalPage() returning 3, loading page 3 sets peagNo
					// back to 1 and leaves only pull-down enabled, which restarts from page 1.
					if (peagNo == couponList.getTotalPage()) {
						peagNo = 1;
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else {
				ToastUtils.showCustomToast(this, "获取数据异常");
			}
			break;
		default:
			break;
		}
	}

	class LoadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ListCoupon.size();
		}

		@Override
		public Object getItem(int position) {
			return ListCoupon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView, so the gray styling
			// set for an expired coupon never carries over to another row.
			convertView = getLayoutInflater()
					.inflate(R.layout.item_myticket, null);
			TextView tv_mingcheng = MyUtils.getViewFromVH(
					convertView, R.id.tv_mingcheng);
			TextView tv = MyUtils
					.getViewFromVH(convertView, R.id.tv_get);
			TextView tv_condition = MyUtils.getViewFromVH(
					convertView, R.id.tv_condition);
			TextView tv_time = MyUtils.getViewFromVH(convertView,
					R.id.tv_time);
			TextView tv_money = MyUtils.getViewFromVH(convertView,
					R.id.tv_money);
			TextView tv_type = MyUtils.getViewFromVH(convertView,
					R.id.tv_type);
			ImageView iv_yiguoqi = MyUtils.getViewFromVH(
					convertView, R.id.iv_yiguoqi);
			LinearLayout l = MyUtils.getViewFromVH(convertView,
					R.id.l);
			LinearLayout l1 = MyUtils.getViewFromVH(convertView,
					R.id.l1);
			LinearLayout l2 = MyUtils.getViewFromVH(convertView,
					R.id.l2);
			ImageView iv_xian = MyUtils.getViewFromVH(convertView,
					R.id.iv_xian);
			final StationCoupon stationCouponBean = ListCoupon.get(position);
			tv_mingcheng.setText(stationCouponBean.getCouponNm());
			// Shows the minimum spend and the discount: full 100 and reduce 10 give "满100减10".
			tv_condition.setText("满" + stationCouponBean.getFull() + "减"
					+ stationCouponBean.getReduce());
			// If a date conversion fails, the error is printed and tv_time keeps its layout text.
			try {
				tv_time.setText("有效期: "
						+ MyUtils.StrToDateStr(
								stationCouponBean.getBegintimeStr(),
								"yyyy-MM-dd")
						+ "~"
						+ MyUtils.StrToDateStr(
								stationCouponBean.getEndtimeStr(),
								"yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With useStatic 1, couponStatic decides the label: 1 usable, 2 not started, 3
			// expired. An expired coupon is also grayed out and gets the expired mark. useStatic 2
			// marks the coupon as used.
			if (stationCouponBean.getUseStatic() == 1) {
				if (stationCouponBean.getCouponStatic() == 1) {
					tv.setText("可使用");
				} else if (stationCouponBean.getCouponStatic() == 2) {
					tv.setText("未开始");
				} else if (stationCouponBean.getCouponStatic() == 3) {
					tv.setText("已过期");
					iv_yiguoqi.setVisibility(View.VISIBLE);
					l1.setBackgroundColor(getResources().getColor(R.color.gray1));
					l.setBackgroundColor(getResources().getColor(R.color.gray1));
					l2.setBackgroundColor(getResources().getColor(R.color.gray2));
					iv_xian.setBackgroundDrawable(getResources().getDrawable(
							R.mipmap.xian_guo));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.white_gray_round));
				}
			} else if (stationCouponBean.getUseStatic() == 2) {
				tv.setText("已使用");
			}
			tv_money.setText("￥" + stationCouponBean.getReduce());
			tv_type.setText("优惠券");
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only useStatic 1 with couponStatic 1 returns a result: the name, id and
					// reduce amount go back as "name", "id" and "price" with RESULT_OK, and the
					// screen closes.
					if (stationCouponBean.getUseStatic() == 1) {
						if (stationCouponBean.getCouponStatic() == 1) {
							Intent intent = new Intent();
							intent.putExtra("name",
									stationCouponBean.getCouponNm());
							intent.putExtra("id", stationCouponBean.getId());
							intent.putExtra("price",
									stationCouponBean.getReduce());
							setResult(RESULT_OK, intent);
							finish();
						} else if (stationCouponBean.getCouponStatic() == 2) {
							ToastUtils.showCustomToast(GetVipActivity.this,
									"优惠券未开始");
						} else if (stationCouponBean.getCouponStatic() == 3) {
							ToastUtils.showCustomToast(GetVipActivity.this,
									"优惠券已过期");
						}
					} else if (stationCouponBean.getUseStatic() == 2) {
						ToastUtils.showCustomToast(GetVipActivity.this,
								"优惠券已使用");
					}
				}
			});
			return convertView;
		}

	}

}
