/*
 * List adapter for the pack-selection list. It builds one MyPackItem per entry of the score array
 * and picks a locked, opening or opened icon by comparing the index with
 * LevelList.getOpeningPack(). Each row is a packview layout showing the item's icon, caption and
 * score, and rows are recycled through a view holder kept in the view tag.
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

public class myPackAdapter extends BaseAdapter {
	/**
	 * createItems appends to this same list and returns it, so the constructor assigns the list
	 * back to itself.
	 */
	private List<MyPackItem> list = new ArrayList<MyPackItem>();
	private LayoutInflater inflater;

	public myPackAdapter(Context context, int[] packScore) {
		inflater = LayoutInflater.from(context);
		list = createItems( packScore);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here and -1 from getItemId.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < list.size() ? list.get(position).getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPackItem item = list.get(position);
		// Inflates a new row when there is no recycled view or the recycled view's id differs from
		// R.id.listview.
		if (convertView == null || convertView.getId() != R.id.listview) {
			convertView = inflater.inflate(R.layout.packview, parent, false);
		}
		// The holder is cached in the tag, so findViewById runs only once per row view.
		PackItemViewHolder holder = (PackItemViewHolder)convertView.getTag();
		if (holder == null) {
			holder = new PackItemViewHolder();
			holder.myImageView = (ImageView) convertView.findViewById(R.id.list);
			holder.myTextView = (TextView) convertView.findViewById(R.id.packstring);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.score);
			holder.totalLevelsTextView = (TextView) convertView.findViewById(R.id.totallevels);
			convertView.setTag(holder);
		}
		if (item != null) {
			holder.myImageView.setImageResource(item.getIcon());
			// Packs with a score of 0 show dark grey text and an empty score field.
			if (item.getScore()==0){
				holder.myTextView.setTextColor(Color.DKGRAY);
				holder.scoreTextView.setTextColor(Color.DKGRAY);
				holder.scoreTextView.setText("");
			}else{
				holder.scoreTextView.setText(String.valueOf(item.getScore()));
			}
			
			holder.myTextView.setTypeface(Welcome.font);
			holder.myTextView.setText(item.getCaption());
			holder.totalLevelsTextView.setTextColor(Color.DKGRAY);
			holder.totalLevelsTextView.setText(R.string.totallevels);
		}
		return convertView;

	}

	/**
	 * E.g. with opening pack 2, indices 0 and 1 get the opened icon, 2 gets the opening icon, and
	 * 3 and above get the locked icon. Each call appends packScore.length more items to the
	 * existing list.
	 */
	public List<MyPackItem> createItems(int[] packScore) {
		for (int i=0;i<packScore.length;i++){
			if (i>LevelList.getOpeningPack()){
				int icon = R.drawable.pack_locked;
				list.add(new MyPackItem(i,packScore[i], icon));
			}else if( i==LevelList.getOpeningPack()){
				int icon = R.drawable.pack_opening;
				list.add(new MyPackItem(i,packScore[i], icon));
			}else if( i<LevelList.getOpeningPack()){
				int icon = R.drawable.pack_opened;
				list.add(new MyPackItem(i,packScore[i], icon));
			}
		}
		return list;
	}
}
