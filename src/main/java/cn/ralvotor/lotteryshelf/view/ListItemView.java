/*
 * A single list row: a hidden checkbox on the left, a title to its right and a value text at the
 * right edge, over an asset background. Each constructor call also assigns the three public static
 * fields, so they always refer to the views of the most recently built row.
 */
package cn.ralvotor.lotteryshelf.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.lotteryshelf.util.AssetDrawableLoader;

/**初始ListView视图**/
public final class ListItemView extends RelativeLayout {
	
	public static TextView titleView;//标题
	public static TextView valueView;//右侧文字
	public static CheckBox checkBox;
	private Context context;
	
	public ListItemView(Context c) {
		super(c);
		context = c;
		
		this.setId(1000); // list item row
		this.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("listbg.png"));
		
		checkBox = new CheckBox(context);
		LayoutParams checkParams = new LayoutParams(40, 40);
		checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBox.setLayoutParams(checkParams);
		checkBox.setId(1003);
		// Starts GONE, so a row shows only its title and value until a caller makes the box
		// visible.
		checkBox.setVisibility(View.GONE);
		checkBox.setFocusable(true);
		checkBox.setClickable(true);
		this.addView(checkBox);
		
		titleView = new TextView(context);
		LayoutParams titleLayoutparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutparams.addRule(RelativeLayout.RIGHT_OF,checkBox.getId());
		titleLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayoutparams.setMargins(5, 0, 0, 0);
		titleView.setLayoutParams(titleLayoutparams);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		titleView.setId(1001);
		this.addView(titleView);
		
		valueView = new TextView(context);
		LayoutParams valueLayoutparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Pinned to the right edge with a 5-pixel right margin, so the value lines up across rows
		// whatever the title's length.
		valueLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueLayoutparams.setMargins(0, 0, 5, 0);
		valueView.setLayoutParams(valueLayoutparams);
		valueView.setTextColor(Color.BLACK);
		valueView.setTextSize(18);
		valueView.setId(1002);
		this.addView(valueView);
	}

}
