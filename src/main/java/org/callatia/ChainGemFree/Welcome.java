/*
 * Launcher screen that sets up shared settings, seeds per-pack save data on the first launch, and
 * wires the menu buttons to other screens and web links. onCreate stores a static application
 * context and opens the "setting" preferences, which it also hands to LevelList. On the first run,
 * init fills a map from pack index to XML resource, and parseXML turns each pack file into data
 * and click strings that are written to a "pack_N" preferences file. A background thread fetches a
 * remote package record into the static rData, then posts a delayed main-looper task that calls
 * doNotify when the record's id differs from the stored one, and stores the new id.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.ralvotor.ad.AdManager;

import com.airpush.android.Airpush;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class Welcome extends Activity {
	/**
	 * Prefix for the per-pack preferences file names; init appends the pack index, giving pack_0
	 * through pack_8 when packTotalNum is 9.
	 */
	public  static String pack = "pack_";
	public  static String dataStringName = "dataString";
	public  static String clickName = "clickNum";
	public  static String scoreName = "score";
	public  static String openingLevelString = "openingLevel";
	public  static String openingPackString = "openingPack";
	public  static String showHelp = "showhelp";
	public  static Typeface font;
	/**
	 * Number of packs that init seeds; it must not exceed the entries addXMLMap puts into packXML,
	 * because init unboxes packXML.get(i) for each index below it.
	 */
	public  static int packTotalNum = 9;
	/**
	 * Set in onCreate before init runs; parseXML is static and reads resources through it, so
	 * parseXML needs onCreate to have run first.
	 */
	private static Context context;

	private String firstString = "first";
	public  static String soundName = "sound";
	public  static String settingName = "setting";
	private SharedPreferences preferences;
	public  static SharedPreferences settingPreferences;
	private Editor editor;
	public  static boolean first;
	  private Intent m_Intent;
	   private Notification m_Notification;
	   private PendingIntent m_PendingIntent;
	   private NotificationManager m_NotificationManager;
	   

	private String waterdroplet = "http://dev.store.example/game/game_58.html";
	private String ricochetball = "http://dev.store.example/game/game_18.html";
	private String phonesketch = "http://dev.store.example/soft/soft_89.html";
	private String drhu = "http://dev.store.example/user/developer.html";
	private Map<Integer, Integer> packXML = new HashMap<Integer, Integer>();
	public   static String packScoreName = "packscore";
    /**
     * Delay before the remote-package notification, in milliseconds: 330 * 1000 = 330 seconds, or
     * 5.5 minutes.
     */
    private static final long NOTIFYTIME=330*1000;
    
	static{
		// Runs once when the class loads, before any onCreate, so the ad id is in place before any
		// ad code in the activity runs.
		AdManager.setAid("YOUR_APPMEDIA_AID");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		BuzzcityAD bAD = new BuzzcityAD(0, 0, (ImageView)findViewById(R.id.ImageView), false);
		
		bAD.fillADImage();
		
		bAD.imgViewAD.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					doAdLink();
				}
			} 
		);
		
		// Must be assigned before init calls parseXML further down.
		context =getApplicationContext();
		LevelList.context = this;
		font = Typeface.createFromAsset(getAssets(), "ArchitectsDaughter.ttf");
		// One settings file holds both the sound flag and the first-run flag; LevelList is given
		// the same instance.
		settingPreferences=getSharedPreferences(settingName,MODE_PRIVATE);
		editor = settingPreferences.edit();
		LevelList.settingPreferences = settingPreferences;
		
		Button playButton = (Button)findViewById(R.id.play);
		Button soundButton = (Button)findViewById(R.id.setting);
		Button moreButton = (Button)findViewById(R.id.more);
		Button helpButton = (Button)findViewById(R.id.help);
		ImageButton dropwaterletImageButton = (ImageButton)findViewById(R.id.dropwaterlet);
		ImageButton ricochetballImageButton = (ImageButton)findViewById(R.id.ricochetball);
		ImageButton phonesketchImageButton = (ImageButton)findViewById(R.id.phonesketch);
		
		playButton.setTypeface(font);
		soundButton.setTypeface(font);
		moreButton.setTypeface(font);
		
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Welcome.this,Begin.class));
			}
		});
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing key counts as sound on; each click flips the stored flag and sets the
				// label and colour to match the new state.
				if (settingPreferences.getBoolean(soundName,true)){
					soundButton.setText(R.string.soundoff);
					soundButton.setTextColor(Color.GRAY);
					editor.putBoolean(soundName,false );
					editor.commit();
				}else{
					soundButton.setText(R.string.setting);
					soundButton.setTextColor(Color.WHITE);
					editor.putBoolean(soundName,true );
					editor.commit();
				}
			}
		});
		phonesketchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String desURL = phonesketch;
				Intent myIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse(desURL));
				startActivity(myIntent);
			}
		});
		dropwaterletImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String desURL = waterdroplet;
				Intent myIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse(desURL));
				startActivity(myIntent);
			}
		});
		ricochetballImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String desURL = ricochetball;
				Intent myIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse(desURL));
				startActivity(myIntent);
			}
		});

		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String desURL = drhu;
				Intent myIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(desURL));
				startActivity(myIntent);
			}
		});
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Welcome.this,Help.class));
			}
		});
		// Syncs the label with the stored flag at startup, using the same default of true as the
		// toggle.
		if (settingPreferences.getBoolean(soundName,true)){
			soundButton.setText(R.string.setting);
			soundButton.setTextColor(Color.WHITE);
		}else{
			soundButton.setText(R.string.soundoff);
			soundButton.setTextColor(Color.GRAY);
		}

		// A missing key counts as a first run; the flag is cleared only after init has committed,
		// so if init throws, seeding runs again on the next launch.
		if (settingPreferences.getBoolean(firstString,true)){
			init();
			editor.putBoolean(firstString, false);
			editor.commit();
		}
        
        SharedPreferences configSettings = getPreferences(MODE_PRIVATE);
        if (configSettings != null)
           {
           // Holds -1 when no id has been stored yet, so any fetched id, including the fallback 0,
           // differs on the first run.
           final int lastId=configSettings.getInt("RemotePkgID", -1);
           String thisPkg = getPackageName();
           // This fetch runs on its own thread before the delayed task is posted, and rData is
           // static. The task reads rData when it fires, so a later onCreate can replace the data it
           // shows.
           new Thread() {
           public void run() {
           rData=getRemoteServerData();
                     // show the notification after a delay, unless that package id was shown
                     // already, and remember the shown package id
                     new Handler(Looper.getMainLooper()).postDelayed(

                             new Runnable() 
                                  {
                                  public void run() 
                                          {   
                                	  // Notifies only when the fetched id differs from the one
                                	  // read at startup; the id is stored either way, so a
                                	  // repeated id gives no notification on later launches.
                                	  if (rData.id != lastId)
                                	  doNotify(rData.pkgName, rData.pkgDesc);
                                    SharedPreferences configSettings = getPreferences(MODE_PRIVATE);
                                    SharedPreferences.Editor configEditor = configSettings.edit();
                                    configEditor.putInt("RemotePkgID", rData.id);
                                    configEditor.commit();
                                        }
                                     },NOTIFYTIME);
           }
           }.start();
              }
        
        new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY");
    }
	
	private void init(){
		addXMLMap();

		// Resets progress to the first pack and first level.
		editor.putInt(openingPackString,0);
		editor.putInt(openingLevelString,0);
		editor.commit();
		// For each pack, e.g. i = 0, this writes file pack_0 from R.xml.pack1: the data and click
		// strings from parseXML, plus score0 through score99 set to 0.
		for (int i = 0; i < packTotalNum; i++) {
			SharedPreferences dataPreferences = getSharedPreferences(pack+String.valueOf(i),MODE_PRIVATE);
			Editor editor2 = dataPreferences.edit();
			String[] dataString=parseXML(packXML.get(i));
			editor2.putString(dataStringName, dataString[0]);
			editor2.putString(clickName, dataString[1]);
			for (int j =0;j<100;j++){
				editor2.putInt(scoreName+String.valueOf(j),0);
			}
			editor2.commit();
		}
	}
	
	private void addXMLMap() {
		packXML.put(0, R.xml.pack1);
		packXML.put(1, R.xml.pack2);
		packXML.put(2, R.xml.pack3);
		packXML.put(3, R.xml.pack4);
		packXML.put(4, R.xml.pack5);
		packXML.put(5, R.xml.pack6);
		packXML.put(6, R.xml.pack7);
		packXML.put(7, R.xml.pack8);
		packXML.put(8, R.xml.pack9);
	}
	
	/**
	 * Gathers the d attribute of every <l> element, splits it on '#', and treats each piece as
	 * "data;clicks". Data parts are joined with ';' and click parts with a space, e.g. d="a;1#b;2"
	 * gives {"a;b", "1 2"}. The result stays {null, null} when there is no l element; on an
	 * exception, such as a piece without ';', it returns whatever was gathered so far.
	 */
	public static String[] parseXML(int xml){
        XmlResourceParser parser = context.getResources().getXml(xml);
        String[] dataArrayString ={null,null};
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlResourceParser.START_TAG) {
                if (parser.getName().equals("l")){
                	String[] tempStrings =parser.getAttributeValue(null, "d").split("#");
                	for (int i=0;i<tempStrings.length;i++){
                		if (dataArrayString[0]==null){
                    		dataArrayString[0]=tempStrings[i].split(";")[0].trim();
                    		dataArrayString[1]=tempStrings[i].split(";")[1].trim();
                    	}else{
                    		dataArrayString[0]=dataArrayString[0]+";"+tempStrings[i].split(";")[0].trim();
                    		dataArrayString[1]=dataArrayString[1]+" "+tempStrings[i].split(";")[1].trim();
                    	}
                	}
            	}	
            }
            // Advances on every event type, so the loop ends once END_DOCUMENT is reached.
            parser.next();
            }
            parser.close();
        	return dataArrayString;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return dataArrayString;
	}

	 /**
	  * One record from the update server: a numeric id, a package name and a description.
	  */
	 class RemoteData 
	    {
	    public int id;
	    public String pkgName;
	    public String pkgDesc;
	    }

	 private static RemoteData rData;
	 /**
	  * Reads the whole response one byte at a time, each byte becoming one char, and expects
	  * "id#name#desc". Exactly three fields fill the record; any other count gives a fallback with
	  * id 0, and an exception, such as a network failure or a non-numeric id, gives another
	  * fallback with id 0. In every case the description is then overwritten by the fixed string
	  * at the end.
	  */
	 RemoteData getRemoteServerData()
	        {
	        RemoteData temp = new RemoteData();
	        HttpURLConnection con = null;
	        try 
	            {
	            String httpURL = "http://www.updates.example/newPkg.php";
	            java.net.URL url = new java.net.URL(httpURL);
	            con = (HttpURLConnection) url.openConnection();
	            DataInputStream dis = new DataInputStream(con.getInputStream() );
	            StringBuffer buffer = new StringBuffer();
	            int c ;
	            while ( ( c = dis.read() ) >= 0)
	                {
	                char ch = (char)c;
	                buffer.append(ch);
	                } 
	
	            // E.g. "12#com.x.y#Hi" gives id 12 and pkgName com.x.y.
	            String[] pkgInfo = buffer.toString().split("#");
	            if (pkgInfo.length==3)
	                {
	                temp.id=Integer.parseInt(pkgInfo[0]);
	                temp.pkgName=pkgInfo[1];
	                temp.pkgDesc=pkgInfo[2];
	                }
	            else
	                {
	                temp.id=0;
	                temp.pkgName = "com.example.PhoneSketch";
	                temp.pkgDesc = "Try our latest app Phone Sketch!";
	                }   
	            }
	        catch (Exception e) 
	            {
	            temp.id=0;
	            temp.pkgName = "com.example.wallpaper.fireworks";
	            temp.pkgDesc = "Try our latest live wallpaper Fireworks!";
	            }
	        finally
	            {
	            // Runs on both success and failure, so the connection is always released.
	            if (con != null)
	                con.disconnect();
	            }
	        temp.pkgDesc = "下载更多的免费精品应用？";
	        return temp;
	        } 

	 /**
	  * Posts notification id 0, so a new one replaces the previous one; tapping it opens
	  * WAPS_Activity in a new task. Nothing is posted when either string is empty. It uses the old
	  * Notification fields and setLatestEventInfo, which is why deprecation warnings are
	  * suppressed.
	  */
	 @SuppressWarnings("deprecation")
	 void doNotify(String pkgName, String pkgDesc)
	        {
	       if(!"".equals(pkgName)&&!"".equals(pkgDesc))
	            {
	            m_NotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

	            Intent it=new Intent(this,WAPS_Activity.class);
	            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            m_PendingIntent=PendingIntent.getActivity(this, 0, it, 0);

	            m_Notification=new Notification();
	            m_Notification.icon=R.drawable.notify_icon;        
	            // Magenta LED that is on for 300 ms and off for 1000 ms; these values take effect
	            // only with the FLAG_SHOW_LIGHTS flag set below.
	            m_Notification.ledARGB=0xffff00ff;
	             m_Notification.ledOnMS=300;
	            m_Notification.ledOffMS=1000;
	            m_Notification.flags|=Notification.FLAG_SHOW_LIGHTS;
	            
	    	    m_Notification.tickerText = pkgDesc;

	            m_Notification.defaults = Notification.DEFAULT_SOUND;    //enable default sound
	            
	            m_Notification.setLatestEventInfo(this, "有新的应用了!", pkgDesc, m_PendingIntent); //bar desc
	            m_NotificationManager.notify(0, m_Notification);
	           
	            
	            }
	        }
	 

	 /**
	  * Opens BuzzcityAD.downloadUrl in a viewer; any exception, for example when no activity can
	  * handle the URL, is caught, so the tap simply does nothing.
	  */
	 public void doAdLink(){
			try{
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuzzcityAD.downloadUrl));
                startActivity(myIntent);
			}catch( Exception e ){
			}
		}	 
}
