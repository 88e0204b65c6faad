/*
 * Shows consumption records on two swipeable tabs for one phone number. The intent's "flag" picks
 * where that number comes from. With "1", the "str" extra is posted to the server and the number
 * is read from the reply's "mobile" field. With "2", "str" is used as the number directly. The
 * pager adapter is attached only after phone is set, and each fragment gets phone under "str". Tab
 * highlighting follows both tab clicks and page swipes through the parallel id arrays.
 */
package com.jaltanix.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseFramge;
import com.jaltanix.base.BaseFramgeActivity;
import com.jaltanix.framge.CheerFragement;
import com.jaltanix.framge.MyWashFragment;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.ToastUtils;

import org.json.JSONObject;

/**
 * @说明： 消费信息
 */

public class ConsumptionActivity extends BaseFramgeActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, MyPostUtil.OnJsonResultListener {

	/**
	 * tv_Ids and tvbg_Ids are parallel: index i holds tab i's label and its underline view. The
	 * length of tv_Ids also sets the adapter's page count.
	 */
	private int tv_Ids[] = { R.id.tv_ware, R.id.tv_discout };
	private int tvbg_Ids[] = { R.id.tv_warebg, R.id.tv_discoutbg };
	private ViewPager mPage;
	private String strData;
	private String flag;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		flag = getIntent().getStringExtra("flag");
		// The tabs are built and the first one highlighted whatever the flag is. With a flag other
		// than "1" or "2", no adapter is ever attached and the pager stays empty.
		initUI();
		strData = getIntent().getStringExtra("str");
		if (flag.equals("1")) {
			getData();
		} else if (flag.equals("2")) {
			phone = strData;
			initViewPage();
		}
	}

	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		TextView tv_right = findViewById(R.id.tv_right);
		back.setOnClickListener(this);
		TextView tv_titleitem = findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("消费信息");
		mPage = findViewById(R.id.vp_mytick);
		for (int i = 0; i < tv_Ids.length; i++) {
			TextView mTv = findViewById(tv_Ids[i]);
			TextView mTv_bg = findViewById(tvbg_Ids[i]);
			mTv.setOnClickListener(this);
			if (i == 0) {
				mTv.setTextColor(Color.parseColor("#ff5406"));
				mTv_bg.setBackgroundResource(R.mipmap.nav_xian);
			} else {
				mTv.setTextColor(Color.parseColor("#333333"));
				mTv_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	private void getData() {
		MyPostUtil util = MyUtils.creat();
		util.pS("data", strData);
		// The reply arrives in returnJsonResult with tag 1.
		util.post(
				"http://203.0.113.10:8080/jiayz/web/memOrderInfo",
				this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;

		default:
			int item = 0; // tv_Ids 不按 id 大小排列, 逐个查找
			// Finds the index of the clicked tab. For example, a click on tv_discout stops at item
			// 1 and shows the second page.
			while (tv_Ids[item] != v.getId()) {
				item++;
			}
			mPage.setCurrentItem(item);
			for (int i = 0; i < tv_Ids.length; i++) {
				TextView mTv = findViewById(tv_Ids[i]);
				TextView mTv_bg = findViewById(tvbg_Ids[i]);
				if (i == item) {
					mTv.setTextColor(Color.parseColor("#ff5406"));
					mTv_bg.setBackgroundResource(R.mipmap.nav_xian);
				} else {
					mTv.setTextColor(Color.parseColor("#333333"));
					mTv_bg.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		}
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 builds a CheerFragement and every other position builds a MyWashFragment.
		 * phone is read when each page is created, so it must be set before initViewPage runs.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFramge basefragement = null;
			switch (position) {
			case 0:
				CheerFragement ws = new CheerFragement();
				basefragement = ws;
				Bundle bundle = new Bundle();
				bundle.putString("str",phone);
				ws.setArguments(bundle);
				break;
			default:
				MyWashFragment mr = new MyWashFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("str",phone);
				mr.setArguments(bundle1);
				basefragement = mr;
				break;
			}
			return basefragement;
		}

		@Override
		public int getCount() {
			return tv_Ids.length;
		}
	}

	private void initViewPage() {
		mPage = findViewById(R.id.vp_mytick);
		FragmentManager fm = getSupportFragmentManager();
		mPage.setAdapter(new MyAdapter(fm));
		mPage.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tv_Ids.length; i++) {
			TextView mTv = findViewById(tv_Ids[i]);
			TextView mTv_bg = findViewById(tvbg_Ids[i]);
			if (i == position) {
				mTv.setTextColor(Color.parseColor("#ff5406"));
				mTv_bg.setBackgroundResource(R.mipmap.nav_xian);
			} else {
				mTv.setTextColor(Color.parseColor("#333333"));
				mTv_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		// A literal "null" body is dropped like an empty one, so the pager gets no adapter.
		if ("null".equals(json)) {
			return;
		}
		switch (tag) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Only a true "state" stores "mobile" as phone and builds the pager; otherwise the
				// server's "msg" is shown as a toast. Parse errors, such as a missing key, are
				// only printed.
				if(jsonObject.getBoolean("state")){
					phone = jsonObject.getString("mobile");
					initViewPage();
				} else {
					ToastUtils.showCustomToast(this, jsonObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
