/*
 * Loads bitmaps from file paths into ImageViews off the main thread, shrinking them toward the
 * screen size and keeping decoded results in a memory-bounded LRU cache keyed by path. loadImage
 * shows a cached bitmap at once, or else a placeholder, while loadDrawable decodes on a two-thread
 * pool and posts the result through the Handler to the thread that built this loader.
 */
package com.talletia.xinlebao.photo.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.talletia.xinlebao.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDCardImageLoader {
	LruCache<String, Bitmap> imageCache;
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	Handler handler = new Handler();
	int screenW;
	int screenH;
	public SDCardImageLoader(int screenW, int screenH){
		this.screenW = screenW;
		this.screenH = screenH;
		
		int maxMemory = (int) Runtime.getRuntime().maxMemory(); // The maximum amount of memory that the virtual machine will attempt to use, measured in bytes 
        // The cache takes an eighth of the heap limit, counted in bytes by sizeOf; a 256 MB limit
        // gives 32 MB of bitmaps.
        int mCacheSize = maxMemory / 8;  
        imageCache = new LruCache<String, Bitmap>(mCacheSize) {  
                @SuppressLint("NewApi")
				@Override  
                protected int sizeOf(String key, Bitmap bitmap) {  
                     // 在每次存入缓存的时候调用
                     return bitmap.getRowBytes() * bitmap.getHeight();  
                }  
        };  
	}
	

	/**
	 * Returns the cached bitmap, or null after queuing a decode that later calls back with the
	 * result. When only the bounds can't be read, the task returns without calling back.
	 */
	private Bitmap loadDrawable(final int sampleRate, final String filePath, final ImageCallback callback) {
		Bitmap bitmap = null;
		if(imageCache.get(filePath)!=null){
				bitmap = imageCache.get(filePath);
		}else{
			executorService.submit(new Runnable(){
				public void run() {
					final Bitmap bm;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(filePath, options);
						int w = options.outWidth;
						int h = options.outHeight;
						if(w == 0 || h == 0){
							return;
						}
						options.inSampleSize = sampleRate;
						// The longer side sets the extra factor through integer division, so a
						// 3000x2000 image with screenW 1080 and sampleRate 2 decodes with
						// inSampleSize 2*2=4.
						if(w > h){
							if(w > screenW){
								//其实在自已设定的Options.inSampleSize的基础上，再做多少倍的二次压缩
								options.inSampleSize *= (w/screenW);
							}
						}else{
							if(h > screenH){
								options.inSampleSize *= (h/screenH);
							}
						}
						
						options.inJustDecodeBounds = false;
						bm = BitmapFactory.decodeFile(filePath, options);
						if (bm != null) {
							imageCache.put(filePath, bm);
						}
						handler.post(new Runnable(){
							@Override
							public void run() {
								callback.imageLoaded(bm);		
							}	
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		}
		
		return bitmap;
	}
	
	public void loadImage(final int sampleRate, final String path, final ImageView imageView){
		Bitmap bitmap = loadDrawable(sampleRate, path, new ImageCallback() {
			public void imageLoaded(Bitmap bitmap) {
				// The tag holds the path the view currently wants; a recycled view tagged with a
				// newer path ignores this late result.
				if(imageView.getTag().equals(path)){
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setImageResource(R.drawable.ic_launcher);
					}
				}
			}
		});
		if(bitmap != null){
			if(imageView.getTag().equals(path)){
				imageView.setImageBitmap(bitmap);
			}
		}else{
			imageView.setImageResource(R.drawable.ic_launcher);
		}
	}
	
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

}
