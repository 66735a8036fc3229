/*
 * Hosts the OpenGL view, drives it with MyRenderer and passes each touch to the renderer's thread
 * with y measured from the bottom, e.g. y 100 with screenHeight 720 arrives as 620.
 */
package org.callatia.ChainGemFree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGLSurfaceView extends GLSurfaceView
{
	
	public static int screenWidth;
	public static int screenHeight;
	public static final float width = 480;//定义游戏默认宽
	public static final float height = 720;//定义游戏默认高
	public static Context context;
	public static MyRenderer mRenderer;//渲染器
	
	public MyGLSurfaceView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		
		//设置渲染器为自定义渲染器类的对象
		mRenderer=new MyRenderer(context);
		setRenderer(mRenderer);
	}
	public boolean onTouchEvent(final MotionEvent event)//触控事件回调方法
	{
		this.queueEvent(new Runnable()		// 交给渲染线程处理该触摸事件
		{
			public void run()
			{
				mRenderer.touchEvent(event.getAction(),event.getX(),screenHeight-event.getY());//处理当前触控事件
			}
		});
		
		// Blocks the UI thread for 200 ms after every touch event, which spaces out the events
		// reaching the renderer.
		try{
			Thread.sleep(200);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		
		return true;		// 返回true，表示处理了该触摸事件
	}
}
