/*
 * Robolectric tests for the library's title bar, dot indicator and date dialogs, each built on a
 * blank Activity. Listener and dialog callbacks append to the list got, and each test checks its
 * contents and order at the end; JUnit makes a new instance per test, so got starts empty each
 * time. Colors are read as ColorDrawable backgrounds or text colors and compared as ARGB ints.
 */
package com.garlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlelor.commit_library.R;
import com.garlelor.container.common.CommonTitleBar;
import com.garlelor.container.common.DotSetView;
import com.garlelor.factory.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	/**
	 * setup() runs the Activity through create, start and resume, so views built on it have a live
	 * host context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> got = new ArrayList<>();

	/**
	 * Throws ClassCastException when the view's background is not a plain ColorDrawable, which
	 * makes the assertion fail loudly.
	 */
	private static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void titleBarTakesItsAttributesAndListenersReachTheActions() {
		CommonTitleBar bar = new CommonTitleBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.textTitle, "标题")
				.addAttribute(R.attr.textLeftAction1, "返回")
				.addAttribute(R.attr.textRightAction2, "更多")
				.addAttribute(R.attr.backgroundColor, "#ff112233")
				.addAttribute(R.attr.textColorTitle, "#ff00ff00")
				.addAttribute(R.attr.textColorRightAction1, "#ff0000ff")
				.addAttribute(R.attr.backgroundLeftAction1, "@color/garlelor_line")
				.build());
		assertEquals("标题", bar.getTvTitle().getText().toString());
		assertEquals("返回", bar.getTvLeftAction1().getText().toString());
		assertEquals("更多", bar.getTvRightAction2().getText().toString());
		assertEquals(0xff112233, color(bar));
		assertEquals(0xff00ff00, bar.getTvTitle().getCurrentTextColor());
		assertEquals(0xff0000ff, bar.getTvRightAction1().getCurrentTextColor());
		// A background given as a color resource is expected to resolve to the same value the dot
		// indicator uses for its normal dots.
		assertEquals(0xffdddddd, color(bar.getTvLeftAction1()));

		bar.setLeftActionListener_1(v -> got.add("left1"));
		bar.setRightActionListener_1(v -> got.add("right1"));
		bar.setRightActionListener_2(v -> got.add("right2"));
		// Clicks run in a different order from registration, so the list shows that each view
		// calls its own listener rather than the order in which listeners were set.
		bar.getTvRightAction2().performClick();
		bar.getTvLeftAction1().performClick();
		bar.getTvRightAction1().performClick();
		assertEquals(Arrays.asList("right2", "left1", "right1"), got);
		// without the attribute the bar is the default blue, opaque
		assertEquals(0xff2ebcf5, color(new CommonTitleBar(activity, Robolectric.buildAttributeSet().build())));
	}

	/**
	 * Checks every child: the dot at sel must carry the selected color and all others the normal
	 * one; the message names the dot that fails.
	 */
	private static void assertSelected(DotSetView dots, int sel) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals("dot " + i, i == sel ? 0xff2ebcf5 : 0xffdddddd, color(dots.getChildAt(i)));
		}
	}

	@Test
	public void dotsCountAndSelectionIgnoreOutOfRangeIndexes() {
		DotSetView dots = new DotSetView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.normal, "@color/garlelor_line")
				.addAttribute(R.attr.selected, "@color/garlelor_title_bg")
				.build());
		// Selecting before any dots exist must not throw; after setCount(4), dot 0 is expected to
		// show as selected.
		dots.selected(0);
		dots.setCount(4);
		assertEquals(4, dots.getChildCount());
		assertSelected(dots, 0);
		dots.selected(3);
		assertSelected(dots, 3);
		// Index 4 is one past the last of four dots and -1 is below the first; both are expected
		// to be ignored.
		dots.selected(4);
		dots.selected(-1);
		// A count of zero is also ignored, so the four dots and the selection of dot 3 stay as
		// they were.
		dots.setCount(0);
		assertEquals(4, dots.getChildCount());
		assertSelected(dots, 3);
	}

	/**
	 * clear() zeroes every field first, so seconds and milliseconds are 0; month is zero-based, as
	 * in the Calendar constants.
	 */
	private static Calendar date(int year, int month, int day, int hour, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, min);
		return c;
	}

	@Test
	public void dateTimeDialogHandsBackTheMomentOnOkAndNothingOnCancel() {
		// 29 February 2020 is a leap day, so the start value only exists if the dialog keeps the
		// year.
		Calendar start = date(2020, Calendar.FEBRUARY, 29, 7, 5);
		AlertDialog dialog = DialogFactory.createDateTimePickerDialog(activity, start, got::add, "选择时间");
		assertEquals("选择时间", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
		// OK with no change hands back the start moment as "2020-02-29 07:05", with hour and
		// minute padded to two digits.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());

		// A fresh dialog from the same start; setting day 1, hour 23 and minute 59 gives
		// "2020-02-01 23:59".
		dialog = DialogFactory.createDateTimePickerDialog(activity, start, got::add, "选择时间");
		((NumberPicker) dialog.findViewById(R.id.day)).setValue(1);
		((NumberPicker) dialog.findViewById(R.id.hour)).setValue(23);
		((NumberPicker) dialog.findViewById(R.id.min)).setValue(59);
		dialog.findViewById(R.id.ok).performClick();

		dialog = DialogFactory.createDateTimePickerDialog(activity, start, got::add, "选择时间");
		// Cancel closes the dialog without calling back, so got ends with exactly two entries.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("2020-02-29 07:05", "2020-02-01 23:59"), got);
	}

	/**
	 * Each column (year, month or day) holds its own increase, decrease, text field and operator
	 * button; when text is given, the button's label is checked before the click.
	 */
	private static void click(AlertDialog dialog, int column, int button, String text) {
		Button b = (Button) dialog.findViewById(column).findViewById(button);
		if (text != null) assertEquals(text, b.getText().toString());
		b.performClick();
	}

	private static String edit(AlertDialog dialog, int column) {
		return ((EditText) dialog.findViewById(column).findViewById(R.id.edit)).getText().toString();
	}

	@Test
	public void dateDialogWrapsAndItsButtonsConfirmGiveTodayOrCancel() {
		// Starting at 1 December 2020: month increase wraps from 12 to 1 and decrease wraps back
		// to 12, and day decrease wraps from 1 to 31, December's last day. The year column's "确定"
		// button then hands back "2020-12-31".
		AlertDialog dialog = DialogFactory.createDatePickerDialog(activity, date(2020, Calendar.DECEMBER, 1, 0, 0), got::add);
		click(dialog, R.id.month, R.id.increase, null);
		assertEquals("1", edit(dialog, R.id.month));
		click(dialog, R.id.month, R.id.decrease, null);
		assertEquals("12", edit(dialog, R.id.month));
		click(dialog, R.id.day, R.id.decrease, null);
		assertEquals("31", edit(dialog, R.id.day));
		click(dialog, R.id.year, R.id.operator, "确定");
		assertFalse(dialog.isShowing());

		// With a null start, the month column's operator is labelled "今天" and hands back the
		// current date.
		dialog = DialogFactory.createDatePickerDialog(activity, null, got::add);
		click(dialog, R.id.month, R.id.operator, "今天");
		Calendar now = Calendar.getInstance();

		dialog = DialogFactory.createDatePickerDialog(activity, null, got::add);
		click(dialog, R.id.day, R.id.increase, null);
		// On the day column the operator reads "取消" and closes the dialog without a callback, even
		// after the day was changed.
		click(dialog, R.id.day, R.id.operator, "取消");
		assertFalse(dialog.isShowing());
		// The current date is expected without zero padding, as year-month-day built from the
		// Calendar fields with the month shifted from zero-based.
		assertEquals(Arrays.asList("2020-12-31", now.get(Calendar.YEAR) + "-"
				+ (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH)), got);
	}
}
