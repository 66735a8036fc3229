package cn.ralvotor.lotteryshelf.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvotor.lotteryshelf.view.ListItemView;

import java.util.Map;

public class DownloadList$MyAdapter extends BaseAdapter {
	final DownloadList downloadList;

	private Context mContext;

	public DownloadList$MyAdapter(DownloadList download_list, Context context) {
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
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadList$ViewHolder holder;
		if (convertView == null) {
			holder = new DownloadList$ViewHolder(downloadList);
			convertView = new ListItemView(mContext);
			holder.Name = ListItemView.titleView;
			holder.Time = ListItemView.valueView;
			holder.cBox = ListItemView.checkBox;
			convertView.setTag(holder);
		} else {
			holder = (DownloadList$ViewHolder) convertView.getTag();
		}
		holder.Name.setText((String) ((Map) downloadList.mData.get(position))
				.get("ItemName"));
		holder.Time.setText((String) ((Map) downloadList.mData.get(position))
				.get("ItemTime"));
		return convertView;
	}

}
