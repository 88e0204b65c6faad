/*
 * Builds two date-entry dialogs on demand and returns them already shown.
 * createDateTimePickerDialog seeds a WheelMain with a given or current time and wires its OK and
 * cancel views through DialogViewCallBack. createDatePickerDialog builds three DatePickerItem
 * counters for year, month and day. It gives each counter's operator button a role: the year's
 * confirms the chosen date, the month's returns today and the day's cancels. In both dialogs a
 * click cancels the dialog first, then hands the result to OKListener.onOk as a string.
 */
package com.garlelor.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.commit_library.R;
import com.garlelor.container.wheelview.WheelMain;
import com.garlelor.util.tool.ScreenInfo;

import java.util.Calendar;
import java.util.Date;

public class DialogFactory {
	/**
	 * Receives the picked value as text; the date picker builds it as year-month-day without zero
	 * padding.
	 */
	public interface OKListener {
		public void onOk(String result);
	}

	public enum DateType {
		YEAR, MONTH, DAY
	}

	/**
	 * context must be an Activity because ScreenInfo is built from a cast, so a plain Context
	 * throws ClassCastException; a null date means the current time.
	 */
	public static AlertDialog createDateTimePickerDialog(final Context context, Calendar date, final OKListener oklistener, String title) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View timepickerview = inflater.inflate(R.layout.dialog_date_time, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		TextView tv = timepickerview.findViewById(R.id.tv);
		tv.setText(title);
		Calendar calendar = date;
		if (date == null) {
			calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and goes to WheelMain unchanged here, unlike the date
		// picker, which adds one.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(timepickerview).show();
		Window dialogWindow = dialog.getWindow();
		// A transparent window background lets the inflated layout's own shape and color show
		// instead of the default dialog frame.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The callbacks register click listeners on the views, so the objects need not be kept.
		// The cancel one gets a null listener and null wheel, so its click only cancels the dialog
		// and getTime is never reached.
		new DialogViewCallBack(dialog, timepickerview.findViewById(R.id.ok), oklistener, wheelMain);
		new DialogViewCallBack(dialog, timepickerview.findViewById(R.id.cancel), null, null);
		return dialog;
	}
	
	public static AlertDialog createDatePickerDialog(final Context context, final Calendar date, final OKListener oklistener){
		LayoutInflater inflater = LayoutInflater.from(context);
		View datepickerview = inflater.inflate(R.layout.dialog_date, null);
		Calendar calendar=date;
		if (date == null) {
			calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
		}
		int year = calendar.get(Calendar.YEAR);
		// Adds one because Calendar months run 0 to 11; e.g., MONTH 2 becomes 3, and with day 5
		// today ends in "-3-5".
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// today is captured when the dialog is built, not when the button is clicked.
		final String today=String.valueOf(year)+"-"+month+"-"+day;
		// Each item wraps at its own max: year at 2222, month at 12, day at 31 whatever the month.
		DatePickerItem y=new DatePickerItem(datepickerview.findViewById(R.id.year),DateType.YEAR,year,2222);
		final DatePickerItem m=new DatePickerItem(datepickerview.findViewById(R.id.month),DateType.MONTH,month,12);
		final DatePickerItem d=new DatePickerItem(datepickerview.findViewById(R.id.day),DateType.DAY,day,31);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(datepickerview).show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The year item's button sends the counters' current values, the month item's sends today,
		// and the day item's has no listener and only cancels.
		new SimpleDialogViewCallBack(dialog, y.getOperatorBtn(), oklistener,y,m,d);
		new SimpleDialogViewCallBack(dialog, m.getOperatorBtn(), oklistener,today);
		new SimpleDialogViewCallBack(dialog, d.getOperatorBtn(), null,null,null,null);
		return dialog;
	}

	private static class DialogViewCallBack {
		protected AlertDialog dialog;
		protected OKListener oklistener;
		protected WheelMain wheelMain;

		public DialogViewCallBack(AlertDialog p_dialog, View confirmView, OKListener p_oklistener, WheelMain p_wheelMain) {
			this.dialog = p_dialog;
			this.oklistener = p_oklistener;
			this.wheelMain = p_wheelMain;
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					if (oklistener != null) {
						oklistener.onOk(wheelMain.getTime());
					}

				}
			});
		}
	}
	private static class SimpleDialogViewCallBack {
		protected AlertDialog dialog;
		protected OKListener oklistener;
		protected DatePickerItem year;
		protected DatePickerItem month;
		protected DatePickerItem day;
		protected String today;

		public SimpleDialogViewCallBack(AlertDialog p_dialog, View confirmView, OKListener p_oklistener, String today) {
			this.dialog = p_dialog;
			this.oklistener = p_oklistener;
			this.today=today;
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					if (oklistener != null) {
						oklistener.onOk(SimpleDialogViewCallBack.this.today);
					}
				}
			});
		}
		public SimpleDialogViewCallBack(AlertDialog p_dialog, View confirmView, OKListener p_oklistener,DatePickerItem year,DatePickerItem month,DatePickerItem day) {
			this.dialog = p_dialog;
			this.oklistener = p_oklistener;
			this.year = year;
			this.month=month;
			this.day=day;
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					if (oklistener != null) {
						// Values are joined with "-" in year, month, day order; e.g., counters 7,
						// 3, 5 give "7-3-5".
						StringBuffer bf=new StringBuffer();
						bf.append(SimpleDialogViewCallBack.this.year.getValue());
						bf.append("-");
						bf.append(SimpleDialogViewCallBack.this.month.getValue());
						bf.append("-");
						bf.append(SimpleDialogViewCallBack.this.day.getValue());
						oklistener.onOk(bf.toString());
					}
				}
			});
		}
	}

	/**
	 * One counter with increase and decrease buttons, an edit box showing the value, and a title
	 * label and operator button whose text depends on DateType.
	 */
	private static class DatePickerItem implements OnClickListener{
		private TextView lableTv;
		private Button increaseBtn;
		private Button decreaseBtn;
		private Button operatorBtn;
		private EditText editEt;
		/**
		 * getValue returns this field; the edit box is only written from it, so text typed into
		 * the box is not read back.
		 */
		private int value;
		private int max;

		public DatePickerItem(View view, DateType type, int currval, int max) {
			this.lableTv=view.findViewById(R.id.title);
			this.operatorBtn=view.findViewById(R.id.operator);
			if(type==DateType.YEAR){
				lableTv.setText("年");
				operatorBtn.setText("确定");
			}else if(type==DateType.MONTH){
				lableTv.setText("月");
				operatorBtn.setText("今天");
			}else if(type==DateType.DAY){
				lableTv.setText("日");
				operatorBtn.setText("取消");
			}
			
			
			
			this.increaseBtn = view.findViewById(R.id.increase);
			this.decreaseBtn = view.findViewById(R.id.decrease);
			this.editEt = view.findViewById(R.id.edit);
			this.increaseBtn.setOnClickListener(this);
			this.decreaseBtn.setOnClickListener(this);
			this.value=currval;
			this.max=max;
			this.editEt.setText(String.valueOf(value));
		}
		/**
		 * Wraps past max to 1; e.g., month 12 increments to 13, which exceeds 12, so value becomes
		 * 1.
		 */
		public void increase(){
			this.value++;
			if(this.value>this.max){
				this.value=1;
			}
			this.editEt.setText(String.valueOf(value));
		};
		public void decrease(){
			this.value--;
			// Wraps below 1 to max; e.g., month 1 decrements to 0, so value becomes 12.
			if(this.value<=0){
				this.value=this.max;
			}
			this.editEt.setText(String.valueOf(value));
		}
		public int getValue(){
			return this.value;
		}
		public Button getOperatorBtn(){
			return this.operatorBtn;
		}
		@Override
		public void onClick(View v) {
			// Dispatches by view id because this one listener serves both the increase and
			// decrease buttons.
			if(v.getId()==R.id.increase){
				this.increase();
			}else if(v.getId()==R.id.decrease){
				this.decrease();
			}
		}
	}
}
