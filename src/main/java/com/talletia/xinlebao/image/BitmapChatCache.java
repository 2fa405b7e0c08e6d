/*
 * Shows chat image messages as view backgrounds and keeps decoded drawables in three
 * soft-reference maps: one for plain images, and one each for left and right masked images.
 * loadBitmap sends a path starting with "/" to loadBitmapLocal. Anything else goes to a URL
 * loader, which maps the URL to a .jpg name in BaseUtil.MOA_IMG and reuses that file if it is
 * present; otherwise it downloads the file and then calls loadBitmapLocal with the saved path.
 * loadBitmapLocal either serves a cached drawable or shows the default image and hands the file to
 * LoadCallback, which decodes it and fills the matching map. The isLeft overloads follow the same
 * path but draw every image into a mask bitmap.
 */
package com.talletia.xinlebao.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.utils.FileUtils;
import com.talletia.xinlebao.utils.ImageUtils;
import com.talletia.xinlebao.utils.LoadCallbackTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 即时通讯图片消息异步显示处理类
 */
public class BitmapChatCache {
	/**
	 * Single shared instance, created on the first getInstance call and returned by every later
	 * one.
	 */
	private static BitmapChatCache cache = null;
	/**
	 * Plain drawables keyed by file path. LoadCallback writes them in its context-less mode, and
	 * the loadBitmapLocal overload without isLeft reads them. Values are soft references, so an
	 * entry can outlive its drawable and get() must be checked for null.
	 */
	Map<String,SoftReference<Drawable>> imageMap = null;
	/**
	 * Masked drawables for received (left) messages, keyed by file path. They are kept apart from
	 * the right map because the same file is masked with a different background on each side.
	 */
	Map<String,SoftReference<Drawable>> imageMapMask_left = null;
	/**
	 * Masked drawables for sent (right) messages, drawn over the background returned by
	 * getMsgBgBitmap.
	 */
	Map<String,SoftReference<Drawable>> imageMapMask_right = null;
	
	private BitmapChatCache(){
		imageMap = new HashMap<String,SoftReference<Drawable>>();
		imageMapMask_left = new HashMap<String,SoftReference<Drawable>>();
		imageMapMask_right = new HashMap<String,SoftReference<Drawable>>();
	}

	public static BitmapChatCache getInstance(){
		if(cache == null){
			cache = new BitmapChatCache();
		}
		return cache;
	}
	
	/**
	 * 文件存在时异步读取本地图片并显示
	 */
	private void process(final int width , final String file,final View curImageView,final Context context){
		// A missing file is skipped, so the default background set by the caller stays in place.
		if(new File(file).exists()){
			// LoadCallback tags the view with this file path when it is built, which lets it later
			// tell whether the view has moved on to another image.
			LoadCallback load = new LoadCallback(this, file, width, curImageView);
			CountDown count = new CountDown("BitmapCache");
			count.start("bitmapcache load bitmap start");
			new LoadCallbackTask(context, load).execute(0);
			count.stop("bitmapcache load bitmap end");
		}
	}
	private void process(final int width , final String file,final View curImageView,final Context context,boolean isLeft){
		if(new File(file).exists()){
			// Passing context puts LoadCallback in masked mode, so it stores its result in the
			// left or right mask map.
			LoadCallback load = new LoadCallback(this, file, width, curImageView,context,isLeft);
			CountDown count = new CountDown("BitmapCache");
			count.start("bitmapcache load bitmap start");
			new LoadCallbackTask(context, load).execute(0);
			count.stop("bitmapcache load bitmap end");
		}
	}
	/**
	 * 判断路径是否位于微聊图片缓存文件夹内
	 */
	private static boolean isInImageFolder(String path) {
		try {
			// Canonical paths resolve ".." segments and symbolic links, so a name built from a URL
			// is judged by where it really points.
			String base = new File(BaseUtil.MOA_IMG).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A trailing separator is added before the prefix test so that a sibling folder does
			// not match. With base "/sdcard/img", "/sdcard/img2/a.jpg" fails against
			// "/sdcard/img/" while "/sdcard/img/a.jpg" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder, so callers fall back to
			// the default image.
			return false;
		}
	}
	/**
	 * 回收尚未回收的bitmap
	 */
	private void try2RecycleBitmap(Bitmap bitmap){
		try{
			// Null or already recycled bitmaps are skipped. Any exception is printed and
			// swallowed, so removeBitmap still goes on to remove the entry.
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清空imageMap 即时通讯相关缓存图片
	 */
	public void clearCache() {
		// Only the plain map is emptied, and its bitmaps are not recycled as they are in
		// removeBitmap. Entries in the two mask maps stay.
		if(imageMap!=null){
			imageMap.clear();
		}
	}
	/**
	 * loadBitmap加载图片，此时imageUrl有可能是本地路劲，也有可能是网络路径时， 分别调用loadBitmapLocal与loadBitmapUrl
	 * 
	 * @param imageUrl
	 *            可能是本地路径，也可能是网络路径
	 * @param curImageView
	 *            要显示图片的Image对象
	 * @param defaultRes
	 *            默认图片的ID
	 * @param width
	 *            显示在发送和接收列表中的宽度
	 * @param context
	 *            上下文
	 * @param isPublicAccount
	 * 			        是否是公共帐号
	 * */

	public void loadBitmap(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context,boolean isPublicAccount) {
		// imageUrl must not be null, or startsWith throws. A leading "/" marks an absolute local
		// path; anything else goes to a URL loader.
		if (!imageUrl.startsWith("/")) {// imageUrl is not local.
			if(isPublicAccount){
				// Public-account images are downloaded from imageUrl itself. Other remote images
				// come from the download server under a name derived from imageUrl.
				loadPubAccountBitmapUrl(imageUrl, curImageView, defaultRes, width, context);
			}else{
				loadBitmapUrl(imageUrl, curImageView, defaultRes, width, context);
			}
		} else {
			loadBitmapLocal(imageUrl, curImageView, defaultRes, width, context);
		}
	}
	
	/**
	 * loadBitmap加载图片，此时imageUrl有可能是本地路劲，也有可能是网络路径时， 分别调用loadBitmapLocal与loadBitmapUrl
	 * 
	 * @param imageUrl
	 *            可能是本地路径，也可能是网络路径
	 * @param curImageView
	 *            要显示图片的Image对象
	 * @param defaultRes
	 *            默认图片的ID
	 * @param width
	 *            显示在发送和接收列表中的宽度
	 * @param context
	 *            上下文
	 * @param isPublicAccount
	 * 			        是否是公共帐号
	 * @param isLeft 
	 * 			是否是接收的消息
	 * */

	public void loadBitmap(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context,boolean isPublicAccount,boolean isLeft) {
		// Same routing as the overload above, but each branch passes isLeft on so the image is
		// drawn into a mask.
		if (!imageUrl.startsWith("/")) {// imageUrl is not local.
			if(isPublicAccount){
				loadPubAccountBitmapUrl(imageUrl, curImageView, defaultRes, width, context,isLeft);
			}else{
				loadBitmapUrl(imageUrl, curImageView, defaultRes, width, context,isLeft);
			}
		} else {
			loadBitmapLocal(imageUrl, curImageView, defaultRes, width, context,isLeft);
		}
	}

	/**
	 * loadBitmapLocal 加载本地图片
	 * @param file
	 * 			文件路径
	 * @param curImageView
	 * 			要显示图片的Image对象
	 * @param defaultRes
	 * 			默认图片的ID
	 * @param width
	 * 			显示在发送和接收列表中的宽度
	 * @param context 
	 * 			上下文
	 */
	public void loadBitmapLocal(final String file, final View curImageView,final int defaultRes,final int width,final Context context) {
		if (file != null && curImageView != null) {
			Drawable drawable = null;
			if(imageMap.containsKey(file)){
				drawable = imageMap.get(file).get();
				//drawable = null，Is not in the Cache，Cache图片不存在;
				// drawable != null && drawable instanceof BitmapDrawable 缓存图片存在且Drawable不为空;
				// bitmap == null || bitmap.isRecycled() 缓存图片Drawable存在但bitmap Auto回收了
				if(drawable!=null && drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if(bitmap == null || bitmap.isRecycled()){
						Log.d("BitmapChatCache", "file:" + file);
						Log.d("BitmapChatCache", "file: bitmap is auto recycled");
						// Dropping the dead entry lets LoadCallback store a fresh drawable for the
						// same path after the disk load.
						imageMap.remove(file);
						drawable = null;
					}
				}
			}
			if(drawable != null){ //load from Cache
				Log.d("BitmapChatCache","chating image read bitmap from cache");
				// The view is sized from the cached drawable before it becomes the background,
				// with width as the display width passed to ImageUtils.
				ImageUtils.changeViewParamByDrawable(curImageView, drawable, width);
				curImageView.setBackgroundDrawable(drawable);
			}else{ //load from local SDCard
				Log.d("BitmapChatCache","chating image load bitmap from sdcard");
				CountDown count = new CountDown("BitmapChatCache");
				count.start("chatting image read image file start");
				// The view is sized from the file on disk before the default background is set and
				// before the file is handed to LoadCallback.
				ImageUtils.changeViewParamByImageFile(curImageView, file, width);
				count.stop("chatting image read image file end");
				curImageView.setBackgroundResource(defaultRes);
				// If the file is absent, process does nothing further and the default background
				// stays.
				process(width, file, curImageView,context);
			}
		} else {
			if (curImageView != null) {
				// A null file with a non-null view shows the default image; a null view makes the
				// call do nothing.
				curImageView.setBackgroundResource(defaultRes);//图片不存在，显示默认图片
			}
		}
	}
	
	
	/**
	 * loadBitmapLocal 加载本地图片(附加遮罩)
	 * @param file
	 * 			文件路径
	 * @param curImageView
	 * 			要显示图片的Image对象
	 * @param defaultRes
	 * 			默认图片的ID
	 * @param width
	 * 			显示在发送和接收列表中的宽度
	 * @param context 
	 * 			上下文
	 * @param isLeft 
	 * 			是否是接收的消息
	 */
	
	public void loadBitmapLocal(final String file, final View curImageView,final int defaultRes,final int width,final Context context,boolean isLeft) {
		if (file != null && curImageView != null) {
			Drawable drawable = null;
			
			Map<String, SoftReference<Drawable>> maskMap = null;
			// The side picks the map, so a file shown both as received and as sent is cached
			// twice, once per mask.
			if(isLeft){
				maskMap = imageMapMask_left;
			}else{
				maskMap = imageMapMask_right;
			}
			if(maskMap.containsKey(file)){
				drawable = maskMap.get(file).get();
				//drawable = null，Is not in the Cache，Cache图片不存在;
				// drawable != null && drawable instanceof BitmapDrawable 缓存图片存在且Drawable不为空;
				// bitmap == null || bitmap.isRecycled() 缓存图片Drawable存在但bitmap Auto回收了
				if(drawable!=null && drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if(bitmap == null || bitmap.isRecycled()){
						Log.d("BitmapChatCache", "file:" + file);
						Log.d("BitmapChatCache", "file: bitmap is auto recycled");
						maskMap.remove(file);
						drawable = null;
					}
				}
			}
			if(drawable != null){ //load from Cache
				Log.d("BitmapChatCache","chating image read bitmap from cache");
				// The value 82 is passed to ImageUtils unchanged, as in every masked call in this
				// class.
				ImageUtils.changeViewParamByDrawable(curImageView, drawable, width,82);
				curImageView.setBackgroundDrawable(drawable);
			}else{ //load from local SDCard
				Log.d("BitmapChatCache","chating image load bitmap from sdcard");
				CountDown count = new CountDown("BitmapChatCache");
				count.start("chatting image read image file start");
				ImageUtils.changeViewParamByImageFile(curImageView, file, width,82);
				count.stop("chatting image read image file end");
				// The default resource is decoded on each miss and drawn into bitmapMask, so the
				// placeholder has the same mask as the final image.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);//默认图片
				// The view's layout params must already hold positive width and height, because
				// Bitmap.createBitmap rejects zero or negative sizes, and values such as
				// MATCH_PARENT are negative.
				Bitmap bitmapMask = Bitmap.createBitmap(curImageView.getLayoutParams().width, curImageView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
				if(isLeft){
					ImageUtils.getMaskBitmap(context, R.drawable.msg_lfrom_bg, bitmap, bitmapMask,82);
				}else{
					// Sent messages use the background bitmap from the app context rather than a
					// fixed resource.
					ImageUtils.getMaskBitmap(context, MOAApp.getMOAContext().getMsgBgBitmap(), bitmap, bitmapMask,82);
				}
				curImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmapMask));
				// isLeft is passed on so LoadCallback stores the result in the same map that was
				// searched above.
				process(width, file, curImageView, context,isLeft);
			}
		} else {
			if (curImageView != null) {
				// context must be non-null here as well, since the placeholder is decoded from its
				// resources even when file is null.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);
				Bitmap bitmapMask = Bitmap.createBitmap(curImageView.getLayoutParams().width, curImageView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
				if(isLeft){
					ImageUtils.getMaskBitmap(context, R.drawable.msg_lfrom_bg, bitmap, bitmapMask,82);
				}else{
					ImageUtils.getMaskBitmap(context, MOAApp.getMOAContext().getMsgBgBitmap(), bitmap, bitmapMask,82);
				}
				curImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmapMask));//图片不存在，显示默认图片
			}
		}
	}
	
	
	/**
	 * loadBitmapUrl
	 * <p>加载网络图片</p>
	 * @param imageUrl 下载地址
	 * @param curImageView 要显示图片的Image对象
	 * @param defaultRes   默认图片的ID
	 * @param width		       显示在发送和接收列表中的宽度
	 * @param context	       上下文
	 */
	public void loadBitmapUrl(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context) {
		if (imageUrl!=null && curImageView!=null) {
			// Example: imageUrl "abc" gives smallFileName "abc_0", local file MOA_IMG +
			// "abc_0.jpg", and download URL server + "abc_0.jpg".
			final String smallFileName = imageUrl + "_0";
			String localPath = BaseUtil.MOA_IMG + smallFileName + ".jpg";// smallFileName直接作为文件名去请求和保存了
			// A name that would resolve outside the image folder is neither read nor downloaded.
			// loadBitmapLocal with a null file shows the default image instead.
			if (!isInImageFolder(localPath)) {
				loadBitmapLocal(null, curImageView, defaultRes, width, context);
				return;
			}
			if (FileUtils.fileExists(localPath)) {// make sure the original file
				Log.d("BitmapChatCache","chating image load from local ");
				// A file already on disk still goes through loadBitmapLocal, which checks the
				// in-memory map before decoding.
				loadBitmapLocal(localPath, curImageView, defaultRes, width,context);// if existing in this situation, then operate it like to a local file
			} else {
				final String smallurl = UserInfo.getInstance().getDownloadFileServer() + smallFileName + ".jpg";
				// The default image stays until the download finishes, and nothing replaces it if
				// the download fails.
				curImageView.setBackgroundResource(defaultRes);
				final ILoadCallback load = new ILoadCallback() {
					// Receives the result of run(). A saved path re-enters loadBitmapLocal, which
					// now finds the file and decodes it; null leaves the default in place.
					public void loadedCallback(Object o) {
						if ( o != null) {
							String file = o.toString();
							loadBitmapLocal(file, curImageView, defaultRes, width,context);
						}
					}
					public Object run() {
						byte[] buff = MOAServiceImpl.getInstance().downloadImg(smallurl);
						String file = null;
						// A null or empty body saves nothing and returns null, so loadedCallback
						// skips the reload.
						if (buff != null && buff.length > 0) {
							//拼接文件路径为微聊图片缓存文件夹，下载图片并将图片放入缓存
							file = BaseUtil.saveFile(buff, BaseUtil.MOA_IMG+smallFileName, "jpg");
						}
						return file;
					}
				};
				new LoadCallbackTask(context,load).execute(0);
			}
		}
	}
	
	/**
	 * Masked counterpart of loadBitmapUrl. Name derivation and download are the same, but the
	 * placeholder and the final image are drawn into the left or right mask.
	 */
	public void loadBitmapUrl(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context,boolean isLeft) {
		if (imageUrl!=null && curImageView!=null) {
			final String smallFileName = imageUrl + "_0";
			String localPath = BaseUtil.MOA_IMG + smallFileName + ".jpg";// smallFileName直接作为文件名去请求和保存了
			if (!isInImageFolder(localPath)) {
				loadBitmapLocal(null, curImageView, defaultRes, width, context, isLeft);
				return;
			}
			if (FileUtils.fileExists(localPath)) {// make sure the original file
				Log.d("BitmapChatCache","chating image load from local ");
				loadBitmapLocal(localPath, curImageView, defaultRes, width,context,isLeft);// if existing in this situation, then operate it like to a local file
			} else {
				final String smallurl = UserInfo.getInstance().getDownloadFileServer() + smallFileName + ".jpg";
				// Unlike the plain loader, this placeholder goes through the mask, so the same
				// layout-param size rule as in loadBitmapLocal applies.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);
				Bitmap bitmapMask = Bitmap.createBitmap(curImageView.getLayoutParams().width, curImageView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
				if(isLeft){
					ImageUtils.getMaskBitmap(context, R.drawable.msg_lfrom_bg, bitmap, bitmapMask,82);
				}else{
					ImageUtils.getMaskBitmap(context, MOAApp.getMOAContext().getMsgBgBitmap(), bitmap, bitmapMask,82);
				}
				curImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmapMask));
				final ILoadCallback load = new ILoadCallback() {
					public void loadedCallback(Object o) {
						if ( o != null) {
							String file = o.toString();
							// isLeft is captured so the reload fills the same mask map.
							loadBitmapLocal(file, curImageView, defaultRes, width,context,isLeft);
						}
					}
					public Object run() {
						byte[] buff = MOAServiceImpl.getInstance().downloadImg(smallurl);
						String file = null;
						if (buff != null && buff.length > 0) {
							file = BaseUtil.saveFile(buff, BaseUtil.MOA_IMG+smallFileName, "jpg");
						}
						return file;
					}
				};
				new LoadCallbackTask(context,load).execute(0);
			}
		}
	}
	
	
	/**
	 * loadPubAccountBitmapUrl
	 * <p>加载公共帐号网络图片</p>
	 * @param imageUrl 下载地址
	 * @param curImageView 要显示图片的Image对象
	 * @param defaultRes   默认图片的ID
	 * @param width		       显示在发送和接收列表中的宽度
	 * @param context	       上下文
	 */
	public void loadPubAccountBitmapUrl(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context) {
		if (imageUrl!=null && curImageView!=null) {
			// The local name is the last path segment without its extension. Example:
			// ".../p/pic.png" gives "pic", saved as "pic.jpg"; a segment without a "." is kept whole.
			final String lastName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
			final String smallFileName = lastName.contains(".") ? lastName.substring(0, lastName.lastIndexOf(".")) : lastName;
			String localPath = BaseUtil.MOA_IMG + smallFileName + ".jpg";// smallFileName直接作为文件名去请求和保存了
			// The check matters here because the file name comes straight from the last segment of
			// the URL.
			if (!isInImageFolder(localPath)) {
				loadBitmapLocal(null, curImageView, defaultRes, width, context);
				return;
			}
			if (FileUtils.fileExists(localPath)) {// make sure the original file
				Log.d("loadPubAccountBitmapUrl","chating image load from local ");
				loadBitmapLocal(localPath, curImageView, defaultRes, width,context);// if existing in this situation, then operate it like to a local file
			} else {
				curImageView.setBackgroundResource(defaultRes);
				final ILoadCallback load = new ILoadCallback() {
					public void loadedCallback(Object o) {
						if ( o != null) {
							String file = o.toString();
							loadBitmapLocal(file, curImageView, defaultRes, width,context);
						}
					}
					public Object run() {
						// The public-account URL is downloaded exactly as given, not rebuilt from
						// the download server address.
						byte[] buff = MOAServiceImpl.getInstance().downloadImg(imageUrl);
						String file = null;
						if (buff != null && buff.length > 0) {
							//拼接文件路径为微聊图片缓存文件夹，下载图片并将图片放入缓存
							file = BaseUtil.saveFile(buff, BaseUtil.MOA_IMG+smallFileName, "jpg");
						}
						return file;
					}
				};
				new LoadCallbackTask(context,load).execute(0);
			}
		}
	}
	/**
	 * 加载公共帐号网络图片(附加遮照)
	 */
	public void loadPubAccountBitmapUrl(final String imageUrl, final View curImageView,final int defaultRes,final int width,final Context context,boolean isLeft) {
		if (imageUrl!=null && curImageView!=null) {
			final String lastName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
			final String smallFileName = lastName.contains(".") ? lastName.substring(0, lastName.lastIndexOf(".")) : lastName;
			String localPath = BaseUtil.MOA_IMG + smallFileName + ".jpg";// smallFileName直接作为文件名去请求和保存了
			if (!isInImageFolder(localPath)) {
				loadBitmapLocal(null, curImageView, defaultRes, width, context, isLeft);
				return;
			}
			if (FileUtils.fileExists(localPath)) {// make sure the original file
				Log.d("loadPubAccountBitmapUrl","chating image load from local ");
				loadBitmapLocal(localPath, curImageView, defaultRes, width,context,isLeft);// if existing in this situation, then operate it like to a local file
			} else {
				// The placeholder here is the plain default resource without a mask. The masked
				// image replaces it once loadBitmapLocal runs on the downloaded file.
				curImageView.setBackgroundResource(defaultRes);
				final ILoadCallback load = new ILoadCallback() {
					public void loadedCallback(Object o) {
						if ( o != null) {
							String file = o.toString();
							loadBitmapLocal(file, curImageView, defaultRes, width,context,isLeft);
						}
					}
					public Object run() {
						byte[] buff = MOAServiceImpl.getInstance().downloadImg(imageUrl);
						String file = null;
						if (buff != null && buff.length > 0) {
							//拼接文件路径为微聊图片缓存文件夹，下载图片并将图片放入缓存
							file = BaseUtil.saveFile(buff, BaseUtil.MOA_IMG+smallFileName, "jpg");
						}
						return file;
					}
				};
				new LoadCallbackTask(context,load).execute(0);
			}
		}
	}

	/**
	 * 从微聊的缓存中移除指定路径对应的bitmap
	 * 
	 * @param file
	 *            文件路径
	 * @return
	 */
	public boolean removeBitmap(String file) {
		// Only the plain map is searched, so masked entries for the same path remain. If the soft
		// reference was already cleared, the entry is just removed.
		if(imageMap.containsKey(file)){
			Drawable drawable = imageMap.get(file).get();
			if(drawable instanceof BitmapDrawable){
				try2RecycleBitmap(((BitmapDrawable) drawable).getBitmap());
			}
			imageMap.remove(file);
		}
		// Returns true whether or not the path was cached.
		return true;
	}
}
