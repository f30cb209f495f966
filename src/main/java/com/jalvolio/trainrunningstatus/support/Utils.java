/*
 * Collects static helpers for an Android app: bitmap decoding, cropping and down-sampling, file
 * storage under one folder on external storage, network and package checks, preference storage and
 * date formatting. Files with the .ecx extension are written as a four-byte header of 0xff
 * followed by image bytes, and every .ecx reader skips those first four bytes before decoding, so
 * writers and readers must keep that layout in step. Files with the .encr extension hold Base64
 * JPEG text passed through a find/replace pair, and the reader passes the same pair swapped to
 * undo it. Wall images go to the afil subfolder, 256×256 thumbnails to heer with an _S suffix,
 * user photos to frd and cached streams to cache. None of the writers create folders, so
 * CreateAppFolderIfNotExist must have run before them or the output streams fail to open.
 */
package com.jalvolio.trainrunningstatus.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {
	/**
	 * Log tag, used by GetImgFromString when a Base64 string does not decode to a bitmap.
	 */
	public final static String TAG = Utils.class.getName();
	/**
	 * Folder directly under external storage that every path in this class is built on; changing
	 * it moves where all files are read and written.
	 */
	public final static String FolderName = "Immune_MII";
	/**
	 * Chunk size in bytes for each read/write loop in the copy and stream-saving methods.
	 */
	private static final int BUF_SIZE = 1024;
	
	/**
	 * Each constant maps to a fixed int through RequestTypeToInt and back through
	 * IntToRequestType, numbered 0 to 9 in declaration order; a new constant needs a branch in
	 * both methods.
	 */
	public enum REQUEST_TYPE{
		READ_CONTACT,
		UPLOAD_USER_PHOTO,
		SEND_GCM_MESSAGE,
		UPDATE_WALL_STATUS,
		UPDATE_IMG_LOCAL_PATH,
		SERVER_ANY_NEW_UPDATE,
		DOWNLOAD_CONTACT_IMGS,
		DOWNLOAD_RESOURCES,
		UPLOAD_WALL_IMAGE,
		SEND_FEEDBACK
	}
	
	
	public enum RETURN_TYPE{
		STATUS_OK,
		STATUS_EXCEPTION,
		STATUS_PARAM_MISSING,
		STATUS_JSON_EXCEPTION,
		STATUS_INTERNAL_THREAD_ERROR,
		STATUS_HTTP_EXCEPTION,
		STATUS_INTERRUPTED,
		STATUS_UNKNOWN_ERROR,
		STATUS_INITIALIZE
	}
	
	
	
	/**
	 * Returns 0 to 9 in declaration order, e.g. SERVER_ANY_NEW_UPDATE gives 5; a null argument
	 * matches no branch and gives -1.
	 */
	public static int RequestTypeToInt(REQUEST_TYPE request_type){
		
		if(request_type == REQUEST_TYPE.READ_CONTACT){
			return 0;
		}else if(request_type == REQUEST_TYPE.UPLOAD_USER_PHOTO){
			return 1;
		}else if(request_type == REQUEST_TYPE.SEND_GCM_MESSAGE){
			return 2;
		}else if(request_type == REQUEST_TYPE.UPDATE_WALL_STATUS){
			return 3;
		}else if(request_type == REQUEST_TYPE.UPDATE_IMG_LOCAL_PATH){
			return 4;
		}else if(request_type == REQUEST_TYPE.SERVER_ANY_NEW_UPDATE){
			return 5;
		}else if(request_type == REQUEST_TYPE.DOWNLOAD_CONTACT_IMGS){
			return 6;
		}else if(request_type == REQUEST_TYPE.DOWNLOAD_RESOURCES){
			return 7;
		}else if(request_type == REQUEST_TYPE.UPLOAD_WALL_IMAGE){
			return 8;
		}else if(request_type == REQUEST_TYPE.SEND_FEEDBACK){
			return 9;
		}
		
		return -1;
	}
	
	
	/**
	 * Inverse of RequestTypeToInt; any value outside 0 to 9, including the -1 that method returns,
	 * gives null, so callers must check before using the result.
	 */
	public static REQUEST_TYPE IntToRequestType(int value){
		
		if(value == 0){
			return REQUEST_TYPE.READ_CONTACT;
		}else if(value == 1){
			return REQUEST_TYPE.UPLOAD_USER_PHOTO;
		}else if(value == 2){
			return REQUEST_TYPE.SEND_GCM_MESSAGE;
		}else if(value == 3){
			return REQUEST_TYPE.UPDATE_WALL_STATUS;
		}else if(value == 4){
			return REQUEST_TYPE.UPDATE_IMG_LOCAL_PATH;
		}else if(value == 5){
			return REQUEST_TYPE.SERVER_ANY_NEW_UPDATE;
		}else if(value == 6){
			return REQUEST_TYPE.DOWNLOAD_CONTACT_IMGS;
		}else if(value == 7){
			return REQUEST_TYPE.DOWNLOAD_RESOURCES;
		}else if(value == 8){
			return REQUEST_TYPE.UPLOAD_WALL_IMAGE;
		}else if(value == 9){
			return REQUEST_TYPE.SEND_FEEDBACK;
		}
		
		return null;
	}
	
	/**
	 * Convert a input stream to string
	 * @param is
	 * @return the string
	 * @throws Exception
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		// readLine strips line terminators, so the lines are concatenated directly: "a\nb" becomes
		// "ab". The bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		// The caller's stream is closed here once reading succeeds, so it can't be reused after
		// this returns.
		is.close();
		return sb.toString();
	}
	
	public static Bitmap cropped_img = null;
	
	/**
	 * True aspect ratio scaling of the image
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getAutoSetBitmap(Bitmap bitmap, int width, int height){
	
		// A zero target size or null bitmap gives null; the thumbnail and preference writers test
		// for null before compressing.
		if(width==0 || height==0 || bitmap==null){
			return null;
		}
		
		int b_w = bitmap.getWidth();
		int b_h = bitmap.getHeight();
		
		// n cancels out, because the two ratios are only compared with each other and then
		// multiplied back by the same width/n or height/n, so the crop depends only on the
		// bitmap's shape against the target's.
		float n = 10;
		
		float current_ratio_width = b_w/(width/n);
		float current_ratio_height = b_h/(height/n);
		
		int x=0, y=0;
		// Example: an 800×600 bitmap to 256×256 gives ratios 31.25 and 23.4375, so the width is
		// cut: b_w = (int)(23.4375 × 25.6) = 600 and x = (800 − 600) / 2 = 100, a centred 600×600
		// crop.
		if(current_ratio_width>current_ratio_height){
			b_w = (int)(current_ratio_height*(width/n));
			x = (bitmap.getWidth() - b_w)/2;
			if(x<0) {x=0;}
		}else{
			b_h = (int)(current_ratio_width*(height/n));
			y = (bitmap.getHeight() - b_h)/2;
			if(y<0) {y=0;}
		}
		
		// The crop keeps the target aspect ratio, so the stretch to width×height below doesn't
		// distort. The input bitmap is not recycled here; callers recycle the input and the result
		// separately.
		bitmap = Bitmap.createBitmap(bitmap, x, y, b_w, b_h);
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		
		return bitmap;
	}
	
	
	/**
	 * Decode a scaled size of the bitmap, uses less memory
	 * @param path
	 * @param i_width require width
	 * @param i_height require height
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int i_width, int i_height){
		// Uses first_try true and refere false, so the result is cropped and scaled to exactly
		// i_width×i_height.
		return decodeSampledBitmapFromPath(path, i_width, i_height, true, false);
	}
	
	/**
	 * Decode a scaled size of the bitmap, uses less memory
	 * @param path
	 * @param i_width require width
	 * @param i_height require height
	 * @param first_try true to crop and scale to the exact size
	 * @param refere true to pick the sample size closest to the required size
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int i_width, int i_height, 
													   boolean first_try, boolean refere) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image bounds into options; no pixels are allocated until
        // inJustDecodeBounds is cleared.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // refere chooses which loop calculateInSampleSize uses to pick the power-of-two sample
        // size.
        options.inSampleSize = calculateInSampleSize(options, i_width, i_height,refere);
        options.inJustDecodeBounds = false;
        // If the file doesn't decode, bmp is null and getAutoSetBitmap passes that null through.
        if(first_try){
        	Bitmap bmp =  BitmapFactory.decodeFile(path, options);
        	bmp = getAutoSetBitmap(bmp, i_width, i_height);
        	return bmp;
        }
        
        // Without first_try the bitmap is only reduced by sampling and may be larger than, or off
        // the shape of, the requested size.
        return BitmapFactory.decodeFile(path, options);
    }
	
	
	/**
	 * Decode a scaled size of the bitmap, uses less memory this will not affect the size of the final bitmap
	 * @param data
	 * @param offset
	 * @param length
	 * @param i_width require width
	 * @param i_height require height
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int i_width, int i_height){
		// Same two-pass decode as the path version, always in the default halving mode; the result
		// keeps its sampled size rather than the exact requested size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        options.inSampleSize = calculateInSampleSize(options, i_width, i_height, false);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
	}
	
	
	/***
	 * Calculate the sample size to decode the image to about the required size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options
			, int reqWidth, int reqHeight, boolean first_time) {
		// Raw height and width image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image exceeds neither required dimension.
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Halves both sides per step and doubles inSampleSize each time; once both halves fall
			// below the required size, it stops without the last doubling if the smaller shortfall
			// is at least 40% of reqWidth. Example with req 1000×1000: a 1200×1200 image halves to
			// 600×600, the shortfall 400 reaches 400, so the result is 1; a 1600×1600 image halves
			// to 800×800, shortfall 200 is too small, giving 2.
			if(first_time){
				int current_h = height;
				int current_w = width;
				do{
					current_h = current_h>>1;
					current_w = current_w>>1;
					if(current_h<reqHeight && current_w<reqWidth){
						int diff = (reqHeight-current_h) > (reqWidth-current_w) ? (reqWidth-current_w) 
								: (reqHeight-current_h);
						// The threshold is taken from reqWidth even when the smaller shortfall is
						// on the height side.
						if(diff >= reqWidth*0.4) break;
					}
					inSampleSize = inSampleSize<<1;
				}while(current_h>reqHeight && current_w>reqWidth);
			}else{
				// Picks the largest power of two whose sampled size still covers the request.
				// Example: 4000×3000 with req 1000×750 gives halves 2000×1500; at 1, 1500 > 750
				// and 2000 > 1000, so it doubles to 2; at 2, 750 > 750 fails, giving 2 and a
				// 2000×1500 decode.
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		}

		return inSampleSize;
	}
	
	
	/**
	 * get all the contact number packed in single string
	 * @param listContacts
	 * @return
	 */
	public static String GetCommaSeparatedPhNo(List<String> listContacts){
		// The list must hold at least one element, since get(0) throws on an empty list; ["a",
		// "b", "c"] gives "a,b,c".
		String s = listContacts.get(0);
		for(int i=1;i<listContacts.size();++i){
			s+=","+listContacts.get(i);
		}
		return s;
	}
	
	
	/**
	 * create the necessary folder to save file
	 * @return
	 */
	public static boolean CreateAppFolderIfNotExist(){
		
		// Only a mounted external storage is written to; otherwise false without touching the file
		// system.
		boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if (state) {
			File folder = new File(Environment.getExternalStorageDirectory() + File.separator + FolderName);
			boolean mk_success=false;
			// mk_success becomes true when the root folder exists already or mkdirs creates it.
			if (!folder.exists()) {
				mk_success = folder.mkdirs();
			}else{
				mk_success = true;
			}
			
			// Each subfolder is created if missing. A subfolder that fails doesn't reset
			// mk_success, and one that succeeds sets it true, so true can be returned while some
			// subfolders are absent.
			for (String sub_folder : new String[]{"res", "feed", "afil", "heer", "cache", "frd"}) {
				folder = new File(Environment.getExternalStorageDirectory() + File.separator + FolderName+File.separator+sub_folder);
				if (folder.exists() || folder.mkdirs()) {
					mk_success = true;
				}
			}
			
			return mk_success;
        }
		
		return false;
	}
	
	
	/**
	 * get the specific file exist
	 * @param file_nm
	 * @param ext
	 * @return null fail to find or returns the file
	 */
	public static String GetFilePathIfExist(String file_nm, String ext){
		// Example: ("photo", "jpg") checks <external storage>/Immune_MII/photo.jpg.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + 
										FolderName+File.separator+file_nm+"."+ext);
		
		if(file.exists()){
			return file.getAbsolutePath();
		}else{
			return null;
		}
	}
	
	/**
	 * returns the images content uri for the current storage state
	 * @return 
	 */
	public static Uri getUri() {
	    // Falls back to the internal images table whenever external storage is not mounted,
	    // including when it is mounted read-only.
	    String state = Environment.getExternalStorageState();
	    if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
	        return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

	    return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * returns the actual path of the image
	 * @param uri
	 * @return string
	 */
	public static String getPath(Context context, Uri uri) {

	    String[] projection = { MediaStore.Images.Media.DATA };
	    // Queries only the DATA column of the given content URI through the context's resolver.
	    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
	    if (cursor != null) {
	        boolean has_row = cursor.moveToFirst();

	        if(cursor != null)
	        {
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        // Null when the query yields no row or lacks the DATA column; the cursor is closed
	        // before returning.
	        String picturePath = (has_row && column_index >= 0) ? cursor.getString(column_index) : null;
	        cursor.close();
	        return picturePath;
	        }
	    }

	    return null;

	}
	
	/**
	 * Check if the device is connected to the network
	 */
	public static boolean isConnectedToNetwork(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null; a network still connecting counts as connected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo!=null && netInfo.isConnectedOrConnecting())
			return true;
		else return false;
	}
	
	/** 
	 * Copy the file in the app folder
	 * @param file_nm
	 */
	public static boolean CopyFileInFolder(String src_dir, String file_nm, String ext){
		// src_dir is opened as a file, so it must name a file, not a folder; an existing file at
		// the destination is overwritten.
		String dest_dir = Environment.getExternalStorageDirectory() + File.separator + 
							FolderName+File.separator+file_nm+"."+ext;
		return CopyFile(src_dir, dest_dir);
	}
	
	/**
	 * Copy the file in the app folder as an encrypted file
	 * @param src_dir
	 * @param file_nm
	 * @param ext
	 * @return
	 */
	public static boolean CopyFileEncryptedInFolder(String src_dir, String file_nm, String ext){
		String dest_dir = Environment.getExternalStorageDirectory() + File.separator +
				FolderName+File.separator+file_nm+"."+ext;
		
		// The destination gets the four-byte header before the copied bytes, so it can later be
		// read back through GetDecryptedStreamFromFolder.
		return CopyFileEncrypted(src_dir, dest_dir);
	}
	
	/**
	 * copy a file in a destination directory
	 * @param src_dir
	 * @param dest_dir
	 * @return
	 */
	private static boolean CopyFile(String src_dir, String dest_dir){
		// Returns false on any IOException, including a missing source or a missing destination
		// folder.
		File src = new File(src_dir);
		File dest = new File(dest_dir);
		
		OutputStream out = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dest));
	        byte [] buf = new byte[BUF_SIZE];
	        int len;
	        // read returns -1 at end of stream, so the > 0 test ends the loop there.
	        while ((len = in.read(buf, 0, BUF_SIZE)) > 0) {
				out.write(buf, 0, len);
			}
	        
	       	out.close();
	       	in.close();
	       	
			return true;
		} catch (IOException e) {
			if(out!=null)
				try {
					out.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			if(in!=null)
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		
		return false;
	}
	
	
	/**
	 * Copy a file and save at the destination directory as encrypted
	 * @param src_dir
	 * @param dest_dir
	 * @return
	 */
	private static boolean CopyFileEncrypted(String src_dir, String dest_dir){
		File src = new File(src_dir);
		File dest = new File(dest_dir);
		
		OutputStream out = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dest));
	        byte [] buf = new byte[BUF_SIZE];
	        int len;
	        
	        // These four bytes are the .ecx header; GetDecryptedStreamFromFolder skips exactly
	        // four bytes, so the header length must match there.
	        byte [] header = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
	        out.write(header);
	        
	        while ((len = in.read(buf, 0, BUF_SIZE)) > 0) {
				out.write(buf, 0, len);
			}
	        
	       	out.close();
	       	in.close();
	       	
			return true;
		} catch (IOException e) {
			if(out!=null)
				try {
					out.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			if(in!=null)
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return false;
	}
	
	/**
	 * save as an encrypted ecx file
	 * @param src_dir
	 * @param file_nm
	 * @return
	 */
	private static boolean SaveEncryptedImgInFolder(String src_dir, String file_nm){
		try {
			// The source is decoded and re-encoded, so the saved body is JPEG at quality 100
			// whatever the source format; an undecodable file returns false.
			Bitmap bmp = BitmapFactory.decodeFile(src_dir);
			if(bmp!=null){
			
				ByteArrayOutputStream byte_out = new ByteArrayOutputStream(bmp.getByteCount()+4);
		        
		        byte [] header = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
		        byte_out.write(header);
		        
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, byte_out);
				
				byte [] data = byte_out.toByteArray();
				
				byte_out.close();
				bmp.recycle();
				// Written as <root>/<file_nm>.ecx with the header followed by the JPEG bytes.
				return SaveBytesInFolderImp(file_nm, data, "ecx");
			}
		} catch (IOException e) {
		}
		
		return false;
	}
	
	
	
	/**
	 * Decode the image from file path to bitmap, Encrypt the image and save
	 * @param file_path
	 * @return return null is failed else return the md5 hex hash string
	 */
	public static String SaveEncryptedImgInFolderWithHash(String file_path, boolean del_flag){
		try {
			
			// Fixed scratch path in the afil subfolder; calls share it, so two running at once
			// would overwrite each other's temporary file.
			String scaled_file_path = Environment.getExternalStorageDirectory() + File.separator + 
										FolderName+File.separator+"afil"+File.separator+"abc"+".fbx";
			
			// On success the down-scaled, rotation-corrected copy is decoded instead of the
			// original.
			if(compressImage(file_path, scaled_file_path)){
				file_path = scaled_file_path; 
			}
			
			// The bitmap is decoded before any delete so the pixels are in memory when the file
			// goes.
			Bitmap bmp = BitmapFactory.decodeFile(file_path);
			
			File file = new File(file_path);
			// file points at whichever path was decoded: after a successful compression that is
			// the temporary copy, deleted either way; the caller's file is deleted only when
			// compression failed and del_flag is set.
			if(del_flag || file_path.equals(scaled_file_path)){
				file.delete();
			}
			
			if(bmp!=null){
				ByteArrayOutputStream byte_out = new ByteArrayOutputStream(bmp.getByteCount()+4);
				byte [] header = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
				byte_out.write(header);
		        
				// The JPEG bytes are held apart from the header so the hash below covers image
				// data only.
				ByteArrayOutputStream ad_byte_data = new ByteArrayOutputStream(bmp.getByteCount());
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, ad_byte_data);
				
				byte [] current_data = ad_byte_data.toByteArray();
				
				String file_nm = null;
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
				    byte[] thedigest = md.digest(current_data);
				    // toString(16) drops leading zeros, so a digest whose first byte is 0x0f gives
				    // a 31-character name instead of 32.
				    file_nm = new BigInteger(1,thedigest).toString(16);
				    
				    Log.e("Utils", "hash computed : "+file_nm );
				    
			    } catch (NoSuchAlgorithmException nsae) {
			       nsae.printStackTrace();
			       byte_out.close();
			       ad_byte_data.close();
			       bmp.recycle();
			       return null;
			    }
				
			    // Header first, then the JPEG bytes, giving the .ecx layout that the readers
			    // expect.
			    byte_out.write(current_data);
			    
				byte [] data = byte_out.toByteArray();
				
				
				
				// The hash is the file name, stored as afil/<hash>.ecx; if that save fails the
				// method returns null.
				if(SaveBytesInFolderImp("afil"+File.separator+file_nm, data, "ecx")){
					
					// The thumbnail is a 256×256 centre crop saved as heer/<hash>_S.ecx; its save
					// result is not checked, so the hash is returned even if only the large file
					// was written.
					Bitmap ad_bmp = getAutoSetBitmap(bmp, 256, 256);
					if(ad_bmp!=null){
						ByteArrayOutputStream ad_byte_out = new ByteArrayOutputStream(ad_bmp.getByteCount()+4);
				        ad_byte_out.write(header);
						ad_bmp.compress(Bitmap.CompressFormat.JPEG, 100, ad_byte_out);
						byte [] ad_data = ad_byte_out.toByteArray();
						ad_byte_out.close();
						ad_bmp.recycle();
						SaveBytesInFolderImp("heer"+File.separator+file_nm+"_S", ad_data, "ecx");
					}
					
				}else{
					file_nm = null;
				}
				
				byte_out.close();
				ad_byte_data.close();
				bmp.recycle();
				
				return file_nm;
			}
		} catch (IOException e) {
		}
		
		return null;
	}
	
	
	/**
	 * get the decrypted value of the afil folder
	 * @param name
	 * @param i_width
	 * @param i_height
	 * @return
	 */
	public static Bitmap GetDecryptedWallLargeFromFolder(String name, int i_width, int i_height){
		// Sampled decode of afil/<name>.ecx, sized near i_width×i_height by calculateInSampleSize.
		return GetDecryptedImgFromFolder("afil"+File.separator+name, i_width, i_height);
	}
	
	/**
	 * get the decrypted of large size
	 * @param name
	 * @return
	 */
	public static Bitmap GetDecryptedWallLargeFromFolder(String name){
		// Full-size decode of afil/<name>.ecx.
		return GetDecryptedImgFromFolder("afil"+File.separator+name);
	}
	
	/**
	 * get the decrypted value of the heer folder
	 * @param name
	 * @return
	 */
	public static Bitmap GetDecryptedWallSmallFromFolder(String name){
		// Appends the _S suffix that the thumbnail writers use, reading heer/<name>_S.ecx.
		return GetDecryptedImgFromFolder("heer"+File.separator+name+"_S");
	}
	
	
	/*----------------------------------------------------------------------------*/
	/**
	 * get encrypted value as bitmap from ext folder 
	 * @param file_nm file name
	 * @return
	 */
	private static Bitmap GetDecryptedImgFromFolder(String file_nm){
		// Null when the file can't be read; a body that doesn't decode also gives null from
		// decodeByteArray.
		ByteArrayOutputStream byte_out = GetDecryptedStreamFromFolder(file_nm);
		if(byte_out!=null){
			byte [] out_data = byte_out.toByteArray();
			return BitmapFactory.decodeByteArray(out_data, 0, out_data.length);
		}
		return null;
	}
	
	
	/**
	 * get the decrypted bitmap from the folder
	 * @param file_nm
	 * @param i_width
	 * @param i_height
	 * @return
	 */
	private static Bitmap GetDecryptedImgFromFolder(String file_nm, int i_width, int i_height){
		ByteArrayOutputStream byte_out = GetDecryptedStreamFromFolder(file_nm);
		if(byte_out!=null){
			byte [] out_data = byte_out.toByteArray();
			// Decodes with a power-of-two sample size and no crop, so the result is only near the
			// requested size.
			return decodeSampledBitmapFromByteArray(out_data, 0, out_data.length, i_width, i_height);
		}
		return null;
	}
	
	
	public static ByteArrayOutputStream GetDecryptedLargeWallStreamFromFolder(String file_nm){
		// Raw bytes of afil/<file_nm>.ecx after the header, or null if it can't be read.
		return GetDecryptedStreamFromFolder("afil"+File.separator+file_nm);
	}
	
	/**
	 * get the decrypted stream of the heer folder
	 * @param file_nm
	 * @return
	 */
	public static ByteArrayOutputStream GetDecryptedSmallWallStreamFromFolder(String file_nm) {
		// No _S suffix is added here, unlike GetDecryptedWallSmallFromFolder, so file_nm must
		// already include it.
		return GetDecryptedStreamFromFolder("heer"+File.separator+file_nm);
	}
	
	
	/**
	 * delete the large and the small wall files
	 * @param file_nm file name
	 * @return
	 */
	public static boolean DeleteDecryptedWallFromFolder(String file_nm){
		// Deletes afil/<file_nm>.ecx and heer/<file_nm>_S.ecx; the delete results are ignored and
		// true is returned in every case.
		String save_loc= Environment.getExternalStorageDirectory() + File.separator+FolderName+
						 File.separator+"afil"+File.separator+file_nm+".ecx";
		File file = new File(save_loc);
		file.delete();
		
		save_loc= Environment.getExternalStorageDirectory() + File.separator+FolderName+
								 File.separator+"heer"+File.separator+file_nm+"_S.ecx";
		file = new File(save_loc);
		file.delete();
		
		return true;
	}
	
	
	/**
	 * returns the content of the decrypted file without its header
	 * @param file_nm
	 * @return null on failure
	 */
	private static ByteArrayOutputStream GetDecryptedStreamFromFolder(String file_nm){
		
		// Builds <root>/<file_nm>.ecx, where file_nm may carry a subfolder prefix such as "afil/".
		String save_loc= Environment.getExternalStorageDirectory() + File.separator+FolderName+
						 File.separator+file_nm+".ecx";		
		
		File file = new File(save_loc);
		BufferedInputStream in = null;
		ByteArrayOutputStream byte_out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte_out = new ByteArrayOutputStream();
			byte [] buf = new byte[BUF_SIZE];
			int len;
			
			// Reads up to four bytes into buf and discards them, skipping the 0xff header written
			// by every .ecx writer.
			in.read(buf, 0 , 4);
			
	        while ((len = in.read(buf, 0, BUF_SIZE)) > 0) {
				byte_out.write(buf, 0, len);
			}
	        
	        in.close();
	        // The stream holds every byte after the header; a missing or unreadable file gives
	        // null.
	        return byte_out;
			
		} catch (IOException e) {
			if(byte_out!=null)
				try {
					byte_out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(in!=null)
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		
		return null;
	}
	/*----------------------------------------------------------------------------*/
	
	
	/**
	 * save the bitmap as an encrypted 
	 * @param bmp
	 * @return
	 */
	public static boolean SaveUserImgEncryptedInFolder(Bitmap bmp, String ph_no){
		// A null bitmap or a null or empty number returns false without writing; the file is
		// frd/<ph_no>.encr.
		if(bmp!=null && ph_no!=null && !ph_no.isEmpty()){
			return SaveImgEncryptedInFolder(bmp, "frd"+File.separator+ph_no);
		}
		return false;
	}
	
	/**
	 * save bitmap as encrypted in the immune folder
	 * @param bmp
	 * @return
	 */
	private static boolean SaveImgEncryptedInFolder(Bitmap bmp, String file_nm){
		if(bmp!=null && file_nm!=null && !file_nm.isEmpty()){
			ByteArrayOutputStream byte_out = new ByteArrayOutputStream(bmp.getByteCount());
			// JPEG at quality 100, then Base64 with NO_WRAP so the text is a single line that the
			// line-joining reader rebuilds intact.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, byte_out);
			String encr_string = Base64.encodeToString(byte_out.toByteArray(), Base64.NO_WRAP);
			// Every occurrence of the fourth argument is replaced by the fifth before writing;
			// GetEncryptedImgFromFolder passes the two swapped to reverse it.
			return SaveEncryptedStringInFolderImp(file_nm, encr_string, "encr", "D", "IIT+D");
		}
		return false;
	}
	

	/**
	 * Get a user encrypted image from the folder
	 * @param ph_no
	 * @return
	 */
	public static Bitmap GetEncryptedUserImgFromFolder(String ph_no){
		return GetEncryptedImgFromFolder("frd"+File.separator+ph_no);
	}
	
	/**
	 * get the encrypted image from the folder
	 * @param file_nm
	 * @return
	 */
	private static Bitmap GetEncryptedImgFromFolder(String file_nm){
		// The find and replace strings are the writer's pair in swapped order, undoing the
		// substitution before Base64 decoding.
		return GetImgFromString(GetEncryptedStringFromFolderImp(file_nm, "encr", "IIT+D", "D"));
	}
	
	/**
	 * get the bitmap from the given base 64 encrypted string
	 * @param encr_str
	 * @return
	 */
	public static Bitmap GetImgFromString(String encr_str) {
		// A null or empty string, as returned for a missing or empty file, gives null before
		// decoding.
		if(encr_str==null || encr_str.isEmpty()){
			return null;
		}
		
		// NO_WRAP matches the flag used by SaveImgEncryptedInFolder.
		byte[] encodeByte = Base64.decode(encr_str, Base64.NO_WRAP);
		Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, 
										encodeByte.length);
		if(bmp==null){
			Log.e(TAG, "Bmp is null");
		}
		
		return bmp;
	}
	
	/**
	 * Get the encrypted pattern string from file stored
	 * @param file_nm
	 * @return
	 */
	public static String GetEncryptedStringFromFolderImp(String file_nm, String ext, String find, String rep){
		
		if(file_nm==null || file_nm.isEmpty()){
			return null;
		}
		
		try {
			 
			  // Path is <root>/<file_nm>.<ext>; a missing file returns null without opening a
			  // stream.
			  File file = new File(Environment.getExternalStorageDirectory() + File.separator + FolderName+File.separator+file_nm+"."+ext);
			  if(!file.exists()){return null;}
			  
			  FileInputStream fis = new FileInputStream(file);
			 
			        //Construct BufferedReader from InputStreamReader
			  StringBuffer file_data = new StringBuffer("");
			  InputStreamReader ins_r = new InputStreamReader(fis);
			  BufferedReader br = new BufferedReader(ins_r);
			 
			  // Lines are joined with no separator, which drops the trailing line separator that
			  // println adds in SaveEncryptedStringInFolderImp.
			  String line = br.readLine();
			  while (line != null) {
				  file_data.append(line);
				  line = br.readLine();
			  }
			 
			  ins_r.close();
			  fis.close();
			  
			  // An empty file gives null rather than an empty string.
			  if(file_data.length() != 0) {
				  String returned = String.valueOf(file_data);
				  // An empty find string skips substitution, so plain text can be read with "" and
				  // "".
				  if(!find.isEmpty()){
					  returned = returned.replace(find, rep);
				  }
				  return returned;
			  }
 
		} catch (IOException e) {
			
		}
		
		return null;
	}
	
	/**
	 * Save in the encrypted string in a file String with the file name
	 * @param file_nm
	 * @param string
	 * @return
	 */
	public static boolean SaveEncryptedStringInFolderImp(String file_nm, String string, String ext, String find, String rep){
		// A null or empty name or a null string returns false without creating a file.
		if(file_nm==null || file_nm.isEmpty() || string==null){
			return false;
		}
		 
		try {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + 
								 FolderName+File.separator+file_nm+"."+ext);
				
			// FileOutputStream truncates an existing file; a missing parent folder raises
			// FileNotFoundException, which returns false.
			FileOutputStream fio = new FileOutputStream(file);
			
			if(!find.isEmpty()){
				// The substitution is applied before writing, so the file never holds the original
				// text.
				string = string.replace(find, rep);
			}
			
			PrintStream ps = new PrintStream( fio );
			// println adds a line separator after the text; the reader's line joining removes it
			// again.
			ps.println(string);
			ps.flush();
			ps.close();
			
			fio.close();
			return true;
 
		} catch (FileNotFoundException e) {
			
		}catch (IOException e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * save byte array in a file, ext can be null
	 * @param file_nm
	 * @param out_data
	 * @return
	 */
	public static boolean SaveBytesInFolderImp(String file_nm, byte [] out_data, String ext) {
		
		OutputStream out = null;
		try {
			// A null or empty ext writes the name as given with no extension; otherwise
			// <root>/<file_nm>.<ext>.
			String file_loc = (ext!=null && !ext.isEmpty())?(Environment.getExternalStorageDirectory() + 
							File.separator + FolderName+File.separator+file_nm+"."+ext):
							(Environment.getExternalStorageDirectory() + 
							File.separator + FolderName+File.separator+file_nm);
			File file = new File(file_loc);
			
			
			out = new BufferedOutputStream(new FileOutputStream(file));
			// An existing file is overwritten with exactly these bytes; callers put the header in
			// out_data themselves.
			out.write(out_data, 0, out_data.length);
			
	       	out.close();
	       	
	       	return true;
			
		} catch (IOException e) {
			e.printStackTrace();
			if(out!=null)
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		
		return false;
	}
	
	
	/**
	 * Writes the header and then the whole stream to cache/<file_nm>.ecx, then checks the result
	 * by decoding it as a bitmap. Returns true only when the stream produced at least one byte and
	 * the saved body decodes; IOExceptions give false.
	 */
	public static boolean SaveEncryptedCacheStreamInFolderImp(InputStream in, String file_nm) {
		
		OutputStream out = null;
		BufferedInputStream bin = null;
		boolean bin_flag = false;
		try {
			String file_loc = Environment.getExternalStorageDirectory() + 
								File.separator + FolderName+File.separator+"cache"+File.separator +
								file_nm+".ecx";
			File file = new File(file_loc);
			
			// Closing bin below also closes the caller's stream.
			bin = new BufferedInputStream(in);
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			byte [] header = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
			out.write(header);
			
			byte [] buf = new byte[BUF_SIZE];
			int len;
			
	        while ((len = bin.read(buf, 0, BUF_SIZE)) > 0) {
				out.write(buf, 0, len);
				// Records that the stream produced at least one byte; an empty stream still leaves
				// a header-only file, but the method returns false.
				bin_flag = true;
			}
	       	out.close();
	       	bin.close();
	       	
	       	if(!bin_flag) 
	       		return false;
	       	
	       	// The decode only proves the saved bytes form an image; the bitmap is recycled right
	       	// away.
	       	Bitmap bmp = GetDecryptedImgFromFolder("cache"+File.separator+file_nm);
			if(bmp!=null){
				bmp.recycle();
				return true;
			}else{
				return false;
			}
			
		} catch (IOException e) {
			if(out!=null)
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(bin!=null)
				try {
					bin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return false;
	}
	
	
	/**
	 * Writes the header and the stream to afil/<file_nm>.ecx, decodes it at full size to check it,
	 * and with small set also writes a 256×256 thumbnail to heer/<file_nm>_S.ecx. Returns true
	 * when the large file decodes, whether or not a thumbnail was saved.
	 */
	public static boolean SaveEncryptedWallStreamInFolderImp(InputStream in, String file_nm, boolean small) {
		
		OutputStream out = null;
		BufferedInputStream bin = null;
		boolean bin_flag = false;
		try {
			String file_loc = Environment.getExternalStorageDirectory() + 
								File.separator + FolderName+File.separator+"afil"+File.separator +
								file_nm+".ecx";
			File file = new File(file_loc);
			
			bin = new BufferedInputStream(in);
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			byte [] header = new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
			out.write(header);
			
			byte [] buf = new byte[BUF_SIZE];
			int len;
			
	        while ((len = bin.read(buf, 0, BUF_SIZE)) > 0) {
				out.write(buf, 0, len);
				bin_flag = true;
			}
	       	out.close();
	       	bin.close();
	       	
	       	if(!bin_flag) 
	       		return false;
	       	
	       	// Full decode, used both to confirm the saved bytes and as the thumbnail source.
	       	Bitmap bmp = GetDecryptedWallLargeFromFolder(file_nm);
			if(bmp!=null){
				if(small){
					Bitmap ad_bmp = getAutoSetBitmap(bmp, 256, 256);
					if(ad_bmp!=null){
						ByteArrayOutputStream ad_byte_out = new ByteArrayOutputStream(ad_bmp.getByteCount()+4);
				        // Header first, the same layout as the other .ecx writers, so
				        // GetDecryptedWallSmallFromFolder can read it back.
				        ad_byte_out.write(header);
						ad_bmp.compress(Bitmap.CompressFormat.JPEG, 100, ad_byte_out);
						byte [] ad_data = ad_byte_out.toByteArray();
						ad_byte_out.close();
						ad_bmp.recycle();
						// Its result is ignored, so a failed thumbnail write still returns true.
						SaveBytesInFolderImp("heer"+File.separator+file_nm+"_S", ad_data, "ecx");
					}
				}
				
				bmp.recycle();
				return true;
			}else{
				return false;
			}
			
		} catch (IOException e) {
			if(out!=null)
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(bin!=null)
				try {
					bin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			return false;
		}
	}
	
	/**
	 * delete a file in a folder
	 * @param file_nm
	 * @param ext
	 * @return the result of the small file deletion if deleteSmall, else of the large one
	 */
	public static boolean DeleteAFileInFolder(String file_nm, String ext, boolean deleteSmall){
		
		// A null or empty name returns false before any delete.
		if(file_nm==null || file_nm.isEmpty()) return false;
		
		String save_loc= Environment.getExternalStorageDirectory() + File.separator+FolderName+
						 File.separator+file_nm+"."+ext;
		File file = new File(save_loc);
		// The <file_nm>.<ext> file is always deleted, even when only the small result is returned.
		boolean ret_large =  file.delete();
		
		boolean ret_small = false;
		if(deleteSmall){
			save_loc= Environment.getExternalStorageDirectory() + File.separator+FolderName+
						 File.separator+file_nm+"_s"+"."+ext;
			file = new File(save_loc);
			ret_small = file.delete();
		}
		
		// With deleteSmall the large file's outcome is dropped and only the small delete's result
		// is returned.
		return deleteSmall ? ret_small : ret_large;
	}
	
	/**
	 * save selected image in the preference
	 * @param context
	 * @param bmp
	 */
	public static void SaveSelectedPuchImgInPreference(Context context, Bitmap bmp){
		
		// A null bitmap leaves the stored preference unchanged.
		if(bmp==null) return;
		
		final String selected_puch_image = "selected_puch_image";
		
		ByteArrayOutputStream byteArrayBitmapStream = null;
		// Reduced to a 60×60 centre crop before storing, which keeps the preference string small.
		bmp = Utils.getAutoSetBitmap(bmp, 60, 60);
		
		if(bmp!=null){
			byteArrayBitmapStream = new ByteArrayOutputStream();
			// PNG is lossless, so quality 100 is ignored; Base64 DEFAULT adds line breaks, and the
			// getter decodes with the same flag.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
			String img_str = Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(selected_puch_image, img_str);
			// commit writes synchronously on the calling thread; its boolean result is not
			// checked.
			editor.commit();
		}
	}
	
	/**
	 * get the selected image saved in the preference
	 * @param context
	 * @return
	 */
	public static Bitmap GetSelectedPuchImgFromPreference(Context context){
		final String selected_puch_image = "selected_puch_image";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// A missing key gives null; undecodable data gives a null bitmap from decodeByteArray.
		String img_str = prefs.getString(selected_puch_image, null);
		if(img_str!=null){
			byte[] encodeByte = Base64.decode(img_str, Base64.DEFAULT);
			Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, 
											encodeByte.length);
			return bmp;
		}
		
		return null;
	}
	
	
	/**
	 * append a line to the log file in the res folder
	 * @param append_str
	 */
	public static void AppendToLogFile(StringBuffer append_str){
		
		// Path in the res subfolder, ending in "appo." followed by another ".".
		String file_loc = Environment.getExternalStorageDirectory() + File.separator 
								+ FolderName+File.separator+"res"+File.separator +"appo."+".";
		
		
		try {
		    // FileWriter in append mode creates the file if absent and adds to its end; a missing
		    // res folder makes this throw, and the IOException is swallowed.
		    PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file_loc, true)));
		    out.println(append_str.toString());
		    out.close();
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * returns the date and time format. yyyy-MM-dd HH:mm:ss
	 * @param timestamp
	 * @return string
	 */
	public static String getStringFromTimeStamp(long timestamp){
		// Timestamp is in milliseconds since the epoch, formatted in the device's default locale
		// and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateFormatted = formatter.format(new Date(timestamp));
		return dateFormatted;
	}
	
	public static String getDateStringFromTimeStamp(long timestamp){
		// Date only, same time zone and locale rules as getStringFromTimeStamp.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateFormatted = formatter.format(new Date(timestamp));
		return dateFormatted;
	}
	
	
	/**** 
	 * Compress the image file to a smaller size for resource saving
	 * 
	 * @param imageUrl
	 * @param to_path
	 * @return
	 */
	public static boolean compressImage(String imageUrl, String to_path) {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, o);
		
		// The new size we want to scale to
		float REQUIRED_WIDTH_SIZE = 612.0f;
		// Target box is 612×816, a 3:4 width-to-height shape.
		float REQUIRED_HEIGHT_SIZE = 816.0f;
		
		int orig_height = o.outHeight;
		int orig_width = o.outWidth;
		
		float dimen_ratio = (float)orig_width/orig_height;
		// Larger images are fitted into the box keeping their aspect ratio. Examples: 4000×3000
		// (ratio 1.33) becomes 612×459; 1000×4000 (ratio 0.25) becomes 204×816; 3000×4000 (exactly
		// 0.75) becomes 612×816. Images within the box keep their size.
		if(orig_height > REQUIRED_HEIGHT_SIZE || orig_width > REQUIRED_WIDTH_SIZE) {
			if(dimen_ratio < (3.0f/4.0f)){
				orig_width = (int)((REQUIRED_HEIGHT_SIZE/orig_height)*orig_width);
				orig_height = (int)REQUIRED_HEIGHT_SIZE;
			}else if(dimen_ratio > (3.0f/4.0f)){
				orig_height = (int)((REQUIRED_WIDTH_SIZE/orig_width)*orig_height);
				orig_width = (int)REQUIRED_WIDTH_SIZE;
			}else{
				orig_height = (int)REQUIRED_HEIGHT_SIZE;
				orig_width = (int)REQUIRED_WIDTH_SIZE;
			}
		}
		// Default halving mode; for 4000×3000 with target 612×459 it gives 4, decoding about
		// 1000×750 before the exact scale below.
		o.inSampleSize = calculateInSampleSize(o, orig_width, orig_height, false);
		
		
		// this options allow android to claim the bitmap memory if it runs low
	    // on memory
	    o.inPurgeable = true;
	    o.inInputShareable = true;
	    // the decoder will try to decode as much as it can before running out
	    // of memory
	    o.inTempStorage = new byte[16 * 1024];
	    
		o.inJustDecodeBounds = false;
		
		Bitmap bmp = null;

		try {
			// Running out of memory while decoding gives false, with nothing written to to_path.
			bmp = BitmapFactory.decodeFile(imageUrl, o);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
			return false;
		}
		if (bmp == null) {
			return false;
		}

		Bitmap scaledBitmap = null;

		try {
			// Blank canvas bitmap of the exact target size that the decoded image is drawn into.
			scaledBitmap = Bitmap.createBitmap(orig_width,
					orig_height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
			return false;
		}

		// The factors divide the target size by o.outWidth and o.outHeight as they stand after the
		// full decode.
		float ratio_x = (float) orig_width / (float) o.outWidth;
		float ratio_y = (float) orig_height / (float) o.outHeight;
		float middle_x = (float) orig_width / 2.0f;
		float middle_y = (float) orig_height / 2.0f;

		Matrix scaleMatrix = new Matrix();

		scaleMatrix.setScale(ratio_x, ratio_y, middle_x, middle_y);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// The bitmap is drawn centred on the canvas centre, the same point the matrix scales
		// about, so scaling keeps it centred; the filter flag smooths the resampling.
		canvas.drawBitmap(bmp,
				middle_x - bmp.getWidth() / 2,
				middle_y - bmp.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		try {
			// Orientation is read from the source file's EXIF data; an IOException here returns
			// false and no output is written.
			ExifInterface exif = new ExifInterface(imageUrl);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();

			// Only the three rotation values change the matrix; any other orientation, including
			// flips and undefined, leaves it as identity.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

				matrix.postRotate(90);
				Log.d("EXIF", "Exif: " + orientation);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {

				matrix.postRotate(180);
				Log.d("EXIF", "Exif: " + orientation);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

				matrix.postRotate(270);
				Log.d("EXIF", "Exif: " + orientation);

			}
			
			// Applies the rotation with filtering; with an identity matrix the pixels are
			// unchanged.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
					true); // rotating bitmap

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		FileOutputStream destFile;
		try {
			// Written as JPEG at quality 90, overwriting any file at to_path.
			destFile = new FileOutputStream(to_path);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, destFile);
			destFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Instance method, so it needs a Utils object. Starts from the smaller rounded ratio, then
	 * raises the sample size until the pixel count is at most twice the required area. Example:
	 * 4000×3000 with req 1000×1000 gives ratios 3 and 4, so 3; 12,000,000 / 9 ≈ 1,333,333 is
	 * within the 2,000,000 cap, giving 3. Results need not be powers of two.
	 */
	public int calculateInSampleSize2(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		float totalPixels = width * height;
		float totalReqPixelsCap = reqWidth * reqHeight * 2;
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}
	
	/**
	 * Loads frd/my.encr on a background thread and sets it on the view on the UI thread.
	 */
	public static void loadUserPhoto(final ImageView v) {
		AsyncTask<ImageView, Void, Bitmap> t = new AsyncTask<ImageView, Void, Bitmap>(){

			private ImageView v;
			
			@Override
			protected Bitmap doInBackground(ImageView... params) {
				// The view is kept in a field so onPostExecute, which receives only the bitmap,
				// can reach it.
				v = params[0];
				// File reading and Base64 decoding run here, off the UI thread.
				Bitmap bmp = GetEncryptedUserImgFromFolder("my");
				return bmp;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// Runs on the UI thread; a missing or undecodable photo leaves the view's current
				// image unchanged.
				if(result!=null && v!=null){
					v.setImageBitmap(result);
				}
			}
			
		};
		t.execute(v);
	}
	
	/**
	 * file_nm is a path relative to the app folder and must include any extension, e.g.
	 * "res/appo..".
	 */
	public static boolean IsFileExist(String file_nm){
		String save_loc= Environment.getExternalStorageDirectory() + File.separator + 
				FolderName + File.separator + file_nm;
		
		File file = new File(save_loc);
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * uri is passed to getPackageInfo as a package name; an unknown package raises
	 * NameNotFoundException, giving false.
	 */
	public static boolean appInstalledOrNot(Context context, String uri)
	{
	   PackageManager pm = context.getPackageManager();
	   boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);	
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
	    	app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Lines are joined with no separator; any exception gives "", since lines is assigned only
	 * after the whole file is read.
	 */
	public static String readFile(String path) {
		String lines="";
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new FileReader(path));
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();

			while(line != null){
				sb.append(line);
				line = reader.readLine();
			}
			lines = sb.toString();
			
			reader.close();
		}catch(Exception e){
			e.printStackTrace();
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return lines;
	}
	
	/**
	 * 0-based month index: 0 gives "Jan" and 10 gives "Nov"; 11 and any other value, including
	 * negatives and 12 or more, give "Dec".
	 */
	public static String IntToMonthType(int val){
		if(val == 0){
			return "Jan";
		}else if(val == 1){
			return "Feb";
		}else if(val == 2){
			return "Mar";
		}else if(val == 3){
			return "Apr";
		}else if(val == 4){
			return "May";
		}else if(val == 5){
			return "Jun";
		}else if(val == 6){
			return "Jul";
		}else if(val == 7){
			return "Aug";
		}else if(val == 8){
			return "Sep";
		}else if(val == 9){
			return "Oct";
		}else if(val == 10){
			return "Nov";
		}else{
			return "Dec";
		}
	}
	
}
