/*
 * Gate for the ad shelf. It logs in through LoginManager on construction when needed, and opens
 * LotteryAdShelf only while the static loggedIn flag is set.
 */
package cn.ralvotor.lotteryshelf;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.ralvotor.lotteryshelf.login.LoginManager;

public class ShelfView {
	
	/**
	 * Static, so the text is shared by every ShelfView and outlives the instance that set it.
	 */
	public static String blogcontent="";//微博信息
	private Context mContext;//上下文
	/**
	 * Stays null when construction finds the user already logged in, because only login assigns
	 * it.
	 */
	private LoginManager mAdClient;//登入信息
	
	/*初始化*/
	public ShelfView(Context c){
		
		mContext=c;
		
		if(!LoginManager.loggedIn){//没登入成功
			login();//调用登入
		}
	}
	
	/*登入*/
	private void login(){
		
		mAdClient=LoginManager.getInstance();//登入获得信息
		mAdClient.login(mContext);
		
	}
	
	
	//已登入则打开广告墙，否则提示
	public void getShelf(){
		
		if(LoginManager.loggedIn){
			
			Intent n=new Intent();
			n.setClass(mContext, LotteryAdShelf.class);
			mContext.startActivity(n);
			
		}else{
			
			Toast toast=Toast.makeText(mContext, "请用正确的AID请求广告", Toast.LENGTH_SHORT);
			toast.show();
			
		}
	}
	
	public void setblogcontent(String content){
		blogcontent=content;
	}

}
