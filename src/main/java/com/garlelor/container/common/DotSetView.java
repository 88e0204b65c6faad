/*
 * A horizontal row of indicator dots, one ImageView per position, where exactly one dot shows the
 * selected drawable. setCount rebuilds the row and selects the first dot. selected moves the
 * highlight by swapping backgrounds on the old and new dots, tracked through currentSel.
 */
package com.garlelor.container.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlelor.commit_library.R;

@SuppressLint("NewApi")
public class DotSetView extends LinearLayout{

	/**
	 * Index of the highlighted child; only meaningful once setCount has added dots.
	 */
	private int currentSel=0;
	/**
	 * Drawable ids read from attributes; when unset they stay 0, and setBackgroundResource(0)
	 * leaves a dot with no background.
	 */
	private int normalResId=0;
	private int selectedResId=0;
	private Context context;

	public DotSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.context=context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.DotSetView);
		if(array != null){
			normalResId=array.getResourceId(R.styleable.DotSetView_normal, 0);
			selectedResId=array.getResourceId(R.styleable.DotSetView_selected, 0);
			array.recycle();
		}
	}
	
	public DotSetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotSetView(Context context) {
		this(context, null, 0);
	}
	
	protected ImageView createDotImageView(){
		ImageView iView=new ImageView(this.context);
		iView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		iView.setBackgroundResource(normalResId);
		// Padding and margin are raw pixels, not density-scaled, and every dot, the first
		// included, gets an 8-pixel left margin.
		iView.setPadding(8, 8, 8, 8);
		LayoutParams lParams=(LayoutParams)iView.getLayoutParams();
		lParams.setMargins(8, 0, 0, 0);
		iView.setLayoutParams(lParams);
		return iView;
	}
	
	public void setCount(int n){
		// Counts of zero or less are ignored and leave the current dots in place.
		if(n > 0){
			this.removeAllViews();
			for(int i=0;i<n;i++){
				this.addView(createDotImageView());
			}
			currentSel=0;
			this.getChildAt(currentSel).setBackgroundResource(selectedResId);
		}
	}
	
	public void selected(int index){
		// Out-of-range indexes are ignored; before setCount the child count is 0, so every call is
		// a no-op.
		if(index >= 0 && index < getChildCount()){
			this.getChildAt(currentSel).setBackgroundResource(normalResId);
			this.getChildAt(index).setBackgroundResource(selectedResId);
			currentSel=index;
		}
	}
}
