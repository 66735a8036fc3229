/*
 * Downloads a banner image over HTTP, optionally scales and rotates it, and shows it in a given
 * ImageView. fillADImage starts a worker thread that calls getBitmapFromURL. That method decodes
 * the stream and passes it through resizeBitmap, then through rotateImage when the rotate flag is
 * set. The result is posted back to the view. The click URL is static, so activities can open it
 * when the banner is tapped.
 */
package org.callatia.ChainGemFree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuzzcityAD {
	// Publisher id at BuzzCity
	public static int partnerid = 0;
	public static int imageSize = 4;
	public static String browser = "app_android";	

	/**
	 * Both URLs are built once, when the class loads, from the values above. Changing partnerid or
	 * imageSize afterwards does not alter them. With the values shown, the image query ends in
	 * partnerid=0&imgsize=4&browser=app_android.
	 */
	public static String imageUrl = "http://ads.buzzcity.net/show.php?partnerid=" + partnerid+"&imgsize="+imageSize +"&browser="+browser;
	public static String downloadUrl = "http://click.buzzcity.net/click.php?partnerid=" + partnerid+"&browser="+browser;
	public ImageView imgViewAD = null;

	private int imgHeight = 48;
	private int imgWidth = 320;
	private boolean rotate = false; 

	/**
	 * w and h are the target size, and passing both as 0 keeps the decoded size. The field
	 * defaults above are always overwritten here.
	 */
	public BuzzcityAD(int w,int h,ImageView imgView,boolean r)
	{
		imgWidth = w;
		imgHeight = h;
		imgViewAD = imgView;
		rotate = r;
	}
	public void fillADImage()
	{	
		// Fetched on its own thread and shown on the view's. The view keeps its current image when
		// download or decode fails.
		new Thread() {
			public void run() {
				final Bitmap resultImage = getBitmapFromURL(imageUrl);
				if(resultImage!=null) imgViewAD.post(new Runnable() {
					public void run() {
						imgViewAD.setImageBitmap(resultImage);
					}
				});
			}
		}.start();
	}
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
			.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream returns null for data it cannot decode. That null passes through both
			// branches below and is returned, so fillADImage leaves the view unchanged.
			Bitmap temp = BitmapFactory.decodeStream(input);
			Bitmap myBitmap = null;
			if(temp!=null)
				myBitmap = resizeBitmap(temp);
			if(rotate&& myBitmap!=null)
				bitmap = rotateImage(myBitmap);
			else
				bitmap = myBitmap;
		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return bitmap;
	}
	private Bitmap rotateImage(Bitmap bm)
	{

		Matrix matrix=new Matrix();

		// A quarter turn swaps width and height, so a 320x48 banner becomes 48x320.
		matrix.postRotate(-90);  

		Bitmap rbm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true);

		return rbm;
	}

	private Bitmap resizeBitmap(Bitmap img)
	{
		Bitmap resizedBitmap = null;
		if((img.getWidth()==imgWidth)&&(img.getHeight()==imgHeight)){
			resizedBitmap = img;
		}
		else
		{
			if((imgWidth==0)&&(imgHeight==0))
			{
				resizedBitmap=img;
			}
			else
			{
				int width = img.getWidth();
				int height = img.getHeight();
	
				// Calculate the scale values for the height and width
				float scaleWidth = (float) imgWidth / width;
				float scaleHeight = (float) imgHeight / height;
	
				// Create a new matrix for the manipulation and resize the BMP
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// return new bitmap
				resizedBitmap = Bitmap.createBitmap(img, 0, 0, width, height,
						matrix, true);
			}
		}
		return resizedBitmap;

	}
}
