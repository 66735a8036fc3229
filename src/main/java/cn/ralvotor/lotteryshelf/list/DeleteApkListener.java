/*
 * Confirm handler for deleting one downloaded APK at a given list position.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

import java.io.File;

final class DeleteApkListener implements DialogInterface.OnClickListener {

	private ItemLongClickListener owner;
	
	private final int position;
	
	DeleteApkListener(ItemLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 删除文件
		owner.list.apkDao.deleteByName(owner.list.apkNamelist[position]);
		 File file = new File(owner.list.apkURLlist[position]);
		 file.delete();
		 owner.list.setDataList();
	}

}
