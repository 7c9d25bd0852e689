package de.bellavo.pocketphotobooth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilities {

	
	//saves the image data as JPEG in the image directory
	public static boolean storeByteImage(Context mContext, byte[] imageData, int quality, String nameFile, int scaleFactor) {
	   //get path to external storage (SD card)
	   File sdImageMainDirectory = getImageDirectory();
	   FileOutputStream fileOutputStream = null;
	 
	   // Any failure is logged and the method returns false.
	   try {
	        BitmapFactory.Options options=new BitmapFactory.Options();
	        // inSampleSize shrinks the decoded bitmap, e.g. 4 gives a quarter of width and height.
	        options.inSampleSize = scaleFactor;
	        options.outWidth=400;
	        // Create original bitmap
	        Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,options);
	        Log.d("xxx", "path: " + sdImageMainDirectory.toString() +
	        		"/" + nameFile + ".jpg");
	        fileOutputStream = new FileOutputStream(sdImageMainDirectory.toString() +
	        		"/" + nameFile + ".jpg");

	        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

	         // Writing the bitmap to the output stream
	        if (!myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos)) {
	        	throw new IOException("image not written: " + nameFile);
	        }
	        bos.flush();
	        bos.close();
	    } catch (Exception e) {
	    	Log.e("xxx", "error while saving", e);
	    	return false;
	   } finally {
	    	if (fileOutputStream != null) {
	    		try {
	    			fileOutputStream.close();
	    		} catch (IOException e) {
	    			Log.e("xxx", "error while closing", e);
	    		}
	    	}
	   }
	   return true;
	}
	
	/**
	 * Ensures the pocketPhotoBooth folder exists on external storage; mkdirs returns false when it
	 * already exists, which is logged but not an error.
	 */
	public static File getImageDirectory() {
		//get path to external storage (SD card)
	   File sdImageMainDirectory = getExternalStorage();
	   File dir = new File(sdImageMainDirectory.toString() + "/" + "pocketPhotoBooth"+"/");
	   Log.d("directory - created ", String.valueOf(dir.mkdirs()));
	   return dir;
	}
	
	public static File getExternalStorage() {
		return Environment.getExternalStorageDirectory();
	}
	
}
