/*
 * Loads images into ImageViews through one shared xUtils BitmapUtils, mostly contact head pictures
 * looked up by jid in HeadInfoList. Each view gets a BitmapDisplayConfig that decodes as RGB_565
 * and shows the default drawable while loading and on failure. These configs are cached per view
 * width. loadHeadPic and loadPublicHead both reach loadImage, which shows the default drawable
 * when the URL is empty. getFileByDownloadUrl asks the same cache for the local file behind a URL.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.talletia.xinlebao.model.HeadInfo;
import com.talletia.xinlebao.model.HeadInfoList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BitmapHelp {

	/**
	 * Display configs keyed by ImageView width in pixels. Every entry built here holds the same
	 * default drawable, so the map only saves building a new config for each width. A view that
	 * has not been laid out yet reports width 0 and shares that key.
	 */
	private static Map<Integer, BitmapDisplayConfig> displayConfigMap = new HashMap<Integer, BitmapDisplayConfig>();
	private static  BitmapUtils bitmapUtils;
	private BitmapHelp() {
	}

	/**
	 * Builds a new config on each call and uses one drawable id for both the loading image and the
	 * failed image. RGB_565 takes two bytes per pixel instead of four.
	 */
	public static BitmapDisplayConfig getBitmapDisplayConfig(int id,
			Context mContext) {
		Drawable drawable = mContext.getResources().getDrawable(id);
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(drawable);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		return displayConfig;
	}

	/**
	 * 获取共用的图片加载工具，首次调用时创建
	 * 
	 * @param context
	 * @return 图片加载工具
	 */
	public static  BitmapUtils getBitmapUtils(Context context) {
		// The instance is built from the first caller's context and kept for the rest of the
		// process. Contexts passed on later calls are ignored.
		if(bitmapUtils==null){
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}

	private static BitmapDisplayConfig getConfigByImageView(
			ImageView iv, Context context) {
		if (iv == null || context == null) {
			return null;
		}
		context = context.getApplicationContext();
		// 以ImageView的width作为key缓存显示配置
		int width = iv.getWidth();

		if (!displayConfigMap.containsKey(width)) {
			// 默认图片
			BitmapDisplayConfig displayConfig = getBitmapDisplayConfig(
					2130837701, context);
			displayConfigMap.put(width, displayConfig);
		}

		return displayConfigMap.get(width);
	}

	

	/**
	 * 获取下载地址对应的本地缓存文件路径，没有本地文件时返回原下载地址
	 * @param downloadUrl 下载地址
	 * @param context
	 * @return 本地文件路径或下载地址
	 */
	public static String getFileByDownloadUrl(String downloadUrl,Context context){
		// Asks the shared cache which file the URL maps to. When no file exists there, the URL
		// itself is returned, so a caller can pass the result straight to a loader either way.
		File file = getBitmapUtils(context).getBitmapFileFromDiskCache(
				downloadUrl);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return downloadUrl;
	}

	private static boolean isLoadSmallHead(
			ImageView iv, Context context) {
		int width = iv.getWidth();// 获取iv宽度
		int diffWidth = context.getResources().getDimensionPixelSize(
				2131427369);
		return width <= diffWidth;
	}

	public static void loadHeadPic(String jid, ImageView iv,
			Context context) {
		loadHeadPic(jid, false, iv, context);
	}

	/**
	 * 加载人员头像（大图），没有头像时显示默认图片
	 * 
	 * @param jid
	 *            人员Jid
	 * @param iv
	 *            ImageView
	 */
	public static void loadHeadPic(String jid, boolean isPerDetail, ImageView iv,
			Context context) {
		context = context.getApplicationContext();
		HeadInfo headInfo = HeadInfoList.getInstance().getHeadByUserJid(jid);
		BitmapDisplayConfig displayConfig = getConfigByImageView(iv, context);
		// A user unknown to HeadInfoList and a user with an empty big-picture path both get the
		// default drawable and start no load.
		if (headInfo == null) {
			iv.setImageResource(2130837701);
			return;
		}

		String photoDownloadUrl = headInfo.getPath_big();
		if (TextUtils.isEmpty(photoDownloadUrl)) {// 没有头像 显示默认图片
			iv.setImageResource(2130837701);
			return;
		}

		BitmapUtils bitmapUtils = getBitmapUtils(context);
		loadImage(photoDownloadUrl, iv, displayConfig, context);
		bitmapUtils.display(iv, photoDownloadUrl, displayConfig);
	}

	public static void loadPublicHead(String headUrl, ImageView iv,
			Context context) {
		context = context.getApplicationContext();
		BitmapDisplayConfig displayConfig = getConfigByImageView(iv, context);
		loadImage(headUrl, iv, displayConfig, context);
	}

	public static void loadImage(String url, ImageView iv, BitmapDisplayConfig displayConfig,
			Context context) {
		context = context.getApplicationContext();
		// A null or empty URL sets the default drawable directly instead of handing BitmapUtils
		// nothing to load.
		if (!TextUtils.isEmpty(url)) {
			BitmapUtils bitmapUtils = getBitmapUtils(context);
			bitmapUtils.display(iv, url, displayConfig);

		} else {
			iv.setImageResource(2130837701);
		}
	}

}
