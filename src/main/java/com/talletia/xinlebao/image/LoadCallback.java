/*
 * Decodes one chat image file into a width-limited bitmap and, once that is done, puts it on the
 * view and into one of BitmapChatCache's maps. The constructor tags the view with the file path,
 * and loadedCallback draws only while the tag still equals that path, so a view reused for another
 * file is left alone. A null context selects plain mode, which uses imageMap. A non-null context
 * selects masked mode, where isLeft picks both the background and the mask map.
 */
package com.talletia.xinlebao.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.utils.ImageUtils;

import java.lang.ref.SoftReference;

class LoadCallback implements ILoadCallback{
	String file;
	//限定图片显示宽度 ImageView
	int width;
	View curImageView;
	Context context = null;
	boolean isLeft = false;
	final BitmapChatCache cache;
	
	LoadCallback(BitmapChatCache cache,String file,int width,View curImageView){
		this.cache = cache;
		this.curImageView = curImageView;
		this.curImageView.setTag(R.id.bg_url, file);
		this.file = file;
		this.width = width;
	}
	
	LoadCallback(BitmapChatCache cache,String file,int width,View curImageView,Context context,boolean isLeft){
		this.cache = cache;
		this.curImageView = curImageView;
		this.curImageView.setTag(R.id.bg_url, file);
		this.file = file;
		this.width = width;
		this.context = context;
		this.isLeft = isLeft;
	}
	
	@Override
	public void loadedCallback(Object o) {
		
		if (o!=null) {
			Bitmap currentBitmap = (Bitmap)o;
			Log.d("BitmapChatCache","chating image loaded bitmap from sdcard");
			// A later LoadCallback built for the same view overwrites this tag, so a result for an
			// earlier file fails the comparison and is dropped.
			if(curImageView.getTag(R.id.bg_url).toString().trim().equals(file)){
				BitmapDrawable bd = new BitmapDrawable(currentBitmap);
				if(context == null){
					ImageUtils.changeViewParamByDrawable(curImageView, bd, width);
					curImageView.setBackgroundDrawable(bd);
					// The drawable is stored after it is shown, so the next loadBitmapLocal call
					// for this path serves it from the map.
					cache.imageMap.put(file, new SoftReference<Drawable>(bd));
				}else{
					ImageUtils.changeViewParamByDrawable(curImageView, bd, width,82);
					Bitmap bitmapMask = Bitmap.createBitmap(curImageView.getLayoutParams().width, curImageView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
					if(isLeft){
						ImageUtils.getMaskBitmap(context, R.drawable.msg_lfrom_bg, bd, bitmapMask);
					}else{
						ImageUtils.getMaskBitmap(context, MOAApp.getMOAContext().getMsgBgBitmap(), bd, bitmapMask);
					}
					BitmapDrawable maskedDrawable = new BitmapDrawable(context.getResources(), bitmapMask);
					curImageView.setBackgroundDrawable(maskedDrawable);
					if(isLeft){
						// Left and right results go to separate maps, matching the map that
						// BitmapChatCache searched for this isLeft.
						cache.imageMapMask_left.put(file,new SoftReference<Drawable>(maskedDrawable));
					}else{
						cache.imageMapMask_right.put(file,new SoftReference<Drawable>(maskedDrawable));
					}
				}
				
				Log.d("BitmapChatCache","chating image : " + file);
			}
		}
	}

	@Override
	public Object run() {
		// The thumbnail is limited by width and then passed with the file path to getDegreeBitmap.
		// Whatever that returns is what loadedCallback casts to Bitmap.
		Bitmap bitmap = ImageUtils.getThumbnailsBitmap(file, width);
		return ImageUtils.getDegreeBitmap(bitmap, file);
	}
}
