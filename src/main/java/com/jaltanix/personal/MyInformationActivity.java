/*
 * Shows the logged-in waiter's profile from values cached in SPUtils and lets the user change the
 * nickname or head picture, or open other profile screens. Tapping the avatar builds a two-choice
 * popup. Its choices ask for runtime permissions and then start either a camera capture or a
 * gallery pick. Both paths end in onActivityResult, which uploads the chosen file through
 * upMyHead. The nickname row starts NickNameActivity for a result, and the key and value it
 * returns are posted by UpdateInfo. Server replies arrive in returnJsonResult, where tag 1 marks
 * an info update and tag 2 a head upload, and each success writes the new value back to SPUtils
 * and refreshes the view.
 */
package com.jaltanix.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.WaiterBean;
import com.jaltanix.tool.ILUtil;
import com.jaltanix.tool.PermissionListener;
import com.jaltanix.util.CircleImageView;
import com.jaltanix.util.Constans;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Avatar view and the click target that opens the photo popup; it is reloaded after a
     * successful upload.
     */
    CircleImageView iv_head;
    /**
     * Kept as a field because returnJsonResult rewrites it after a successful tag-1 update.
     */
    TextView tv_wode_nicheng;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    private PopupWindow mPopupWindow;
    /**
     * True on API level 20 (KITKAT_WATCH) or later; onActivityResult uses it to choose how a
     * gallery Uri is turned into a file path.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    /**
     * Gallery request code, value 1. It must differ from 2 (nickname) and from
     * Constans.TAKE_PIC_XJ, because onActivityResult tests TAKE_PIC_XJ first, and an equal value
     * would send gallery results into the camera branch.
     */
    private int PHOTO_PICKED_WITH_DATA = 0X01;
    /**
     * Path of the image to upload: set in permissionCamera before the capture starts, or resolved
     * from the gallery Uri in onActivityResult.
     */
    private String paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        // The loader and the round display options serve both the initial avatar and the refresh
        // after an upload.
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsRound();
        initUI();
    }

    /**
     * Tag:初始化布局
     */
    private void initUI()
    {
       //标题
        ImageView back=findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem=findViewById(R.id.tv_titleitem);
        //布局
        RelativeLayout rl_xiugai=findViewById(R.id.rl_xiugai);
        RelativeLayout rl_phone=findViewById(R.id.rl_phone);
        RelativeLayout rl_name=findViewById(R.id.rl_name);
        RelativeLayout rl_wode_nicheng=findViewById(R.id.rl_wode_nicheng);
        RelativeLayout rl_erweima=findViewById(R.id.rl_erweima);
        //文字和头像
        tv_wode_nicheng=findViewById(R.id.tv_wode_nicheng);
        TextView tv_user=findViewById(R.id.tv_user);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_address = findViewById(R.id.tv_address);
        iv_head=findViewById(R.id.ima_wodexinxi_touxiang);
        iv_head.setOnClickListener(this);

        // Filled only from values stored earlier in SPUtils; no request is made here, so the
        // screen shows whatever was last saved.
        tv_wode_nicheng.setText(SPUtils.getSValues("waiterNm"));
        tv_user.setText(SPUtils.getSValues("waiterNo"));
        tv_address.setText(SPUtils.getSValues("stationAddress"));
        tv_name.setText(SPUtils.getSValues("stationName"));
        // Avatar URL is the upload directory plus the stored headPic file name; returnJsonResult
        // builds the same URL after an upload.
        imageLoder.displayImage("http://203.0.113.1:8080/jiayz/upload/"+SPUtils.getSValues("headPic"),iv_head,options);
        //二维码
        rl_erweima.setOnClickListener(this);
        RelativeLayout rl_address= findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        //监听事件
        rl_wode_nicheng.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_xiugai.setOnClickListener(this);
        rl_xiugai.setOnClickListener(this);
        //标题
        tv_titleitem.setText("个人信息");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {case R.id.ima_wodexinxi_touxiang:
            creatPop("拍照","相册");
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            break;
        case R.id.rl_wode_nicheng:
            Intent intent_nicheng=new Intent(this,NickNameActivity.class);
            intent_nicheng.putExtra("name",SPUtils.getSValues("waiterNm"));
            // Request code 2 is matched in onActivityResult, whose branch reads the key and value
            // extras and posts them.
            startActivityForResult(intent_nicheng,2);
            break;
            case R.id.rl_erweima:
                Intent intent_code=new Intent(this,MyCodeActivity.class);
                startActivity(intent_code);
                break;
            case R.id.rl_xiugai:
                Intent intent_psw=new Intent(this,UpdatePwdActivity.class);
                startActivity(intent_psw);
                break;
            case R.id.rl_phone:
                startActivity(new Intent(this,UpdatePhoneActivity.class));
                break;
            case R.id.rl_address:
                startActivity(new Intent(this,MyAdressActivity.class));
                break;
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
    /**
     * Builds the popup and picks each handler's action from its label text: a first label of "男"
     * posts sex 1 and a second label of "女" posts sex 2; any other labels start the camera or the
     * gallery. Every choice, including cancel, dismisses the popup.
     */
    private void creatPop(String one, String two) {
        View view = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        final TextView tv_one = view.findViewById(R.id.item_popupwindows_camera);
        final TextView tv_two = view.findViewById(R.id.item_popupwindows_Photo);
        tv_one.setText(one);
        tv_two.setText(two);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the labels passed from onClick ("拍照"), this goes to permissionCamera; the
                // "男" branch applies only when creatPop is given sex labels.
                if (tv_one.getText().toString().equals("男") )
                {UpdateInfo("sex","1");}
                else {
                    permissionCamera();
                }

                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_two.getText().toString().equals("女"))
                {UpdateInfo("sex","2");}
                else {
                    permissionPoto();
                }
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                }
        );
        // Full width with wrapped height; the fourth argument true makes the popup focusable.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The camera writes the photo to paths through EXTRA_OUTPUT, so the intent data is not
        // read; the upload runs only when a path was recorded and the capture returned RESULT_OK.
        if (requestCode == Constans.TAKE_PIC_XJ) {
            if (!TextUtils.isEmpty(paths)) {
                if (resultCode == Activity.RESULT_OK) {
                    upMyHead(paths);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // NickNameActivity returns key "waiterNm" and the typed nickname, which are posted
                // as one field.
                String key=data.getStringExtra("key").toString();
                String value=data.getStringExtra("value").toString();
                UpdateInfo(key,value);
            }
        }else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // On API 20+ the path comes from MyUtils.getRealFilePath. Below that, the Uri is
                // queried through UriString only when the resolver reports an image MIME type such
                // as "image/jpeg"; otherwise paths keeps its previous value.
                if (mIsKitKat) {
                    paths = MyUtils.getRealFilePath(this, uri);
                    MyUtils.getImageFileFromPath(paths);
                } else {
                    ContentResolver resolver = getContentResolver();
                    String fileType = resolver.getType(uri);
                    if (!TextUtils.isEmpty(fileType)) {
                        if (fileType.startsWith("image")) {
                            paths = UriString(uri, this);
                            MyUtils.getImageFileFromPath(paths);
                        }
                    }
                }
                // Runs for every RESULT_OK gallery pick, using whatever paths holds after the
                // branch above.
                upMyHead(paths);
            }
        }
        // Called after handling so the base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 上传图片
     */
    private void upMyHead(String path) {
        // Posts the token and the image file under "file" with tag 2, so the reply is handled by
        // case 2 of returnJsonResult.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("tokenWaiter",SPUtils.getTK());
        creat.pF("file", MyUtils.getImageFileFromPath(path));
        creat.post("http://203.0.113.1:8080/jiayz/web/updateWaiterHead", MyInformationActivity.this, 2, MyInformationActivity.this, true);

    }
    // 获取相册的真实地址
    public static String UriString(Uri uri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        return img_path;
    }

    /**
     * 修改个人信息
     */
    private void UpdateInfo(String key,String value){
        MyPostUtil creat = MyUtils.creat();
        creat.pS("tokenWaiter",SPUtils.getTK());
        creat.pS(key,value);
        creat.post("http://203.0.113.1:8080/jiayz/web/updateWaiterInfo", MyInformationActivity.this, 1, MyInformationActivity.this, true);
    }
    @Override
    public void returnJsonResult(String json, int tag) {
        if (!MyUtils.isEmptyString(json)) {
            switch (tag)
            {
                case 1:
                    try {
                        // Parsed into WaiterBean. On success only the nickname is stored back,
                        // whatever key was updated; any parse or null-access exception is caught
                        // below, leaving the view unchanged.
                        WaiterBean waiterBean=JSON.parseObject(json,WaiterBean.class);
                        if (waiterBean.isState())
                        {
                            SPUtils.setValues("waiterNm",waiterBean.getWaiter().getWaiterNm());
                            tv_wode_nicheng.setText(SPUtils.getSValues("waiterNm"));

                        }

                    }
                    catch (Exception e)
                    { e.printStackTrace(); }
                    break;

                case 2:
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                      // Expects a boolean "state" and a "PicHead" file name; a missing key throws
                      // JSONException, caught below, and the old avatar stays.
                      if (jsonObject.getBoolean("state"))
                      {
                          imageLoder.displayImage("http://203.0.113.1:8080/jiayz/upload/"+jsonObject.getString("PicHead"),iv_head,options);
                          // Storing headPic keeps the avatar shown on the next visit in step with
                          // the upload.
                          SPUtils.setValues("headPic",jsonObject.getString("PicHead"));
                      }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * @tag 拍照
     * @describe 拍照获得图片
     */
    private void permissionCamera() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new PermissionListener() {

                    @Override
                    public void onGranted() {
                        // 指定拍照意图
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 创建具有绝对路径的文件名
                        File file = new File(Constans.DIR_IMAGE);
                        file.mkdirs();
                        File fileFromc = new File(
                                Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");

                        // 记录paths
                        paths = fileFromc.getPath();
                        // 将拍摄的照片文件对象转换成uri对象
                        Uri imageUri = Uri.fromFile(fileFromc);
                        // 使用putExtra指定拍照后图像的保存路径
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, Constans.TAKE_PIC_XJ);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // Shows one toast per denied permission.
                        for (String permission : deniedPermission) {
                            ToastUtils.showCustomToast(MyInformationActivity.this, "被拒绝的权限：" + permission);
                        }
                    }
                });
    }

    /**
     * @tag 相册
     * @describe 从相册获得图片
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {

                    @Override
                    public void onGranted() {
                        // 从相册选取图片
                        MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, MyInformationActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        for (String permission : deniedPermission) {
                            ToastUtils.showCustomToast(MyInformationActivity.this, "被拒绝的权限：" + permission);
                        }
                    }
                });
    }

}
