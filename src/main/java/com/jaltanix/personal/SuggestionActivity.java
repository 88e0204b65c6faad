/*
 * Collects a feedback text, a contact phone number and up to six picked images, then posts them
 * together as one form request. The picked image paths live in the shared static list
 * Constans.publish_pics, which the grid adapter reads directly, so every add or remove is followed
 * by refreshAdapter to redraw the grid. Images come from the camera or from a folder picker
 * activity. For the camera, the output file path is stored in paths before launch and appended to
 * the list on a successful result. For the picker, this activity only redraws the grid on return.
 * The server reply arrives in returnJsonResult under tag 1, and a true state closes the screen.
 */
package com.jaltanix.personal;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.photo.ImagePagerActivity;
import com.jaltanix.photo.PicFloderList_Activity;
import com.jaltanix.tool.ILUtil;
import com.jaltanix.tool.PermissionListener;
import com.jaltanix.util.Constans;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * tip : 意见反馈
 */

public class SuggestionActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Taken from the application; used to hide the soft keyboard before the picture source popup
     * opens.
     */
    private InputMethodManager imm;
    /**
     * Built once in mapPop during onCreate; the add tile's click handler only shows it.
     */
    private PopupWindow mPopupWindow;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    /**
     * Path of the file the camera was told to write. It is set just before the camera launches and
     * read in onActivityResult, because the result intent is not used to find the photo.
     */
    private String paths;
    String[] urls;
    private MyAdapter adapter;
    private GridView gv_publish_pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        imm = JaltaNixApplication.getImm();
        // Built before the grid exists so the popup is ready by the time the add tile can be
        // tapped.
        mapPop();
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        // Both shared lists are emptied so a selection left by an earlier screen does not appear
        // here; the grid then starts with only the add tile.
        Constans.current.clear();
        Constans.publish_pics.clear();
        initUI();
    }

    EditText edt_content, edt_phone;

    private void initUI() {
        ImageView back = findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        edt_content = findViewById(R.id.edt_content);
        edt_phone = findViewById(R.id.edt_phone);
        TextView tv_queding = findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        tv_titleitem.setText("意见反馈");

        gv_publish_pics = findViewById(R.id.gv_publish_pics);
        gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isDelModel is true, a tap removes that picture instead of opening the
                // viewer. The add tile sets isDelModel back to false.
                if (isDelModel) {
                    Constans.publish_pics.remove(position);
                    refreshAdapter();
                } else {
                    urls = new String[Constans.publish_pics.size()];
                    for (int i = 0; i < Constans.publish_pics.size(); i++) {
                        urls[i] = "file://" + Constans.publish_pics.get(i);
                    }
                    Intent intent = new Intent(SuggestionActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The adapter is created lazily on the first call; later calls only notify so the grid
        // re-reads the shared list.
        if (adapter == null) {
            // 第一次打开,数据适配不用notify；
            adapter = new MyAdapter();
            gv_publish_pics.setAdapter(adapter);
        } else {
            // 不是第一次显示了,刷新图库
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in a fixed order: content, then phone presence, then phone format. The first
     * failure shows a toast and nothing is sent.
     */
    private void sumbit() {
        String content = edt_content.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(phone)) {
                // The pattern requires exactly 11 digits starting with 13 to 19. For example,
                // 13912345678 passes, while 12912345678 and the 10-digit 1391234567 fail. Because
                // the pattern is anchored at both ends, find behaves as a whole-string match.
                Pattern p = Pattern.compile("^(13|15|18|14|17|16|19)[0-9]{9}$");
                Matcher m = p.matcher(phone);
                if (m.find()) {
                    MyPostUtil creat = MyUtils.creat();
                    creat.pS("token", SPUtils.getTK());
                    creat.pS("content", content);
                    creat.pS("phone", phone);
                    creat.pS("groupId", SPUtils.getSValues("groupId"));
                    creat.pS("stationId", SPUtils.getSValues("stationId"));
                    creat.pS("type", String.valueOf(2));

                    // With images attached, tp is 2 and each file goes under its index. For
                    // example, three pictures become file0, file1 and file2. Without images, tp is
                    // 1 and no file parts are sent.
                    int size = Constans.publish_pics.size();
                    if (size > 0) {
                        creat.pS("tp", String.valueOf(2));
                        for (int i = 0; i < size; i++) {
                            creat.pF("file" + i, MyUtils.getImageFileFromPath(Constans.publish_pics.get(i)));
                        }
                    } else {
                        creat.pS("tp", String.valueOf(1));
                    }
                    // Tag 1 is the value returnJsonResult switches on, and this activity receives
                    // the reply.
                    creat.post("http://203.0.113.10:8080/jiayz/web/addfeedBack", this, 1, this, true);
                } else {
                    ToastUtils.showCustomToast(this, "请填写正确的手机号码！");
                }
            } else {
                ToastUtils.showCustomToast(this, "预留手机号码不能为空");
            }
        } else {
            ToastUtils.showCustomToast(this, "意见内容不能为空");
        }
    }

    /**
     * Shows one cell per picked path plus an add tile, capped at six cells. For example, 0
     * pictures give 1 cell, 4 pictures give 5, and 6 pictures give 6 with no add tile.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 固定长度，结束条件
            int size;
            if (Constans.publish_pics.size() == 6) {
                size = 6;
            } else {
                // List大小+1
                size = Constans.publish_pics.size() + 1;
            }
            return size;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; the grid click handler works from
            // positions only.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so listeners and
            // visibility never carry over from a reused cell.
            View inflate = SuggestionActivity.this.getLayoutInflater().inflate(R.layout.item_pic, null);
            ImageView iv_simple = inflate.findViewById(R.id.iv_simple);
            ImageView iv_delpic = inflate.findViewById(R.id.iv_delpic);
            // The add tile is the cell right after the last picture, and it exists only while
            // fewer than six are picked.
            if (position == Constans.publish_pics.size() && Constans.publish_pics.size() < 6) {
                // 添加按钮
                iv_simple.setBackgroundResource(R.mipmap.iconfont_tianjia);
                iv_simple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count is checked again at tap time because the list is shared and
                        // may have changed since the cell was drawn.
                        if (Constans.publish_pics.size() >= 6) {
                            ToastUtils.showCustomToast(SuggestionActivity.this, "最多只能选6张图片！");
                        } else {
                            isDelModel = false;
                            // 要图之前先隐藏键盘
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // Before the popup opens, pic_tag is set to 2 and current is refilled
                            // with the already picked paths, so whichever picker runs next can
                            // read them from the shared statics.
                            Constans.pic_tag = 2;
                            // 传入已有图片地址集合
                            Constans.current.clear();
                            if (Constans.publish_pics.size() > 0) {
                                Constans.current.addAll(Constans.publish_pics);
                            }
                            mPopupWindow.showAtLocation(new TextView(SuggestionActivity.this), Gravity.NO_GRAVITY, 0, 0);
                        }

                    }
                });
            } else {
                iv_delpic.setVisibility(View.VISIBLE);
                // 删除键
                iv_delpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picture is removed by the position captured when the cell was drawn,
                        // then the grid is redrawn so the count and the remaining positions are
                        // recomputed.
                        Constans.publish_pics.remove(position);
                        refreshAdapter();
                    }
                });
                if (position < 6) {
                    String sourcePath = Constans.publish_pics.get(position);
                    iv_simple.setTag(sourcePath);
                    imageLoder.displayImage("file://" + sourcePath, iv_simple, options);
                } else {
                    iv_delpic.setVisibility(View.GONE);
                    iv_simple.setVisibility(View.GONE);
                }
            }
            return inflate;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply, or the literal text null, is ignored without any message.
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without state makes getBoolean throw; the exception is only
                        // logged and no toast is shown. A false state shows the server's msg
                        // instead.
                        boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            ToastUtils.showCustomToast(this, "发布意见反馈成功，感谢您的反馈。");
                            finish();
                        } else {
                            ToastUtils.showCustomToast(this, jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the picture source popup with camera, album and cancel rows. Each row dismisses the
     * popup; the first two also start a permission request. The popup is created focusable and
     * spans the full width.
     */
    private void mapPop() {
        View view = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        // 相机
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionCamera();
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionPoto();
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    private boolean isDelModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机或者图库回调
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            MyUtils.getImageFileFromPath(paths);

            Constans.publish_pics.add(paths);
            refreshAdapter();
        }
        // On return from the folder picker, the grid is redrawn whatever the result code is.
        if (requestCode == Constans.TAKE_PIC_XC) {
            // 更新网格
            refreshAdapter();
        }
        // urls is rebuilt after every result, for any request code.
        urls = new String[Constans.publish_pics.size()];
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            urls[i] = "file://" + Constans.publish_pics.get(i);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_queding:
                sumbit();
                break;
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    private void permissionCamera() {
        // The camera flow needs both storage permissions and the camera permission. Each denied
        // permission gets its own toast and the camera is not opened.
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 用于保存调用相机拍照后所生成的文件
                File file = new File(Constans.DIR_IMAGE);
                // mkdirs creates the image directory if needed. The millisecond timestamp name
                // gives each capture its own file.
                file.mkdirs();
                File file_c = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
                paths = file_c.getPath();
                Uri imageUri = Uri.fromFile(file_c);
                // 指定照片保存路径
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, Constans.TAKE_PIC_XJ);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(SuggestionActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                // headUrl is reset to an empty string before the folder picker is opened.
                Constans.headUrl = "";
                Intent intent = new Intent(SuggestionActivity.this, PicFloderList_Activity.class);
                startActivityForResult(intent, Constans.TAKE_PIC_XC);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(SuggestionActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }
}
