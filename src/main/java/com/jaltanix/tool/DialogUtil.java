/*
 * Builds two dialogs for an Activity. The first is a version update prompt whose close rules
 * follow isFocuUpdate. The second is a share panel pinned to the bottom, offering WeChat, WeChat
 * Moments, QZone and QQ. Tapping a share entry goes through the singleton's share method, which
 * fills an OnekeyShare from the ShareContent fields, shows it, and reports the outcome with
 * toasts. Both dialogs are shown before they are returned.
 */
package com.jaltanix.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaltanix.adpter.SharePlaterAdapt;
import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.bean.ShareContent;
import com.jaltanix.bean.ShareModel;
import com.jaltanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogUtil {

    /**
     * Created on the first getInstance call. share must be an instance method because
     * SharedListener is an inner class and needs an enclosing instance.
     */
    static DialogUtil mDialogUtil;
    
    public static DialogUtil getInstance(){
	if(mDialogUtil == null){
	    mDialogUtil = new DialogUtil();
	}
	return mDialogUtil;
    }

    /**
     * Set by creatDialog to the last activity passed in, and used there for inflating and for
     * dip2px.
     */
    private static Activity activity;
    /**
     * 版本更新的窗口
     * 
     * @param activity1
     * @param infoStr
     * @param downUrlStr
     * @param isFocuUpdate
     * */
    public static Dialog creatDialog(Activity activity1, String infoStr,String downUrlStr,int isFocuUpdate){
	// isFocuUpdate 1 means forced: no cancel button, Back and outside taps don't close, and update
	// leaves the dialog open. 0 lets update dismiss. Any other value keeps cancel and outside-tap
	// dismissal, but update does not dismiss.
	final Dialog dlgm = new Dialog(activity1, R.style.mydlgstyle);
	// Overwrites the static field on every call.
	activity = activity1;
	View view = LayoutInflater.from(activity).inflate(
		R.layout.dlg_update_version, null);
	TextView tvNewVersion = view.findViewById(R.id.tv_new_version);//最新版本
	TextView tv_cancle = view.findViewById(R.id.tv_cancle);		//取消
	TextView tv_update = view.findViewById(R.id.tv_update);
	View view1 = view.findViewById(R.id.view1);
	
	// 强制更新时隐藏取消按钮
	if(isFocuUpdate == 1){
	    tv_cancle.setVisibility(View.GONE);
	    view1.setVisibility(View.GONE);
	}
	
	tv_cancle.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (dlgm != null) {
		    dlgm.dismiss();
		}
	    }
	});
	// A forced update also blocks dismissal by Back and by tapping outside.
	if(isFocuUpdate == 1){
	    dlgm.setCancelable(false);
	    dlgm.setCanceledOnTouchOutside(false);
	}else{
	    // When not forced, an outside tap closes the dialog, and Back keeps the dialog's default
	    // cancelable behaviour.
	    dlgm.setCanceledOnTouchOutside(true);
	}
	tv_update.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only a value of 0 closes the dialog on update; for 1 and other values the click leaves
		// it showing.
		if(isFocuUpdate == 0)
		    dlgm.dismiss();
	    }
	});
	tvNewVersion.setText(infoStr);
	dlgm.setContentView(view);
	dlgm.show();
	// Applied after show: the width is the screen width minus 75 dp, as converted by dip2px, and
	// the height wraps the content.
	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(JaltaNixApplication.getScreenWidth() - JaltaNixApplication.dip2px(activity, 75.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
	view.setLayoutParams(params);
	return dlgm;

    }
    
    /**
     * 创建分享面板
     * 
     */
    public static Dialog creatShareDialog(Activity activity, final ShareContent shareContent){
	final Dialog dlgShare = new Dialog(activity, R.style.mydlgstyle);
	View dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_share_plate, null);
	GridView gvShare = dialogView.findViewById(R.id.gv_share);
	View tv_cancle = dialogView.findViewById(R.id.tv_cancle);
	
	tv_cancle.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (dlgShare != null) {
		    dlgShare.dismiss();
		}
	    }
	});
	
	// The grid shows entries in list order, and onItemClick indexes this list by position, so the
	// two orders must match.
	final List<ShareModel> list = new ArrayList<ShareModel>();
	ShareModel modelWeChat = new ShareModel(ShareSDK.getPlatform(Wechat.NAME), "微信", R.mipmap.ssdk_oks_classic_wechat);
	list.add(modelWeChat);
	ShareModel modelfriendWeChat = new ShareModel(ShareSDK.getPlatform(WechatMoments.NAME), "微信朋友圈", R.mipmap.ssdk_oks_classic_wechatmoments);
	list.add(modelfriendWeChat);
	ShareModel modelQzone = new ShareModel(ShareSDK.getPlatform(QZone.NAME), "QQ空间", R.mipmap.ssdk_oks_classic_qzone);
	list.add(modelQzone);
	ShareModel modelQQ = new ShareModel(ShareSDK.getPlatform(QQ.NAME), "QQ好友", R.mipmap.ssdk_oks_classic_qq);
	list.add(modelQQ);
	
	SharePlaterAdapt sharePlaterAdapt = new SharePlaterAdapt(activity, list);
	gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3) {
		ShareModel shareModel =list.get(arg2);
		// Passes the chosen platform's name so share targets that platform. The panel stays open
		// after a tap.
		DialogUtil.getInstance().share(activity, shareModel.platform.getName(), shareContent);
		
	    }
	});
	gvShare.setAdapter(sharePlaterAdapt);
	dlgShare.setContentView(dialogView);
	dlgShare.show();

	// 面板贴底并铺满屏幕宽度
	WindowManager windowManager = activity.getWindowManager();
	// The window is read after show(), so the gravity and width set here apply to the visible
	// dialog.
	Window window = dlgShare.getWindow();
	window.setGravity(Gravity.BOTTOM);
	Display display = windowManager.getDefaultDisplay();
	WindowManager.LayoutParams lp = window.getAttributes();
	lp.width =display.getWidth();
	dlgShare.getWindow().setAttributes(lp);
	return dlgShare;
    }
    
    /**
     * 分享
     * 
     * @param activity
     * @param platform
     * @param shareContent
     */
    public void share(Activity activity, String platform, ShareContent shareContent) {

	OnekeyShare oks = new OnekeyShare();
	// With a null platform, no platform is set and OnekeyShare keeps its own choice of targets.
	if(platform != null){
	    oks.setPlatform(platform);
	}
	// 关闭sso授权
	oks.disableSSOWhenAuthorize();

	// title标题
	oks.setTitle(shareContent.title);
	// titleUrl跳转链接
	oks.setTitleUrl(shareContent.targetUrl);
	// text是分享文本
	oks.setText(shareContent.txt);
	// imageUrl是图片的网络路径
	oks.setImageUrl(shareContent.imageUrlStr);
	// url是分享链接
	oks.setUrl(shareContent.targetUrl);
	// comment是对这条分享的评论
	oks.setComment(shareContent.txt);
	// site是分享此内容的网站名称
	oks.setSite("UK司机端");
	// siteUrl是分享此内容的网站地址
	oks.setSiteUrl(shareContent.targetUrl);
	// 设置分享事件回调
	oks.setCallback(new SharedListener(activity));
	// Opens the share flow; its result arrives at the SharedListener set above.
	oks.show(activity);

    }

    /**
     * Each callback shows a fixed toast and ignores the platform, action code, result map and
     * throwable.
     */
    private class SharedListener implements PlatformActionListener{
	Context context;
	
	public SharedListener(Context context){
	    this.context = context;
	}
	

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	    ToastUtils.showCustomToast(context, "分享错误");
	}

	@Override
	public void onCancel(Platform platform, int i) {
	    ToastUtils.showCustomToast(context, "分享取消");
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
		HashMap<String, Object> arg2) {
		ToastUtils.showCustomToast(context, "分享成功");
	    
	}
    }
}
