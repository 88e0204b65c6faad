/*
 * The home screen shows the stored user and station details, sends taps to other screens, and
 * starts a QR scanner after a camera permission check. It also asks the server for a newer app
 * version every time the screen starts. onCreate builds the views and the update dialog once.
 * onStart then reloads the profile from SPUtils and posts a version request, whose reply returns
 * through returnJsonResult with tag 1. A newer optional version shows the dialog at most once
 * every 12 hours, with the last alert time kept as an 8-byte big-endian value in a private file. A
 * forced version shows a dialog that cannot be cancelled and offers an exit button.
 */
package com.jaltanix.homeActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.teldeza.simplezxing.activity.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.Version;
import com.jaltanix.bean.VersionBean;
import com.jaltanix.personal.AboutActivity;
import com.jaltanix.personal.ConsumptionActivity;
import com.jaltanix.personal.GetVipActivity;
import com.jaltanix.personal.LoginActivity;
import com.jaltanix.personal.MyCodeActivity;
import com.jaltanix.personal.MyInformationActivity;
import com.jaltanix.personal.ReadNameActivity;
import com.jaltanix.personal.SuggestionActivity;
import com.jaltanix.personal.UpdateEditionActivity;
import com.jaltanix.tool.ILUtil;
import com.jaltanix.util.CircleImageView;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;
import com.jaltanix.webview.MyWebView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class HomeActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_phone;
    CircleImageView iv_mine_head;
    TextView tv_cancel;
    TextView tv_wode_user;
    TextView tv_address;
    /**
     * Rounded display options from ILUtil, used with imageLoder when the head picture is loaded.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initUI();
        // Must run before onStart, because returnJsonResult writes into tv_new_version and
        // tv_cancel, which only exist once the dialog is built.
        creatDialog();
    }

    /**
     * The dialog's content is replaced by a separately inflated view. The kept tv_new_version and
     * tv_cancel references, and the findViewById lookups in initDialog, therefore all point at the
     * view the dialog actually shows.
     */
    private void creatDialog() {
        updateDialog = new Dialog(this, R.style.mydlgstyle);
        updateDialog.setContentView(R.layout.dlg_update_version);
        View view = getLayoutInflater().inflate(R.layout.dlg_update_version, null);
        tv_new_version = view.findViewById(R.id.tv_new_version);
        tv_cancel = view.findViewById(R.id.tv_cancle);
        updateDialog.setContentView(view);
    }

    private void initUI() {
        TextView tv_sao = findViewById(R.id.tv_sao);
        tv_sao.setOnClickListener(this);
        TextView tv_zhanghao = findViewById(R.id.tv_zhanghao);
        tv_zhanghao.setOnClickListener(this);
        TextView tv_update = findViewById(R.id.tv_update);
        RelativeLayout r_about = findViewById(R.id.r_about);
        r_about.setOnClickListener(this);
        ImageView iv_er_wei = findViewById(R.id.iv_er_wei);
        TextView tv_my = findViewById(R.id.tv_my);
        tv_wode_user = findViewById(R.id.tv_wode_user);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        TextView tv_suggestion = findViewById(R.id.tv_suggestion);
        ImageView iv_shezhi = findViewById(R.id.iv_shezhi);
        tv_address = findViewById(R.id.tv_address);
        RelativeLayout r_login = findViewById(R.id.r_login);
        iv_mine_head = findViewById(R.id.iv_mine_head);
        iv_mine_head.setOnClickListener(this);
        r_login.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        iv_shezhi.setOnClickListener(this);
        tv_suggestion.setOnClickListener(this);
        tv_wode_user.setOnClickListener(this);
        tv_my.setOnClickListener(this);
        // imageLoder and options have to be set here, because LoadData uses them on the first
        // onStart.
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsRound();
        iv_er_wei.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Called on every start rather than only in onCreate, so values saved to SPUtils while
        // another screen was in front appear when this screen returns.
        LoadData();
        super.onStart();
        getVersion();
    }

    /**
     * Posts port=2 and type=1. The reply comes back to returnJsonResult with the tag passed here
     * (1), which is the only tag that method handles.
     */
    public void getVersion() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("port", String.valueOf(2));
        creat.pS("type", String.valueOf(1));
        creat.post("http://203.0.113.10:8080/jiayz/web/getversion", this, 1, this, true);
    }

    private Dialog updateDialog;
    private ImageLoader imageLoder;

    private void LoadData() {
        tv_wode_user.setText(SPUtils.getSValues("waiterNm"));
        tv_phone.setText(SPUtils.getSValues("stationName"));
        tv_address.setText(SPUtils.getSValues("stationAddress"));
        // The stored head picture name is appended to the server upload path to form the image
        // URL.
        imageLoder.displayImage("http://203.0.113.10:8080/jiayz/upload/" + SPUtils.getSValues("headPic"), iv_mine_head, options);
    }

    @Override
    public void onClick(View v) {

        // tv_phone, iv_mine_head, tv_wode_user and tv_my all open the same user information
        // screen.
        switch (v.getId()) {
            case R.id.tv_phone:
                openUserInfo();
                break;
            case R.id.iv_shezhi:
                Intent intent = new Intent(this, GetVipActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_mine_head:
                openUserInfo();
                break;
            case R.id.tv_wode_user:
            case R.id.tv_my:
                openUserInfo();
                break;
            case R.id.iv_er_wei:
                Intent intent_code = new Intent(this, MyCodeActivity.class);
                startActivity(intent_code);
                break;
            case R.id.tv_sao:
                // Without camera permission the click only requests it and returns. Scanning then
                // starts from onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            REQ_CODE_PERMISSION);
                    return;
                }
                startCaptureActivityForResult();
                break;
            case R.id.tv_zhanghao:
                Intent intent_zhang = new Intent(this, ReadNameActivity.class);
                startActivity(intent_zhang);
                break;
            case R.id.tv_suggestion:
                Intent intent1 = new Intent(this, SuggestionActivity.class);
                startActivity(intent1);
                break;
            case R.id.r_about:
                Intent intent_update = new Intent(this, AboutActivity.class);
                startActivity(intent_update);
                break;
            case R.id.tv_update:
                Intent intent_edit = new Intent(this, UpdateEditionActivity.class);
                startActivity(intent_edit);
                break;
            case R.id.r_login:
                // Logging out stops push and clears the stored token before the login screen
                // starts.
                JPushInterface.stopPush(getApplicationContext());
                Intent intent_login = new Intent(this, LoginActivity.class);
                SPUtils.setValues("token", "");
                startActivity(intent_login);
                break;
            default:
                break;
        }
    }

    private void openUserInfo() {
        Intent intent_user = new Intent(this, MyInformationActivity.class);
        startActivity(intent_user);
    }

    /**
     * Shared by requestPermissions and onRequestPermissionsResult so the camera grant can be
     * matched to this request.
     */
    private static final int REQ_CODE_PERMISSION = 0x1111;

    /**
     * The scanner reads its options from the bundle under SETTING_BUNDLE. Its result comes back to
     * onActivityResult under request code 61680.
     */
    private void startCaptureActivityForResult() {
        Intent intent = new Intent(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);//扫码后是否需要声音
        bundle.putBoolean("NEED_VIBRATION", true);//扫码后是否需要震动
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0x00);
        bundle.putByte("ORIENTATION_MODE", (byte) 0x02);
        intent.putExtra("SETTING_BUNDLE", bundle);
        startActivityForResult(intent, 61680);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ_CODE_PERMISSION:
                // grantResults is checked for length because it can be empty if the request is
                // interrupted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureActivityForResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 61680:
                switch (resultCode) {
                    case RESULT_OK:
                        // The scan text is split on "data=", and the part after it is passed to
                        // the consumption screen with flag "1". For example, "x?data=abc" gives
                        // ["x?", "abc"], so str is "abc". If the text has no "data=", or the
                        // result is null, the exception is caught and no screen opens.
                        String stringExtra = data.getStringExtra("SCAN_RESULT");
                        try {
                            String[] arr = stringExtra.split("data=");
                            Intent intent_consumption = new Intent(this, ConsumptionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("str", arr[1]);
                            bundle.putString("flag", "1");
                            intent_consumption.putExtras(bundle);
                            startActivity(intent_consumption);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RESULT_CANCELED:
                        // On cancel, the scanner's intent may carry a message in SCAN_RESULT. It
                        // is shown only when an intent was returned.
                        if (data != null) {
                            ToastUtils.showCustomToast(this, data.getStringExtra("SCAN_RESULT"));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        // A back press more than 2000 ms after the last hint shows the hint again and records the
        // time; otherwise the screen finishes. For example, presses at 10000 and 11500 are 1500 ms
        // apart, so the second press finishes. Returning true consumes the event, so the default
        // back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showCustomToast(getApplicationContext(), "再按一次返回键退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply only shows a failure toast and is not parsed.
        if (MyUtils.isEmptyString(json)) {
            ToastUtils.showCustomToast(this, "获取数据失败");
            return;
        } else {
            switch (tag) {
                case 1:
                    try {
                        versionBean = JSON.parseObject(json, VersionBean.class);
                        if (versionBean.isState()) {
                            Version version = versionBean.getVersion();
                            // Local and server version codes are compared as integers. An empty
                            // server code stays 0 and never triggers a prompt. A code that fails
                            // to parse is caught below.
                            int code = Integer.parseInt(MyUtils.getAppVersionNameOrCode(this, 2));
                            int code_in = 0;
                            if (!TextUtils.isEmpty(version.getVersionCode()))
                                code_in = Integer.parseInt(version.getVersionCode());
                            if (code_in > code) {
                                // Optional updates are rate-limited to one alert per 1000*3600*12
                                // = 43,200,000 ms. If the last alert was at T, a reply at T+10h is
                                // skipped and one at T+13h shows the dialog and records the new
                                // time. readTimeFromFile returns 0 when no file exists, so the
                                // first check always passes.
                                if (version.getIsforce() == 0) {
                                    long curtime = new Date().getTime();
                                    long prevalerttime = readTimeFromFile(tempfile);
                                    if (curtime - prevalerttime > 1000 * 3600 * 12) {
                                        tv_new_version.setText(Html.fromHtml(version.getContent()));
                                        initDialog();
                                        writeTimeToFile(curtime, tempfile);
                                    }
                                } else if (version.getIsforce() == 1) {
                                    tv_new_version.setText(Html.fromHtml(version.getContent()));
                                    tv_cancel.setText("退出");
                                    updateDialog.setCancelable(false);
                                    updateDialog.setCanceledOnTouchOutside(false);
                                    initDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Name of the file in the app's private storage that holds the last alert time.
     */
    private final String tempfile = "version_alet_time";

    private void writeTimeToFile(long time, String tempfile) {
        try {
            // MODE_PRIVATE replaces the file's contents, so each write leaves just the eight bytes
            // of the latest time.
            FileOutputStream fout = openFileOutput(tempfile, Context.MODE_PRIVATE);
            byte[] bytes = long2Bytes(time);
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including a missing file, returns 0, which makes the 12-hour check in
     * returnJsonResult pass.
     */
    public long readTimeFromFile(String tempfile) {
        long ress = 0;
        try {
            FileInputStream fin = openFileInput(tempfile);
            byte[] buffer = new byte[8];
            fin.read(buffer);
            ress = bytes2Long(buffer);
            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ress;
    }

    /**
     * Writes the long most-significant byte first. Index 0 takes a shift of 56 and index 7 a shift
     * of 0, so 258 becomes 0,0,0,0,0,0,1,2.
     */
    public static byte[] long2Bytes(long num) {
        byte[] byteNum = new byte[8];
        for (int ix = 0; ix < 8; ++ix) {
            int offset = 64 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    /**
     * Reverses long2Bytes. Each step shifts the total left 8 bits and ORs in the next byte, masked
     * with 0xff so negative bytes do not sign-extend; 0,0,0,0,0,0,1,2 gives back 258. The array
     * must hold at least eight bytes.
     */
    public static long bytes2Long(byte[] byteNum) {
        long num = 0;
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }

    /**
     * Kept after parsing so the update button can read the download URL when it is clicked.
     */
    VersionBean versionBean;
    TextView tv_new_version;

    /**
     * The two button listeners are set again each time the dialog is about to show, replacing the
     * earlier ones.
     */
    private void initDialog() {
        updateDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Matches the exit text that returnJsonResult sets only for forced updates, so
                // only in that case does cancel exit the whole app before the dialog is dismissed.
                if (tv_cancel.getText().equals("退出")) {
                    JaltaNixApplication.exit();
                }
                updateDialog.dismiss();
            }
        });

        updateDialog.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the web view on the version's URL with a fixed title, then dismisses the
                // dialog.
                Intent intent = new Intent(HomeActivity.this, MyWebView.class);
                intent.putExtra("url", versionBean.getVersion().getUrl());
                intent.putExtra("title", "版本更新");
                startActivity(intent);
                updateDialog.dismiss();
            }
        });

        updateDialog.show();

    }
}
