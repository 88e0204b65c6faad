/*
 * Lets a user enter a fuel purchase total and pick gasoline or diesel. The user can optionally
 * apply a coupon, points and wallet money, then submit the purchase as an order. Account data
 * (member id, balance, points, point ratio) is fetched from orderInfo when the view is first
 * built. It is kept in fields that both the live price recalculation and the submit validation
 * read. Every request goes through MyPostUtil with this fragment as listener, and returnJsonResult
 * tells replies apart by tag: 1 for account info, 2 for order created, 3 for order completed. An
 * order must be generated first (tag 2), which stores its number and shows a confirm dialog,
 * before completeOrder can be sent with that number.
 */
package com.jaltanix.framge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseFramge;
import com.jaltanix.personal.GetVipActivity;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class CheerFragement extends BaseFramge implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    PullToRefreshListView mListView;
    LoadAdapter loadAdapter;
    private View mLayout;
    /**
     * Fuel type sent as oilType; the tv_qiyou and tv_chaiyou buttons switch it between 1 and 2,
     * and it starts at 1.
     */
    private int type = 1;
    /**
     * Selected coupon id from the coupon picker; 0 means no coupon, so discount_money is
     * subtracted only when this is non-zero.
     */
    private int id = 0;
    EditText et_money, et_integral, et_wallet;
    TextView tv_actual, tv_qiyou, tv_chaiyou;
    TextView tv_xuanze;
    private String name;
    String str;
    int gMemberId; // 用户id
    /**
     * Together with integral, the upper bound for the wallet and points inputs; both stay 0 until
     * the tag 1 reply arrives, so any positive entry in those fields is rejected on submit or
     * ignored in the live price before then.
     */
    private double balance;
    private double integral;
    private double discount_money;
    /**
     * Points-to-money rate in percent: points times this value divided by 100 is the amount
     * deducted from the total.
     */
    private int integralRatio;
    private double integralFull;
    private Dialog dlgm;
    TextView tvt, quxiao;
    /**
     * Order number from the last successful tag 2 reply, read by complete() when the dialog is
     * confirmed.
     */
    String OrderNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免Fragment多次加载
        if (mLayout != null) {
            // A cached layout is returned on later calls so the inputs and loaded data survive; it
            // must first be detached from its old parent because a View can have only one parent.
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) parent.removeView(mLayout);
            return mLayout;
        }

        // The argument "str" is the phone number, sent to orderInfo as mobile and passed to the
        // coupon picker as phone, so the caller must supply these arguments.
        str = getArguments().getString("str");
        mLayout = inflater.inflate(R.layout.cheer_framge, container, false);
        initUI();
        // getData runs after initUI because the tag 1 reply writes hints into et_integral and
        // et_wallet.
        getData();
        return mLayout;
    }

    /**
     * 网络获取数据
     */
    private void getData() {
        // Posts the phone number and the stored token with tag 1; returnJsonResult then fills
        // gMemberId, balance, integral, integralRatio and integralFull from the reply.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("mobile", str);
        creat.pS("tokenWaiter", SPUtils.getTK());
        creat.post("http://203.0.113.10:8080/jiayz/web/orderInfo", this, 1, getActivity(), true);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        RelativeLayout lay_queding = mLayout.findViewById(R.id.lay_queding);
        et_wallet = mLayout.findViewById(R.id.et_wallet);
        // Each of the three inputs re-runs change() after every edit, so tv_actual tracks the
        // current net price.
        recalculateOnChange(et_wallet);
        et_integral = mLayout.findViewById(R.id.et_integral);
        recalculateOnChange(et_integral);
        tv_actual = mLayout.findViewById(R.id.tv_actual);
        et_money = mLayout.findViewById(R.id.et_money);
        recalculateOnChange(et_money);
        tv_qiyou = mLayout.findViewById(R.id.tv_qiyou);
        tv_chaiyou = mLayout.findViewById(R.id.tv_chaiyou);
        tv_xuanze = mLayout.findViewById(R.id.tv_xuanze);
        tv_xuanze.setOnClickListener(this);
        tv_qiyou.setOnClickListener(this);

        tv_chaiyou.setOnClickListener(this);
        lay_queding.setOnClickListener(this);

    }

    private void recalculateOnChange(EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Inserting the "0" edits the Editable again, which re-enters this watcher with
                // "0." before the outer call reaches change(), so change runs twice for that
                // keystroke.
                if (".".equals(s.toString())) s.insert(0, "0"); // 首位输入小数点时补0, 否则无法转成数字
                change();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The fuel buttons only swap type and the highlight styles; tv_xuanze opens the coupon
        // picker with request code 1, matched in onActivityResult; lay_queding validates and
        // submits.
        switch (v.getId()) {
            case R.id.tv_qiyou:
                type = 1;
                tv_qiyou.setTextColor(getResources().getColor(R.color.textcolor_y));
                tv_qiyou.setBackgroundResource(R.drawable.y_round_bg);
                tv_chaiyou.setTextColor(getResources().getColor(R.color.textcolor_d));
                tv_chaiyou.setBackgroundResource(R.drawable.x_round_bg);
                break;
            case R.id.tv_chaiyou:
                type = 2;
                tv_chaiyou.setTextColor(getResources().getColor(R.color.textcolor_y));
                tv_chaiyou.setBackgroundResource(R.drawable.y_round_bg);
                tv_qiyou.setTextColor(getResources().getColor(R.color.textcolor_d));
                tv_qiyou.setBackgroundResource(R.drawable.x_round_bg);
                break;
            case R.id.tv_xuanze:
                Intent intent_name = new Intent(getActivity(), GetVipActivity.class);
                intent_name.putExtra("phone", str);
                startActivityForResult(intent_name, 1);
                break;
            case R.id.lay_queding:
                ValcreateOrder();
                break;

        }
    }

    /**
     * 点击确定按钮验证
     */
    private void ValcreateOrder() {

        // The total is required, and points and wallet entries may not exceed the fetched limits.
        // The net price is then computed the same way as in change() and sent only when it is not
        // negative. Example with integralRatio 1: total 100, coupon 10, 500 points (500*1/100 = 5)
        // and wallet 20 give 100-10-5-20 = 65, sent as actualPrice "65.00" with tag 2.
        DecimalFormat df = new DecimalFormat("######0.00");
        if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
            ToastUtils.showCustomToast(getActivity(), "请输入总金额");
            return;
        } else {
            if (!(TextUtils.isEmpty(et_integral.getText().toString().trim()))) {
                if (!(Double.parseDouble(et_integral.getText().toString().trim()) <= integral)) {
                    ToastUtils.showCustomToast(getActivity(), "您输入积分大于您当前可用积分");
                    return;
                }
            }
            if (!(TextUtils.isEmpty(et_wallet.getText().toString().trim()))) {
                if (!(Double.parseDouble(et_wallet.getText().toString().trim()) <= balance)) {
                    ToastUtils.showCustomToast(getActivity(), "您输入金额大于您当前可用金额");
                    return;
                }
            }

            // Deductions below start from the parsed total, while sumPrice carries the text as
            // typed.
            Double price = Double.parseDouble(et_money.getText().toString().trim());

            // 请求网络数据
            MyPostUtil creat = MyUtils.creat();
            creat.pS("tokenWaiter", SPUtils.getTK());
            creat.pS("gMemberId", String.valueOf(gMemberId));
            creat.pS("oilType", String.valueOf(type));// 加油类型1汽油 2柴油
            creat.pS("sumPrice", et_money.getText().toString()); // 总金额
            if (!(id == 0)) { // 优惠券id

                price = price - discount_money;
                creat.pS("couponId", String.valueOf(id));
            }
            // <= 判断
            if (!(TextUtils.isEmpty(et_integral.getText().toString().trim()))) {
                if (Double.parseDouble(et_integral.getText().toString().trim()) <= integral) {
                    // Points convert to money through the percent ratio, but the raw points count,
                    // not the converted amount, goes out as useIntegral.
                    Double dou = Double.parseDouble(et_integral.getText().toString().trim()) * integralRatio / 100;
                    price = price - dou; // 使用积分

                    creat.pS("useIntegral", et_integral.getText().toString().trim());
                }

            }
            // <= 判断
            if (!(TextUtils.isEmpty(et_wallet.getText().toString().trim()))) {
                if (Double.parseDouble(et_wallet.getText().toString().trim()) <= balance) {
                    price = price - Double.parseDouble(et_wallet.getText().toString().trim()); // 使用金额
                    creat.pS("useBalance", et_wallet.getText().toString().trim());
                }
            }
            // 减完以后判断总金额

            if (price >= 0) {
                tv_actual.setText("￥" + df.format(price));
            }

            // A negative result sends nothing and only shows a toast, so no order is created.
            if (0 <= price) {
                creat.pS("actualPrice", df.format(price)); // 实际金额
                creat.post("http://203.0.113.10:8080/jiayz/web/generateOrder", this, 2, getActivity(), true);
            } else {
                ToastUtils.showCustomToast(getActivity(), "实际支付金额不能为负钱");
            }
        }
    }

    /**
     * 物体改变之后重新计算总价
     */
    private void change() {
        // 根据用户输入的金额,积分,钱包获取实际钱数 并显示出来
        Double price = 0.00;
        // An empty total counts as 0, and points or wallet amounts above their limits are skipped
        // silently rather than rejected. Each step may write a warning into tv_actual, but the
        // final if/else always overwrites it, so only the last outcome shows.
        DecimalFormat df = new DecimalFormat("######0.00");
        if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {

            // Above 5000 the total is cleared; setText("") fires the watcher again, so change()
            // reruns with an empty total before this call returns.
            if (Double.parseDouble(et_money.getText().toString().trim()) > 5000) {
                et_money.setText("");
                ToastUtils.showCustomToast(getActivity(), "输入总金额,不能大于5000");
                return;
            }

            price = Double.parseDouble(et_money.getText().toString().trim());
        }
        if (!(id == 0)) { // 如果用户使用了优惠券
            price = price - discount_money;

            if (price < 0) {
                tv_actual.setText(" 优惠券无法使用");
            }

        }
        if (!(TextUtils.isEmpty(et_integral.getText().toString().trim()))) {
            if (Double.parseDouble(et_integral.getText().toString().trim()) <= integral) {
                Double dou = Double.parseDouble(et_integral.getText().toString().trim()) * integralRatio / 100;
                price = price - dou;
                if (price < 0) {
                    tv_actual.setText(" 积分无法使用");
                }
            }

        }

        if (!(TextUtils.isEmpty(et_wallet.getText().toString().trim()))) {
            if (Double.parseDouble(et_wallet.getText().toString().trim()) <= balance) {
                price = price - Double.parseDouble(et_wallet.getText().toString().trim());
                if (price < 0) {
                    tv_actual.setText(" 钱包无法使用");
                }
            }
        }

        if (0 <= price) {
            tv_actual.setText("￥" + df.format(price));
        } else {
            tv_actual.setText(" 优惠条件不满足,请重新操作");

        }

    }

    /**
     * 接收所选优惠券
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the coupon picker; on RESULT_OK its name, id and price extras replace
        // the current coupon and the price is recomputed. A missing id extra defaults to 0, which
        // means no coupon.
        if (requestCode == 1) {
            if (getActivity().RESULT_OK == resultCode) {
                name = data.getStringExtra("name");
                id = data.getIntExtra("id", 0);
                discount_money = data.getDoubleExtra("price", 0);
                tv_xuanze.setText(name);
                change();
            }
        }
    }

    /**
     * 创建订单确认的Dialog
     */
    private void creatDialog(String str) {

        // The last setContentView swaps in the inflated view whose texts were set here, and
        // initDialog looks up the buttons in that view, so creatDialog must run before initDialog.
        dlgm = new Dialog(getActivity(), R.style.mydlgstyle);
        dlgm.setContentView(R.layout.dialog_daishangxueyuan_tixing);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_daishangxueyuan_tixing, null);
        tvt = view.findViewById(R.id.textView2);
        quxiao = view.findViewById(R.id.dialog_daishangkexueyuan_quxiao);
        quxiao.setText("取消");
        TextView queding = view.findViewById(R.id.dialog_daishangkexueyuan_queding);
        queding.setText("确认");
        tvt.setText(str);
        dlgm.setContentView(view);
    }

    private void initDialog() {
        // Cancel only closes the dialog; confirm sends completeOrder first, then closes it.
        dlgm.findViewById(R.id.dialog_daishangkexueyuan_quxiao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlgm.dismiss();
            }

        });
        dlgm.findViewById(R.id.dialog_daishangkexueyuan_queding).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complete();
                dlgm.dismiss();
            }

        });

        dlgm.show();
    }

    /**
     * 完成订单
     */
    private void complete() {

        // Sends the stored OrderNo with tag 3, so it refers to whichever order the last successful
        // tag 2 reply created.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("tokenWaiter", SPUtils.getTK());
        creat.pS("orderNo", OrderNo); // 订单号
        creat.post("http://203.0.113.10:8080/jiayz/web/completeOrder", this, 3, getActivity(), true);

    }

    /**
     * Reports a fixed five rows, holds no item data, and inflates item_vehicle fresh for every row
     * without reusing convertView.
     */
    class LoadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            convertView = getActivity().getLayoutInflater().inflate(R.layout.item_vehicle, null);
            return convertView;
        }

    }

    /**
     * Empty replies and the literal text "null" are ignored. In each tag case, a JSON error or
     * missing key is printed and the rest of that case is skipped, leaving earlier field values as
     * they were.
     */
    @Override
    public void returnJsonResult(String json, int tag) {
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only a true state updates the account fields; on false nothing changes
                        // and no message is shown.
                        if (jsonObject.getBoolean("state")) {
                            gMemberId = jsonObject.getInt("gMemberId"); // 用户id
                            balance = jsonObject.getDouble("balance"); // 账户余额
                            integral = jsonObject.getDouble("integral"); // 可用积分
                            et_integral.setHint("可用积分" + integral + "个");
                            et_wallet.setHint("可用金额" + balance + "元");
                            integralRatio = jsonObject.getInt("integralRatio");
                            integralFull = jsonObject.getDouble("integralFull");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 生成订单
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Success stores the order number and shows the server's msg in the
                        // confirm dialog; failure shows msg as a toast.
                        if (jsonObject.getBoolean("state")) {
                            OrderNo = jsonObject.getString("orderNo");
                            creatDialog(jsonObject.getString("msg"));
                            initDialog();
                        } else {
                            ToastUtils.showCustomToast(getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:// 订单是否完成
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("state")) {
                            ToastUtils.showCustomToast(getActivity(), jsonObject.getString("msg"));
                            // A completed order closes the host activity.
                            getActivity().finish();
                        } else {
                            ToastUtils.showCustomToast(getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
    }

}
