/*
 * Builds one list row per entry of a score array and picks each row's icon from the unlock
 * progress held in LevelList's static state. createItems runs once in the constructor, so
 * LevelList.nextPos and the opening pack must be set before the adapter is made. getView then
 * fills recycled or new rows from the built list through a view holder kept in each row's tag.
 */
package org.callatia.ChainGemFree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyItem> list = new ArrayList<MyItem>();
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文信息
	 */
	public MyItemAdapter(Context context,int[] scoreArray) {
		// 获得LayoutInflater对象
		inflater = LayoutInflater.from(context);
		// 创建初始值
		list = createItems(scoreArray);
	}

	@Override
	public int getCount() {
		// 返回列表项总数
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// 按索引检索列表项
		return (position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// 按索引检索列表项编号
		return (position < list.size()) ? list.get(position).getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder holder;
		MyItem item;
		// 获得给定位置上的列表项
		item = list.get(position);
		// 是否未初始化convertView
		if(convertView != null && convertView.getId() == R.id.listview){
			view = convertView; // 利用最近的convertView
		}else{
				//从定义的XML文件中获取View
			view = inflater.inflate(R.layout.listitem, parent, false);}
			// 获得 ViewHolder
			holder = (ItemViewHolder) view.getTag();
			// 如果之前没有保存ViewHolder则初始化该ViewHolder
			if (holder == null) {
				holder = new ItemViewHolder();
				// 查找和存在各字段
				holder.myImageView = (ImageView) view.findViewById(R.id.list);
				holder.myTextView = (TextView) view.findViewById(R.id.info);
	
				view.setTag(holder);
			}
		// 在ViewHolder中设置字段的值
		if (item != null) {
			holder.myImageView.setImageResource(item.getIcon());
			// Rows whose score text is empty get gray caption text.
			if (item.getScore().equals("")) {
				holder.myTextView.setTextColor(Color.GRAY);
			}
			holder.myTextView.setText(item.getCaption());
		}
		return view;
	}
	
	public List<MyItem> createItems(int[] scoreArray) {
		for(int i = 0; i < scoreArray.length; i ++){
			// Every level of a pack earlier than the opening pack shows as opened. Otherwise, with
			// nextPos 2, rows 0 and 1 are opened, row 2 is opening and rows 3 onward are locked.
			if(MyRenderer.currentPack < LevelList.getOpeningPack()){
				MyItem item = new MyItem(i,i,scoreArray[i],R.drawable.opened);
				list.add(item);
			}else if(i > LevelList.nextPos){
				MyItem item = new MyItem(i,i,scoreArray[i],R.drawable.locked);
				list.add(item);
			}else if(i == LevelList.nextPos){
				MyItem item = new MyItem(i,i,scoreArray[i],R.drawable.opening);
				list.add(item);
			}else if(i < LevelList.nextPos){
				MyItem item = new MyItem(i,i,scoreArray[i],R.drawable.opened);
				list.add(item);
			}
		}		
		return list;
	}
	
}
