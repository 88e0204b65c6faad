/*
 * Shows a login form with an account number, a password and an identification code, and prefills
 * the account and code saved by the last successful login. Pressing the login area checks the
 * three fields, hashes the password with MD5 and posts them with tag 1. returnJsonResult handles
 * the reply for that tag: it stores the token and profile fields in SPUtils, sets the push alias
 * and opens HomeActivity. The code can also be scanned. Tapping the scan image asks for camera
 * permission if needed, then starts CaptureActivity, and its result comes back in
 * onActivityResult.
 */
package com.jaltanix.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.teldeza.simplezxing.activity.CaptureActivity;
import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.common.Comment;
import com.jaltanix.homeActivity.HomeActivity;
import com.jaltanix.tool.LocationTool;
import com.jaltanix.util.MD5;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Account number. It is sent trimmed as waiterNo and saved as "user" after a successful login,
     * which is where initUI's prefill comes from.
     */
    private EditText zhanghao;
    private EditText mima;

    /**
     * Identification code, typed or filled from a scan. It is sent untrimmed as reCode and saved
     * as "ma" after a successful login.
     */
    private EditText edt_yaoqingma;
    ImageView imageview8;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQ_CODE_PERMISSION = 0x1111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initUI();
        Load();
    }

    private void initUI() {
        TextView tv_register = findViewById(R.id.tv_register);
        final TextView tv_dengru_wangjimima = findViewById(R.id.tv_dengru_wangjimima);
        RelativeLayout lay_dengru_dengru = findViewById(R.id.lay_dengru_dengru);
        imageview8 = findViewById(R.id.imageview8);
        imageview8.setOnClickListener(this);
        TextView tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        zhanghao = findViewById(R.id.edt_dengru_zhanghao);
        // TextUtils.isEmpty accepts null, so a missing or empty saved value leaves the field
        // blank.
        String user = SPUtils.getSValues("user");
        if (!TextUtils.isEmpty(user)) {
            zhanghao.setText(user);
        }
        edt_yaoqingma = findViewById(R.id.edt_yaoqingma);
        String ma = SPUtils.getSValues("ma");
        if (!TextUtils.isEmpty(ma)) {
            edt_yaoqingma.setText(ma);
        }
        mima = findViewById(R.id.edt_dengru_mima);
        lay_dengru_dengru.setOnClickListener(this);
        tv_dengru_wangjimima.setOnClickListener(this);
        // The forgot-password and register links are hidden, but their click cases remain in
        // onClick.
        tv_dengru_wangjimima.setVisibility(View.GONE);
        tv_register.setOnClickListener(this);
        tv_register.setVisibility(View.GONE);
    }

    /**
     * 加载处理
     */
    public void Load() {
        new LocationTool(this);
    }

    /**
     * Checks the fields in order and shows only the first failing message. Account and password
     * are trimmed first, so whitespace alone counts as empty. The code is checked untrimmed, so a
     * single space passes.
     */
    private void denglu() {
        if (TextUtils.isEmpty(zhanghao.getText().toString().trim())) {
            ToastUtils.showCustomToast(this, "账号不能为空");
        } else if (TextUtils.isEmpty(mima.getText().toString().trim())) {
            ToastUtils.showCustomToast(this, "密码能为空");
         } else if(TextUtils.isEmpty(edt_yaoqingma.getText().toString())){
            ToastUtils.showCustomToast(this, "识别码不能为空");
        } else {
            MyPostUtil creat = MyUtils.creat();
            creat.pS("waiterNo", zhanghao.getText().toString().trim());
            // The password is trimmed and then MD5-hashed, so only the hex digest is posted.
            creat.pS("pwd", MD5.hex_md5(mima.getText().toString().trim()));
            creat.pS("reCode", edt_yaoqingma.getText().toString());
            // Tag 1 routes the reply to case 1 of returnJsonResult, with this activity as the
            // listener.
            creat.post("http://203.0.113.10:8080/jiayz/web/waiterlogin", this, 1, this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_phone:
                MyUtils.Dial(this, "05550000000");
                break;

            case R.id.imageview8:
                // When the camera is already granted the scanner opens at once. Otherwise it opens
                // from onRequestPermissionsResult after the user grants it.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQ_CODE_PERMISSION);
                } else {
                    startCaptureActivityForResult();
                }
                break;

            case R.id.tv_dengru_wangjimima:
                Intent intent_forget = new Intent(this, ForgetPswActivity.class);
                startActivity(intent_forget);
                break;
            case R.id.lay_dengru_dengru:
                denglu();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this,RegisterActivity.class);
                this.startActivity(intent);
                break;
        }
    }

    private void startCaptureActivityForResult() {
        // CaptureActivity reads its options from the SETTING_BUNDLE extra: beep and vibration on,
        // exposure off, and the flash and orientation modes as the given bytes. The request code
        // 61680 must match the case in onActivityResult.
        Intent intent = new Intent(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);
        bundle.putBoolean("NEED_VIBRATION", true);
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0);
        bundle.putByte("ORIENTATION_MODE", (byte) 2);
        intent.putExtra("SETTING_BUNDLE", bundle);
        startActivityForResult(intent, 61680);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ_CODE_PERMISSION:
                // Denial, or an empty result array when the prompt is dismissed, does nothing, so
                // the user has to tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureActivityForResult();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful scan replaces whatever code was typed with SCAN_RESULT. A cancel that still
        // carries data shows its SCAN_RESULT as a toast. Other result codes are ignored.
        switch (requestCode) {
            case 61680:
                switch (resultCode) {
                    case RESULT_OK:
                      edt_yaoqingma.setText(data.getStringExtra("SCAN_RESULT"));
                        break;
                    case RESULT_CANCELED:
                        if (data != null) {

                            ToastUtils.showCustomToast(LoginActivity.this,data.getStringExtra("SCAN_RESULT"));
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply, the literal text "null", or a tag other than 1 is ignored without any
        // message.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean throws JSONException if "state" is absent or not a boolean.
                        // The catch below only prints the stack trace, so the user sees nothing.
                        boolean state = jsonObject.getBoolean("state");

                        if (state) {
                            // Each getString throws if its key is absent, which stops the
                            // remaining writes and the navigation and keeps the values already
                            // written. For example, if "qrcodepic" is missing, token through
                            // stationAddress are saved, but recode, stationName, user and ma are
                            // not, and HomeActivity never opens.
                            SPUtils.setValues("token", jsonObject.getString("tokenWaiter"));

                            SPUtils.setValues("waiterNo", jsonObject.getString("waiterNo"));
                            SPUtils.setValues("waiterNm", jsonObject.getString("waiterNm"));
                            SPUtils.setValues("stationId", jsonObject.getString("stationId"));
                            SPUtils.setValues("groupId", jsonObject.getString("groupId"));
                            SPUtils.setValues("tel", jsonObject.getString("tel"));
                            SPUtils.setValues("headPic", jsonObject.getString("headPic"));
                            SPUtils.setValues("stationAddress", jsonObject.getString("stationAddress"));
                            SPUtils.setValues("qrcodepic", jsonObject.getString("qrcodepic"));
                            SPUtils.setValues("recode", jsonObject.getString("recode"));
                            // The reply key is "station_name", while the stored key is
                            // "stationName".
                            SPUtils.setValues("stationName", jsonObject.getString("station_name"));
                            // These two values are saved as they appear in the fields and feed the
                            // prefill in initUI.
                            SPUtils.setValues("user", zhanghao.getText().toString());
                            SPUtils.setValues("ma", edt_yaoqingma.getText().toString());
                            String  waiterNo = jsonObject.getString("waiterNo");

                            // The alias is set to the waiter number before push is resumed, so
                            // pushes can target this waiter.
                            Comment.getInstance(this).setAlias(waiterNo);

                            JPushInterface.resumePush(getApplicationContext());

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so Back from
                            // HomeActivity does not return here.
                            finish();
                        } else {
                            ToastUtils.showCustomToast(LoginActivity.this, jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls the application-wide exit and returns false without calling super.onKeyDown.
        // Other keys go through the normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            JaltaNixApplication.exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
