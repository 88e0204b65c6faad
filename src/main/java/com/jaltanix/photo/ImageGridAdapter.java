/*
 * Binds a list of ImageItems to a GridView in reverse order, newest first, and toggles a cell's
 * mark when its image is tapped. Marks live in static Constans fields. pic_tag 2 allows up to 6
 * paths in current, pic_tag 3 has no limit, and any other tag is single choice, held in headUrl.
 * The adapter installs itself as the grid's scroll listener and skips image loading while the grid
 * moves. When scrolling stops, it rebinds the visible cells so they load.
 */
package com.jaltanix.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jaltanix.app.R;
import com.jaltanix.tool.ILUtil;
import com.jaltanix.util.Constans;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.ToastUtils;

import java.util.List;

/**
 * 显示手机相机list的适配器
 */
public class ImageGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	/**
	 * The list is not copied and may be null.
	 */
	List<ImageItem> dataList;					//数据
	Activity act;
	BitmapCache cache;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * The last checked cell's views, not an item. In single-choice mode they let a tap on another
	 * cell clear the old mark.
	 */
	private CheckBox currentCheck;
	private View currentShadow;
	
    
    final String TAG = getClass().getSimpleName();
    private boolean isScroole = false;
    Bitmap defaultBItmap = null;

    public ImageGridAdapter(Activity act,List<ImageItem> list,GridView gv){
    	this.act = act;
    	this.dataList=list;  
    	options = ILUtil.getOptionsSquere();
    	// A 1x1 bitmap in the images_loading colour, used as the placeholder while the loader
    	// fetches the real image.
    	defaultBItmap = Bitmap.createBitmap(new int[]{act.getResources().getColor(R.color.images_loading)}, 1, 1, Bitmap.Config.ARGB_8888);
    	// Installing this adapter replaces any scroll listener already set on the grid.
    	gv.setOnScrollListener(this);
    }

    public int getCount() {
    	int count = 0;
    	if(dataList != null){
    		count = dataList.size();
    	} 
    	return count;
    }
    
	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads dataList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
		}
		try {
			ImageView image = MyUtils.getViewFromVH(convertView, R.id.image);
			final CheckBox cb_addpic = MyUtils.getViewFromVH(convertView, R.id.cb_addpic);
			final View rl_shadow = MyUtils.getViewFromVH(convertView, R.id.rl_shadow);
			// 列表倒序显示，最新的图片在前
			ImageItem item = dataList.get(dataList.size()-position-1);
			final String imagePath = item.imagePath;
			final String thumbnailPath = item.thumbnailPath;
			// While scrolling, only the placeholder colour is set; the notifyDataSetChanged at
			// idle rebinds the cell and loads it.
			if (!isScroole){
				// The thumbnail is preferred, and the full image path is used only when the
				// thumbnail path is empty.
				if(!MyUtils.isEmptyString(thumbnailPath)){
					ImageLoader.getInstance(act, 3, ImageLoader.Type.LIFO).loadImage(thumbnailPath, image, defaultBItmap);
				}else{
					ImageLoader.getInstance(act, 3, ImageLoader.Type.LIFO).loadImage(imagePath, image, defaultBItmap);
				}
			} else{
				image.setImageResource(R.color.images_loading);
			}
			// Only the image tap toggles the mark, so the checkbox and the Constans state change
			// together.
			cb_addpic.setClickable(false);
			// Checked state comes from current (modes 2 and 3) or headUrl (single mode), keyed by
			// imagePath, so a recycled view does not keep the previous item's mark.
			if (Constans.pic_tag == 2 || Constans.pic_tag == 3 ? Constans.current.contains(imagePath) : imagePath.equals(Constans.headUrl)) {
				cb_addpic.setChecked(true);
				rl_shadow.setBackgroundResource(R.color.half_transparency);
				// Recorded so that a single-choice tap on another cell can clear this one.
				currentCheck = cb_addpic;
				currentShadow = rl_shadow;
			} else {	
				cb_addpic.setChecked(false);
				rl_shadow.setBackgroundResource(R.color.transparency);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mark state is read from the checkbox, which getView keeps in step with
					// current. Example: with 5 paths stored, a tap adds a sixth; the next tap on
					// an unmarked cell only shows a toast.
					if (Constans.pic_tag == 2) {
						int size = Constans.current.size();
						if (!cb_addpic.isChecked() && size < 6) {
							cb_addpic.setChecked(true);
							rl_shadow.setBackgroundResource(R.color.half_transparency);
							Constans.current.add(imagePath);
						} else if(!cb_addpic.isChecked() && size >= 6){
							ToastUtils.showCustomToast(act, "最多只能选择6张图片");
						} else{
							cb_addpic.setChecked(false);
							rl_shadow.setBackgroundResource(R.color.transparency);
							Constans.current.remove(imagePath);
						}
					} else if (Constans.pic_tag == 3) {
						if (!cb_addpic.isChecked()) {
							cb_addpic.setChecked(true);
							rl_shadow.setBackgroundResource(R.color.half_transparency);
							Constans.current.add(imagePath);
						} else{
							cb_addpic.setChecked(false);
							rl_shadow.setBackgroundResource(R.color.transparency);
							Constans.current.remove(imagePath);
						}
					} else {
						// 单选模式，取消上一次的选择
						if (currentCheck != null && !currentCheck.equals(cb_addpic)) {
							currentCheck.setChecked(false);
							currentShadow.setBackgroundResource(R.color.transparency);
						}
						// This cell becomes current even when the tap clears it, so a later tap
						// elsewhere compares against it.
						currentCheck = cb_addpic;
						currentShadow = rl_shadow;
						if (cb_addpic.isChecked()) {
							cb_addpic.setChecked(false);
							rl_shadow.setBackgroundResource(R.color.transparency);
							Constans.headUrl = "";
						} else{
							cb_addpic.setChecked(true);
							rl_shadow.setBackgroundResource(R.color.half_transparency);
							Constans.headUrl = imagePath;
						}
					}
				}
			});
		} catch (Exception e) {}
		return convertView;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle clears the flag and rebinds the visible cells so their images load. Every other
		// state, touch scroll or fling, sets the flag.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			isScroole = false;
			notifyDataSetChanged();
		}else{
			isScroole = true;
		}
	}
}
