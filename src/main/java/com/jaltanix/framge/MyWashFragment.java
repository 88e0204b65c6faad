/*
 * Shows a paged, pull-to-refresh list of car-wash coupons for one mobile number and lets the user
 * redeem an active coupon through a confirmation dialog. Page requests go out with tag 1 and
 * append their rows to a shared list that the inner adapter renders; a redeem request goes out
 * with tag 2, and both replies arrive in returnJsonResult, which dispatches on the tag. The
 * inflated layout is kept across view recreations, and the list reloads from page one on every
 * start. The tapped row's index is stored in a field so the redeem reply can mark that coupon as
 * used.
 */
package com.jaltanix.framge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseFramge;
import com.jaltanix.bean.StationCoupon;
import com.jaltanix.bean.StationCouponList;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyWashFragment extends BaseFramge implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener {
	PullToRefreshListView mListView;
	private Dialog dlgm;
	private View mLayout;
	/**
	 * Current 1-based page number: pull-up advances it, and a reload or reaching the last page
	 * resets it to 1.
	 */
	private int peagNo = 1;
	private int pageSize = 10;
	/**
	 * Rows from every page loaded so far; the adapter reads this list directly, so any change
	 * needs a notifyDataSetChanged.
	 */
	List<StationCoupon> ListCoupon = new ArrayList<StationCoupon>();
	LoadAdapter loadAdapter;
	TextView tvt, quxiao;
	private String mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is reused, so it must be detached from its old parent before being returned,
		// or Android rejects adding a view that already has a parent.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) parent.removeView(mLayout);
		} else {
			// Arguments must be set with "str" before first creation; without them this line
			// throws.
			mobile = getArguments().getString("str");
			mLayout = inflater.inflate(R.layout.fragment_ware_fragmet,
					container, false);
			initUI();
			// The dialog is built once; initDialog only rebinds its buttons for each coupon.
			creatDialog("确定使用该洗车券?");
		}
		return mLayout;
	}

	private void initUI() {
		mListView = mLayout
				.findViewById(R.id.lv_teamworkcount);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reaching the last page narrows the mode to pull-down only, so a pull-down
				// restores pull-up as well.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				reloadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// The page number is advanced before the request, and the reply appends its rows
				// after the ones already shown.
				peagNo++;
				getData();
			}

		});
	}

	@Override
	public void onStart() {
		// Reloading here means that coming back to this screen discards earlier pages and starts
		// again from page 1.
		reloadFirstPage();
		super.onStart();
	}

	private void reloadFirstPage() {
		peagNo = 1;
		ListCoupon.clear();
		// The list view is told about the emptied list before the request, so it never shows rows
		// that are no longer in the list.
		if (loadAdapter != null) loadAdapter.notifyDataSetChanged();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		getData();
	}

	private void getData() {
		MyPostUtil util = MyUtils.creat();
		util.pS("tokenWaiter", SPUtils.getTK());
		util.pS("page", String.valueOf(peagNo));
		util.pS("rows", String.valueOf(pageSize));
		util.pS("mobile", mobile);
		util.pS("couponType", String.valueOf(2));
		// Tag 1 routes the reply to the paging branch of returnJsonResult.
		util.post("http://203.0.113.10:8080/jiayz/web/couponPersonalPage", this, 1,
				getActivity(), true);
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("InflateParams")
	private void creatDialog(String message) {
		dlgm = new Dialog(getActivity(), R.style.mydlgstyle);// 创建自定义样式dialog
		dlgm.setContentView(R.layout.dialog_daishangxueyuan_tixing);
		// The layout is inflated here so its text views can be filled in before it becomes the
		// dialog's content.
		View loginView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_daishangxueyuan_tixing, null);
		tvt = loginView.findViewById(R.id.textView2);
		quxiao = loginView
				.findViewById(R.id.dialog_daishangkexueyuan_quxiao);
		quxiao.setText("取消");
		TextView queding = loginView
				.findViewById(R.id.dialog_daishangkexueyuan_queding);
		queding.setText("确认");
		tvt.setText(message);
		dlgm.setContentView(loginView);
	}

	/**
	 * Listeners are attached again on each show so that confirming redeems the coupon id passed
	 * in; the caller sets pos first.
	 */
	private void initDialog(final int id) {

		dlgm.findViewById(R.id.dialog_daishangkexueyuan_quxiao)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消
						dlgm.dismiss();
					}
				});

		dlgm.findViewById(R.id.dialog_daishangkexueyuan_queding)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 确定
						UserWash(id);
						// The redeem request runs asynchronously, so the dialog closes before the
						// reply arrives.
						dlgm.dismiss();
					}
				});
		dlgm.show();

	}

	/**
	 * Index in ListCoupon of the coupon being redeemed; it is set on a row click and read by the
	 * tag 2 reply.
	 */
	private int pos;

	private void UserWash(final int id) {
		MyPostUtil util = MyUtils.creat();
		util.pS("tokenWaiter", SPUtils.getTK());
		util.pS("couponId", String.valueOf(id));
		util.pS("mobile", mobile);
		// Tag 2 routes the reply to the redeem branch.
		util.post("http://203.0.113.10:8080/jiayz/web/useCarWashCoupon", this, 2,
				getActivity(), true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// The refresh indicator is stopped for every reply, including empty replies and redeem
		// replies.
		if (mListView != null)
			mListView.onRefreshComplete();
		if (MyUtils.isEmptyString(json)) {
			ToastUtils.showCustomToast(getActivity(), "获取数据失败");
			return;
		}
		switch (tag) {
		case 1:
			StationCouponList bean = null;
			try {
				// A parse failure leaves bean null, which leads to the error toast below.
				bean = JSON.parseObject(json, StationCouponList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null && bean.isState()) {
				List<StationCoupon> beans = bean.getRows();
				// An empty page leaves the list and the pull mode unchanged.
				if (beans.size() == 0)
					return;

				mListView.setVisibility(View.VISIBLE);
				ListCoupon.addAll(beans);
				if (loadAdapter == null) {
					loadAdapter = new LoadAdapter();
					mListView.setAdapter(loadAdapter);
				} else {
					loadAdapter.notifyDataSetChanged();
				}

				// Example: with a total of 3 pages, the reply for page 3 resets the counter and
				// allows only pull-down, so pull-up cannot ask for page 4.
				if (peagNo == bean.getTotalPage()) {
					peagNo = 1;
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				ToastUtils.showCustomToast(getActivity(), "获取数据异常");
			}
			break;
		case 2:
			try {
				JSONObject jbean = new JSONObject(json);
				if (jbean.getBoolean("state")) {
					// getBoolean throws if "state" is missing, and the catch below absorbs that;
					// on success the row switches to its used state at once.
					ListCoupon.get(pos).setUseStatic(2);
					ToastUtils.showCustomToast(getActivity(), "洗车券成功使用");
					if (loadAdapter == null) {
						loadAdapter = new LoadAdapter();
						mListView.setAdapter(loadAdapter);
					} else {
						loadAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs whether or not the redeem succeeded, so the list always ends up showing
			// the server's data.
			reloadFirstPage();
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A fresh row is inflated on every call, so gray backgrounds and the expired icon set
			// for one coupon never carry over into another row.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_vehicle, null);
			final TextView tv_mingcheng = MyUtils.getViewFromVH(view,
					R.id.tv_mingcheng);
			TextView tv_condition = MyUtils.getViewFromVH(view,
					R.id.tv_condition);
			TextView tv_time = MyUtils.getViewFromVH(view, R.id.tv_time);
			TextView tv_money = MyUtils.getViewFromVH(view, R.id.tv_quan);

			final ImageView iv_yiguoqi = MyUtils.getViewFromVH(view, R.id.iv_yiguoqi);
			TextView tv_user = MyUtils.getViewFromVH(view, R.id.tv_user);
			LinearLayout l = MyUtils.getViewFromVH(view, R.id.l);
			RelativeLayout r = MyUtils.getViewFromVH(view, R.id.r);
			final StationCoupon stationCouponBean = ListCoupon.get(position);

			// The label comes from useStatic and, for usable coupons, from couponStatic (1, 2 or
			// 3); any other value keeps the layout's defaults.
			if (stationCouponBean.getUseStatic() == 1) {
				if (stationCouponBean.getCouponStatic() == 1) {
					tv_user.setText("立即使用");
				} else if (stationCouponBean.getCouponStatic() == 2) {
					tv_user.setText("未开始");
				} else if (stationCouponBean.getCouponStatic() == 3) {
					tv_user.setText("已过期");
					tv_user.setBackgroundColor(getResources().getColor(
							R.color.gray2));
					iv_yiguoqi.setVisibility(View.VISIBLE);
					r.setBackgroundColor(getResources().getColor(R.color.gray2));
					l.setBackgroundColor(getResources()
							.getColor(R.color.gray1));
				}
			} else if (stationCouponBean.getUseStatic() == 2) {
				tv_user.setText("已使用");
				l.setBackgroundColor(getResources().getColor(R.color.gray1));
			}

			tv_mingcheng.setText(stationCouponBean.getCouponNm());
			tv_condition.setText("满" + stationCouponBean.getFull() + "减"
					+ stationCouponBean.getReduce());
			// If a date fails to convert, the validity text is left unset and the rest of the row
			// still fills.
			try {
				tv_time.setText("有效期: "
						+ MyUtils.StrToDateStr(
								stationCouponBean.getBegintimeStr(),
								"yyyy-MM-dd")
						+ "~"
						+ MyUtils.StrToDateStr(
								stationCouponBean.getEndtimeStr(), "yyyy-MM-dd"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			tv_money.setText("￥" + stationCouponBean.getReduce());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a coupon with useStatic 1 and couponStatic 1 opens the dialog; any
					// useStatic other than 1 shows the already-used toast.
					if (stationCouponBean.getUseStatic() == 1) {
						if (stationCouponBean.getCouponStatic() == 1) {
							// The position is saved so the redeem reply can update this coupon in
							// ListCoupon.
							pos = position;
							initDialog(stationCouponBean.getId());
						} else if (stationCouponBean.getCouponStatic() == 2) {
							ToastUtils.showCustomToast(getActivity(),
									"洗车券未开始");
						} else if (stationCouponBean.getCouponStatic() == 3) {
							ToastUtils.showCustomToast(getActivity(),
									"洗车券已过期");
						}
					} else {
						ToastUtils
								.showCustomToast(getActivity(), "您已经使用过该洗车券!");
					}
				}
			});
			return view;
		}

	}
}
