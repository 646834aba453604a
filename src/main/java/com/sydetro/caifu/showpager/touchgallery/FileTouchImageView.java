/*
 * Loads an image for a touch-zoom view from one of three sources and keeps the decoded bitmap for
 * callers. setUrl starts an ImageLoadTask, whose doInBackground either fetches bytes over HTTP
 * through getImage and read or streams a local file while reporting progress. The result is stored
 * in showBitmap, which getBitmap returns.
 */
package com.sydetro.caifu.showpager.touchgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileTouchImageView extends UrlTouchImageView {
	
	private Context mContext;
	
	/**
	 * Null until the load finishes, and still null when the load fails.
	 */
	public Bitmap showBitmap;

    public FileTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    public FileTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
    }

    @Override
    public void setUrl(String url) {
        new ImageLoadTask(this).execute(url);
    }
    
    public Bitmap getBitmap() {
    	return showBitmap;
    }
    
    public class ImageLoadTask extends UrlTouchImageView.ImageLoadTask {
    	
    	public ImageLoadTask(FileTouchImageView target) {
    		super(target);
    	}

		@Override
		protected Bitmap doInBackground(String... urls) {
	        String pictUrl = urls[0];
	        Bitmap bm = null;
	        
	        byte[] result = null;
	        // full URL, bare image name on the image server, or local file path
	        if (pictUrl.startsWith("http://") || pictUrl.startsWith("https://")) try {
				result = getImage(pictUrl);
				// getImage returns null on a non-200 reply, so result.length throws and the catch
				// leaves bm null.
				bm = BitmapFactory.decodeByteArray(result, 0, result.length);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } else if(!pictUrl.contains("/")){
	        	try {
					// A name without any slash is fetched by appending it to the image host's base
					// address.
					result = getImage("http://img.appserver.example/" + pictUrl);
					bm = BitmapFactory.decodeByteArray(result, 0, result.length);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
	        } else
	        	try {
		        	File file = new File(pictUrl);
		        	FileInputStream fis = new FileInputStream(file); 
		        	final InputStreamWrapper bis = new InputStreamWrapper(fis, 8192, file.length()); 
		        	bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
		        	    @Override
		        	    public void onProgress(float progress, long totalRead, long expectedSize) {
		        	    	 // The progress value is scaled to a whole percent, so 0.42 is
		        	    	 // published as 42.
		        	    	 publishProgress((int) (100 * progress));
		        	    }
		        	});
		        	bm = BitmapFactory.decodeStream(bis);
		        	bis.close();
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
	        // Stored on the outer view so getBitmap can hand it out; any failure above stores
	        // null.
	        FileTouchImageView.this.showBitmap = bm;
	        return bm;
	    }
    }
    
    public static byte[] getImage(String path) throws IOException{
    	URL url = new URL(path);
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	try {
    	// Only the connect step is bounded, to 5 seconds.
    	conn.setConnectTimeout(5000);
    	conn.setRequestMethod("GET");
    	if (conn.getResponseCode() == 200) {
    	     InputStream input = conn.getInputStream();
    	     try {
    	         return read(input);
    	     } finally {
    	         input.close();
    	     }
    	    } 
    	// Any status other than 200 gives null rather than an exception; the connection is closed
    	// in both cases.
    	return null;
    	} finally {
    	    conn.disconnect();
    	}
    }
    
    public static byte[] read(InputStream inputStream) throws IOException{
    	byte[] buffer = new byte[1024];
    	int len = 0;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	// Copies in 1 KB chunks until read returns -1, then closes the stream itself.
    	while((len = inputStream.read(buffer))!=-1){
    	   bos.write(buffer,0,len);
    	}
    	inputStream.close();
    	return bos.toByteArray();
    	}
}
