/*
 * Activity that lists downloaded APK records from ApkFileDao, showing a name and a time for each.
 * Tapping a row installs it, and the menu's delete item switches to a selection mode. In selection
 * mode, each currently visible row shows a checkbox and a bottom bar with OK and Cancel appears.
 * OK deletes the checked records and their files and then reloads the list. Each onResume reloads
 * the list, hides the bar, and starts an OverlistCounter thread. Three parallel arrays share
 * indices with adapter positions, while the selection arrays are indexed by visible child offset
 * from firstItem.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.lotteryshelf.util.ApkFileDao;
import cn.ralvotor.lotteryshelf.util.AssetDrawableLoader;
import cn.ralvotor.lotteryshelf.view.ListItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadList extends Activity {
	ApkFileDao apkDao;
	/**
	 * This is one map per row, with the keys "ItemName" and "ItemTime". Its size is the adapter's
	 * row count.
	 */
	List mData;
	private ListView downloadlist;
	private CheckBox[] checkbox = null;// checkbox数组
	private Button okButton;
	private Button cancelButton;
	private RelativeLayout layout;
	private RelativeLayout btlayout;
	private Cursor mCursor = null;
	/**
	 * Index i of apkURLlist, apkNamelist and timelist all come from the same cursor row.
	 */
	String[] apkURLlist = null;// apk的文件路径
	String[] apkNamelist = null;// apk的名字
	private String[] timelist = null;// apk的时间
	/**
	 * This is indexed by visible child slot, not by data position; slot i corresponds to data
	 * position firstItem + i.
	 */
	Boolean[] checkedItems = null;
	/**
	 * This is the number of child views on screen when selection mode started.
	 */
	int itemNum = 0;
	// 进入删除模式时第一个可见行的数据位置
	int firstItem = 0;

	// 删除字段
	protected static final int MENU_Delete = Menu.FIRST;

	// 采用相对布局
	private void InitView() {
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(Params);
		downloadlist = new ListView(this);
		initbtlayout();
		Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Id 4000 is the bottom bar created in initbtlayout, which must already be in the layout.
		Params.addRule(RelativeLayout.ABOVE, 4000);
		downloadlist.setLayoutParams(Params);
		layout.addView(downloadlist);
		downloadlist.setOnItemClickListener(new DownloadItemClickListener(this));
		downloadlist.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	// btlayout即底栏
	private void initbtlayout() {
		btlayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btlayout.setLayoutParams(Params);
		btlayout.setId(4000);
		btlayout.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("bottom.png"));
		// The bar stays hidden until selectfile shows it.
		btlayout.setVisibility(View.GONE);
		layout.addView(btlayout);
		okButton = new Button(this);
		cancelButton = new Button(this);
		Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Params.addRule(RelativeLayout.CENTER_VERTICAL);
		Params.setMargins(20, 0, 0, 0);
		okButton.setLayoutParams(Params);
		okButton.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("ok.png"));
		Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Params.addRule(RelativeLayout.CENTER_VERTICAL);
		Params.setMargins(0, 0, 20, 0);
		cancelButton.setLayoutParams(Params);
		cancelButton.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("cancel.png"));
		btlayout.addView(okButton);
		btlayout.addView(cancelButton);
		okButton.setOnClickListener(new DeleteClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	// 点击“取消”后执行
	final void operatecancel() {
		// The loop reuses itemNum from selectfile, so it expects the same child views to still be
		// attached. If selection never started, itemNum is 0 and only the bar is hidden.
		downloadlist.setChoiceMode(ListView.CHOICE_MODE_NONE);
		for (int i = 0; i < itemNum; i++) {
			// The CheckBox is found inside each row by view id 1003.
			checkbox[i] = (CheckBox) downloadlist.getChildAt(i).findViewById(
					1003);
			checkbox[i].setChecked(false);
			checkbox[i].setVisibility(View.GONE);
		}
		btlayout.setVisibility(View.GONE);

	}

	// 选择删除文件
	private void selectfile() {
		// Only rows currently on screen get checkboxes, so only they can be selected. For example,
		// 5 visible rows starting at position 7 map checkbox[0..4] to data positions 7 through 11.
		itemNum = downloadlist.getChildCount();
		firstItem = downloadlist.getFirstVisiblePosition();
		checkedItems = new Boolean[itemNum];
		checkbox = new CheckBox[itemNum];
		downloadlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < itemNum; i++) {
			checkbox[i] = (CheckBox) downloadlist.getChildAt(i).findViewById(
					1003);
			checkbox[i].setVisibility(View.VISIBLE);
			// The tag carries the child slot i, so the shared listener type can tell which entry
			// of checkedItems belongs to the box.
			checkbox[i].setTag(i);
			checkedItems[i] = false;
			checkbox[i].setOnClickListener(new ItemCheckListener(this));
		}
		btlayout.setVisibility(View.VISIBLE);
	}

	// 删除选中文件
	final void deletefile() {
		// For example, with firstItem 7 and checkedItems[2] true, this asks the dao to delete by
		// the name at apkNamelist[9] and removes the file at apkURLlist[9] if it exists.
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				apkDao.deleteByName(apkNamelist[firstItem + i]);
				File f = new File(apkURLlist[firstItem + i]);
				if (f.exists()) {
					f.delete();
				}
			}
		}
		// Reloading rebuilds the arrays and sets a new adapter, so later taps use the updated
		// positions.
		setDataList();
		btlayout.setVisibility(View.GONE);
	}

	// 获得需要显示在list的名字和时间
	private List getData() {
		List list = new ArrayList();
		for (int i = 0; i < apkNamelist.length; i++) {
			HashMap map = new HashMap();
			map.put("ItemName", apkNamelist[i]);
			map.put("ItemTime", timelist[i]);
			list.add(map);
		}

		return list;

	}

	// 获得封装后的键值对list
	final void setDataList() {
		mCursor = apkDao.queryAll();
		// Values are read before the cursor is moved, so this relies on queryAll returning a
		// cursor already positioned on its first row. Columns 1, 2 and 3 supply name, time and
		// path.
		if (mCursor.getCount() > 0) {
			apkURLlist = new String[mCursor.getCount()];
			timelist = new String[mCursor.getCount()];
			apkNamelist = new String[mCursor.getCount()];
			for (int i = 0; i < (mCursor.getCount()); i++) {
				apkNamelist[i] = mCursor.getString(1);
				timelist[i] = mCursor.getString(2);
				apkURLlist[i] = mCursor.getString(3);
				mCursor.moveToNext();
			}
		} else {
			// Empty arrays give an empty mData and an adapter with no rows, instead of leaving
			// stale or null arrays behind.
			apkNamelist = new String[0];
			timelist = new String[0];
			apkURLlist = new String[0];
		}
		// The cursor is closed only after every value has been copied into the arrays.
		mCursor.close();
		showList();
	}

	// 显示获取到的键值对列表
	private void showList() {
		mData = getData();
		MyAdapter adapter = new MyAdapter(this, this);
		// This resets the list to no-choice mode, in case a reload happens after selection mode.
		downloadlist.setChoiceMode(ListView.CHOICE_MODE_NONE);
		downloadlist.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkDao = new ApkFileDao(this);
		new ListItemView(this);
		InitView();
		setContentView(layout);
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem deleteItem = menu.add(0, MENU_Delete, 0, "");
		deleteItem.setIcon(AssetDrawableLoader.loadDrawable("delete.png"));
		return true;
	}

	// 选择button操作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_Delete:
			selectfile();
			break;
		}
		// This returns true for any item, including ids other than MENU_Delete.
		return true;
	}

	// 刷新列表并在后台请求统计接口
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows records that changed while the activity was not in the
		// foreground.
		setDataList();
		btlayout.setVisibility(View.GONE);
		// A new thread is started on every resume, so each return to the screen sends one request.
		OverlistCounter thread = new OverlistCounter(this);
		thread.start();
	}

	/**
	 * This caches a row's views in the row's tag, so a recycled row can be refilled without
	 * looking them up again.
	 */
	static final class ViewHolder {
		final DownloadList downloadList;
		public TextView Name;
		public TextView Time;
		public CheckBox cBox;

		public ViewHolder(DownloadList download_list) {
			super();
			downloadList = download_list;
		}
	}

	static class MyAdapter extends BaseAdapter {
		final DownloadList downloadList;

		private Context mContext;

		public MyAdapter(DownloadList download_list, Context context) {
			super();
			downloadList = download_list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return downloadList.mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are identified only by position. getItem and getItemId return fixed values, and
			// getView reads mData directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(downloadList);
				convertView = new ListItemView(mContext);
				// The holder takes ListItemView's static fields right after constructing the row,
				// so at that moment they point to the views of the row just built.
				holder.Name = ListItemView.titleView;
				holder.Time = ListItemView.valueView;
				holder.cBox = ListItemView.checkBox;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position indexes mData, whose order matches the arrays filled by setDataList.
			holder.Name.setText((String) ((Map) downloadList.mData.get(position))
					.get("ItemName"));
			holder.Time.setText((String) ((Map) downloadList.mData.get(position))
					.get("ItemTime"));
			return convertView;
		}

	}
}
