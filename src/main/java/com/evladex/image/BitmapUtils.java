/*
 * Static image helpers. decodeBounds reads a file's size, and decodeSampledFile then decodes the
 * file at a sample size that computeSampleSize rounds to a power of two or a multiple of eight.
 * loadScaledBitmap and compressBitmap fit a picture into 480 wide or 800 tall and about 100 KB of
 * JPEG. rotateBitmap, toCircle and readExifRotation orient or reshape bitmaps, while
 * getPathFromUri, listAssets and loadAssetBitmap locate sources. A constructed instance is used
 * differently: it keeps a fragment manager, a building id and a map, and onTrigger opens
 * PublishRangeMoreBuildingFragment with them.
 */
package com.evladex.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;

import com.evladex.contentproviders.DbOperationManager;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.PublishRangeMoreBuildingFragment;
import com.evladex.gui.widgets.OnTriggerListener;
import com.evladex.util2.Configurable;
import com.evladex.util2.Router;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapUtils  implements OnTriggerListener, Configurable{
	
	private LoloFragmentManager fragmentManager;
	private String buildingId;
	private HashMap buildingMap;
	
	/**
	 * Computes the sample size as a function of minSideLength
	 * and maxNumOfPixels.
	 * minSideLength is used to specify that minimal width or height of a
	 * bitmap.
	 * maxNumOfPixels is used to specify the maximal size in pixels that is
	 * tolerable in terms of memory usage.
	 *
	 * The function returns a sample size based on the constraints.
	 * Both size and minSideLength can be passed in as -1
	 * which indicates no care of the corresponding constraint.
	 * The functions prefers returning a sample size that
	 * generates a smaller bitmap, unless minSideLength = -1.
	 *
	 * Also, the function rounds up the sample size to a power of 2 or multiple
	 * of 8 because BitmapFactory only honors sample size this way.
	 * For example, BitmapFactory downsamples an image by 2 even though the
	 * request is 3. So we round up the sample size to avoid OOM.
	 */
	private static int computeSampleSize(Options options,
			int minSideLength, int maxNumOfPixels) {
		// Example: a 4000x3000 bounds decode with minSideLength 800 and maxNumOfPixels 384000
		// gives an initial size of 6, which the loop doubles 1, 2, 4, 8 to return 8.
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Above 8 the size rounds up to a multiple of 8, e.g. 10 becomes (10 + 7) / 8 * 8 =
			// 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(Options options,
			int minSideLength, int maxNumOfPixels) {
		// Reads outWidth and outHeight, so options must come from a bounds-only decode such as
		// decodeBounds.
		double w = options.outWidth;
		double h = options.outHeight;

		// Lower bound is the smallest factor that keeps w*h within the pixel budget, e.g.
		// ceil(sqrt(12000000 / 384000)) = ceil(5.59) = 6 for 4000x3000.
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Upper bound is the largest factor that keeps both sides at least minSideLength, e.g.
		// min(floor(4000 / 800), floor(3000 / 800)) = min(5, 3) = 3; that is below 6, so the check
		// below returns 6.
		int upperBound = (minSideLength == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		
		// When the bounds overlap and a minSideLength is given, the larger factor is returned,
		// which gives the smaller bitmap.
		if ((maxNumOfPixels == -1) &&
				(minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * Angles are in degrees, as returned by readExifRotation. On success the argument is recycled,
	 * so callers must stop using the bitmap they passed in. If createBitmap runs out of memory,
	 * the original is returned unrecycled.
	 */
	public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);

		Bitmap rotaBitmap = null;
		try {
			rotaBitmap  = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch(OutOfMemoryError ignore) { ignore.printStackTrace(); }
		if (rotaBitmap != null) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return rotaBitmap;
		} else {
			return bitmap;
		}		
	}
	
	/**
	 * make bitmap to circle bitmap bitmap
	 * **/
	public static Bitmap toCircle(Bitmap bitmap) {
		// Takes the centred square whose side is min(width, height). For 200x150, clip = 25, so
		// source columns 25 to 175 map onto a 150x150 output. Integer division rounds the radius
		// down (width 101 gives 50), and an odd difference leaves the source one column wider than
		// the output, which drawBitmap scales. The input bitmap is neither changed nor recycled.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float roundPx;
	    float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
	    if (width <= height) {
	        roundPx = width / 2;
	         
	        left = 0;
	        top = 0;
	        right = width;
	        bottom = width;
	         
	        height = width;
	         
	        dst_left = 0;
	        dst_top = 0;
	        dst_right = width;
	        dst_bottom = width;
	    } else {
	        roundPx = height / 2;
	         
	        float clip = (width - height) / 2;
	         
	        left = clip;
	        right = width - clip;
	        top = 0;
	        bottom = height;
	        width = height;
	         
	        dst_left = 0;
	        dst_top = 0;
	        dst_right = height;
	        dst_bottom = height;
	    }
	     
	    // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
	    Bitmap output = Bitmap.createBitmap(width,
	    		height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	 
	    final Paint paint = new Paint();
	    final android.graphics.Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
	    final android.graphics.Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
	    final RectF rectF = new RectF(dst);
	     
	    paint.setAntiAlias(true);
	     
	    canvas.drawARGB(0, 0, 0, 0);
	     
	    paint.setColor(0xff424242);
	     
	    // A rounded rect with corner radius equal to half the side is a full circle and serves as
	    // the mask; its colour never shows.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	     
	    // SRC_IN keeps the next draw only where the mask already has alpha, which cuts the bitmap
	    // to the circle.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    
	    canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	public static Bitmap decodeSampledFile(String path, BitmapFactory.Options opt, int w, int h) throws FileNotFoundException {
		// A missing path throws before any stream is opened. A non-null opt must already hold the
		// bounds from decodeBounds. The w by h box gives minSideLength max(w, h) and a budget of
		// w*h pixels, e.g. 540x270 gives 540 and 145800. A null opt decodes the file at full size.
		Bitmap result = null;
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException();
		}
		FileInputStream input = new FileInputStream(file);
		if (opt != null) {
			Rect padding = new Rect(0, 0, w, h);
			int width = padding.width();
			int height = padding.height();
			int minSideLength = Math.max(width, height);
			int maxNumOfPixels = width * height;
			opt.inSampleSize = computeSampleSize(opt, minSideLength, maxNumOfPixels);
			// Clears the bounds-only flag set by decodeBounds; with it still set, decodeStream
			// would return no bitmap.
			opt.inJustDecodeBounds = false;
		}

		try {
			result = BitmapFactory.decodeStream(input, null, opt);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Decodes only the header: decodeFile returns null here and the sizes land in outWidth and
	 * outHeight. The flag is left set, and decodeSampledFile clears it.
	 */
	public static Options decodeBounds(String file) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		return options;
	}
    
    /**
     * Returns the path for file URIs and scheme-less URIs, and the MediaStore DATA column for
     * content URIs. Returns null for null input, other schemes, or a content query with no row or
     * no such column.
     */
    public static String getPathFromUri(Context context, Uri filePathUri) {
    	String path = null;
    	if (filePathUri != null) {
    		String scheme = filePathUri.getScheme();
    		if (scheme == null) {
    			path = filePathUri.getPath();
    		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
    			path = filePathUri.getPath();
    		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
    			Cursor cursor = context.getContentResolver().query(filePathUri,
    					new String[] {Media.DATA}, null, null, null);
    			if (cursor != null) {
    				if (cursor.moveToFirst()) {
    					int columnIndex = cursor.getColumnIndex(Media.DATA);
    					if (columnIndex >= 0) {
    						path = cursor.getString(columnIndex);
    					}
    				}
    				cursor.close();
    			}
    		}
    	}
    	return path;
    }
	
	/**
	 * Returns at once. The save runs where dbManager's handler dispatches it, and callback
	 * receives the outcome through SaveBitmapTask.onSuccess.
	 */
	public static void saveBitmapAsync(Context context, DbOperationManager dbManager, Bitmap bitmap, SaveCallback callback) {
		dbManager.getHandler().post(new SaveBitmapTask(bitmap, context, callback));
	}
	
	public static String[] listAssets(Context context, String assets) {
		AssetManager assetManager = context.getAssets();
		String[] filePathArray = null;
		try {
			filePathArray = assetManager.list(assets);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePathArray;
	}
	
	public static Bitmap loadAssetBitmap(Context context, String assetName) {
		// Returns null when the asset is missing or cannot be decoded; the stream is closed in
		// both cases.
		AssetManager assetManager = context.getAssets();
		try {
			InputStream imageStream = assetManager.open(assetName);
			try {
				return BitmapFactory.decodeStream(imageStream);
			} finally {
				try {
					imageStream.close();
				} catch (IOException ignore) {
				}
			}
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Re-encodes as JPEG and decodes those bytes into a new bitmap of unchanged size. Each loop
	 * pass compresses at the current quality and then subtracts 10, so the last quality tried is
	 * 0. Integer division treats up to 103423 bytes as 100 KB, which is small enough to stop. The
	 * input is not recycled.
	 */
	public static Bitmap compressBitmap(Bitmap image) {
		if(image == null) 
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		int options = 80 ; 
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩        
			baos.reset();//重置baos即清空baos        
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;//每次都减少10
		}    
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
			//把压缩后的数据baos存放到ByteArrayInputStream中    
		baos.toByteArray();  
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);  
			//把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	
	/**
	 * Returns null for a missing or undecodable file. Landscape images wider than 480 are sampled
	 * by the width ratio, e.g. 3000x2000 gives (int)(3000 / 480) = 6. Portrait images taller than
	 * 800 use the height ratio, e.g. 1000x2000 gives 2. Square images match neither test and keep
	 * a sample size of 1.
	 */
	public static Bitmap loadScaledBitmap(String absolutePath) {
		if(!new File(absolutePath).exists())
			return null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds=true;//只读边,不读内容	
		Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, newOpts);	
		newOpts.inJustDecodeBounds=false;	
		int w = newOpts.outWidth;	
		int h = newOpts.outHeight;	
		float hh = 800f;
		float ww = 480f;
		int be = 1;//be=1表示不缩放	
		if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放	
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}	
		if (be <= 0) be = 1;	
		newOpts.inSampleSize = be;//设置缩放比例	
		bitmap = BitmapFactory.decodeFile(absolutePath, newOpts);
		return compressBitmap(bitmap);
	}
	
	/**
	 * Writes the loadScaledBitmap result of path to a JPEG temp file and returns that file's path.
	 * The source path is returned when the picture cannot be read or the copy cannot be written.
	 */
	public static String compressImage(String path) {
		Bitmap bitmap = loadScaledBitmap(path);
		if (bitmap == null)
			return path;
		try {
			// Each call makes a new file with a generated name starting "compressed" in the
			// default temporary directory.
			File out = File.createTempFile("compressed", ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			return out.getPath();
		} catch (IOException e) {
			return path;
		}
	}

    /**
     * Only the three rotate tags map to degrees; normal, flipped or transposed orientations, a
     * missing tag and an unreadable file all give 0.
     */
    public static int readExifRotation(String filepath) {
		// Read the Exif orientation and map it to degrees
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION
					, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default: break;				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  0;
    }

	public BitmapUtils(LoloFragmentManager fragmentManager, String buildingId, HashMap buildingMap) {
		this.fragmentManager = fragmentManager;
		this.buildingId = buildingId;
		this.buildingMap = buildingMap;
	}

	@Override
	public void onTrigger() {
		// buildingId and buildingMap reach the fragment under the two keys below, and 300L is
		// passed to startFragment as in ThumbnailManager.showImage.
		Bundle bundle = new Bundle();
		bundle.putString("building_id", buildingId);
		bundle.putSerializable("new_help_building_map", buildingMap);
		Router router =  Router.getInstance();
		fragmentManager.startFragment(router.createIntent(
				PublishRangeMoreBuildingFragment.class, bundle),
				300l);
	}
}
