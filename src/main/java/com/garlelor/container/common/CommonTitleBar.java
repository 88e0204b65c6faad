/*
 * A reusable title bar that inflates a layout with a title text and three action texts (one left,
 * two right) into itself, then styles them from XML attributes. The one- and two-argument
 * constructors pass down to the three-argument one. It finds the four TextViews and applies any
 * text, color and background attributes that are given. Absent attributes leave the layout's own
 * values in place, except the bar color and title color, which have fallbacks. Callers then attach
 * click handlers through the listener setters or reach the TextViews through the getters.
 */
package com.garlelor.container.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelor.commit_library.R;

@SuppressLint("NewApi")
public class CommonTitleBar extends LinearLayout{

	private TextView tvTitle;		//标题栏文字
	private TextView tvLeftAction1;		//左侧操作1
	private TextView tvRightAction1;	//右侧操作1
	private TextView tvRightAction2;	//右侧操作2
	
	public CommonTitleBar(Context context) {
		this(context, null);
	}
	
	public CommonTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Inflating with attachToRoot true adds the layout's views under this bar, so the
		// findViewById calls below can find them; the returned root is this bar itself, so the
		// background color set below covers the whole bar.
		View root = LayoutInflater.from(context).inflate(R.layout.x_common_titlebar, this, true);
		
		tvTitle = this.findViewById(R.id.title);
		tvLeftAction1 = this.findViewById(R.id.left_action1);
		tvRightAction1 = this.findViewById(R.id.right_action1);
		tvRightAction2 = this.findViewById(R.id.right_action2);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommonTitleBar);
		
		if(typedArray != null) {
			// The fixed color constant is the fallback, so a bar declared without backgroundColor
			// still gets a background color here.
			root.setBackgroundColor(typedArray.getColor(R.styleable.CommonTitleBar_backgroundColor, 0xff2ebcf5));
			
			CharSequence strTitle = typedArray.getText(R.styleable.CommonTitleBar_textTitle);
			CharSequence strLeftAction1 = typedArray.getText(R.styleable.CommonTitleBar_textLeftAction1);
			CharSequence strRightAction1 = typedArray.getText(R.styleable.CommonTitleBar_textRightAction1);
			CharSequence strRightAction2 = typedArray.getText(R.styleable.CommonTitleBar_textRightAction2);
			
			// Each text is set only when its attribute is given, so text written in the inflated
			// layout survives otherwise.
			if(strTitle != null) tvTitle.setText(strTitle);
			if(strLeftAction1 != null) tvLeftAction1.setText(strLeftAction1);
			if(strRightAction1 != null) tvRightAction1.setText(strRightAction1);
			if(strRightAction2 != null) tvRightAction2.setText(strRightAction2);
			
			// The title color falls back to white, unlike the action colors below, which keep the
			// layout's color when unset.
			int titleColor = typedArray.getColor(R.styleable.CommonTitleBar_textColorTitle, Color.WHITE);
			tvTitle.setTextColor(titleColor);
			
			// A ColorStateList lets each action's text color follow view state such as pressed,
			// not just one fixed color.
			ColorStateList cl_left_action1 = typedArray.getColorStateList(R.styleable.CommonTitleBar_textColorLeftAction1);
			ColorStateList cl_right_action1 = typedArray.getColorStateList(R.styleable.CommonTitleBar_textColorRightAction1);
			ColorStateList cl_right_action2 = typedArray.getColorStateList(R.styleable.CommonTitleBar_textColorRightAction2);
			if(cl_left_action1 != null) tvLeftAction1.setTextColor(cl_left_action1);
			if(cl_right_action1 != null) tvRightAction1.setTextColor(cl_right_action1);
			if(cl_right_action2 != null) tvRightAction2.setTextColor(cl_right_action2);
			
			// Backgrounds likewise apply only when given; the NewApi suppression on the class
			// covers the setBackground calls below.
			Drawable db_title = typedArray.getDrawable(R.styleable.CommonTitleBar_backgroundTitle);
			
			Drawable db_left_action1 = typedArray.getDrawable(R.styleable.CommonTitleBar_backgroundLeftAction1);
			Drawable db_right_action1 = typedArray.getDrawable(R.styleable.CommonTitleBar_backgroundRightAction1);
			Drawable db_right_action2 = typedArray.getDrawable(R.styleable.CommonTitleBar_backgroundRightAction2);
			
			if(db_title != null) tvTitle.setBackground(db_title);
			
			if(db_left_action1 != null) tvLeftAction1.setBackground(db_left_action1);
			if(db_right_action1 != null) tvRightAction1.setBackground(db_right_action1);
			if(db_right_action2 != null) tvRightAction2.setBackground(db_right_action2);
		
		}

		// recycle hands the TypedArray back to the framework, so it must come after the last
		// attribute read above.
		typedArray.recycle();
	}
	
	
	/**
	 * The three listener setters attach to whichever TextView the field holds at call time;
	 * passing null removes that action's handler.
	 */
	public void setLeftActionListener_1(OnClickListener listener) {
		tvLeftAction1.setOnClickListener(listener);
	}
	
	public void setRightActionListener_1(OnClickListener listener) {
		tvRightAction1.setOnClickListener(listener);
	}
	
	public void setRightActionListener_2(OnClickListener listener) {
		tvRightAction2.setOnClickListener(listener);
	}
	

	public TextView getTvTitle() {
		return tvTitle;
	}

	/**
	 * The setters only swap the reference held here; the TextView inflated in the constructor
	 * stays in the bar, and later listener calls go to the new reference.
	 */
	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public TextView getTvLeftAction1() {
		return tvLeftAction1;
	}

	public void setTvLeftAction1(TextView tvLeftAction1) {
		this.tvLeftAction1 = tvLeftAction1;
	}

	public TextView getTvRightAction1() {
		return tvRightAction1;
	}

	public void setTvRightAction1(TextView tvRightAction1) {
		this.tvRightAction1 = tvRightAction1;
	}

	public TextView getTvRightAction2() {
		return tvRightAction2;
	}

	public void setTvRightAction2(TextView tvRightAction2) {
		this.tvRightAction2 = tvRightAction2;
	}
}
