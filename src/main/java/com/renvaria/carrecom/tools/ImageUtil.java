/*
 * Loads an image URL into an ImageView with Universal Image Loader. It shows the launcher icon
 * while loading and no_img when the URL is empty or loading fails.
 */
package com.renvaria.carrecom.tools;

import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvaria.carrecom.R;

public class ImageUtil {

	public static void DisplayImage(String imgUrl,ImageView imageView){
		// The Handler takes the calling thread's looper, so callers must run on a thread that has
		// one, such as the main thread.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()  
	        .showImageOnLoading(R.drawable.ic_launcher)  
	        .showImageForEmptyUri(R.drawable.no_img)  
	        .showImageOnFail(R.drawable.no_img)  
	        .handler(new Handler())
	        .build();  
		
		ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
	}
}
