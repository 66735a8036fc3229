package cn.ralvotor.lotteryshelf.list;

import android.widget.CheckBox;
import android.widget.TextView;

public final class DownloadList$ViewHolder {
	final DownloadList downloadList;
	public TextView Name;
	public TextView Time;
	public CheckBox cBox;

	public DownloadList$ViewHolder(DownloadList download_list) {
		super();
		downloadList = download_list;
	}
}
