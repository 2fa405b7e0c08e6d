/*
 * Image helpers for chat and profile pictures, built on BaseUtil. Decoding goes through
 * getScaleOption, rotation through readImgDegree, and each derived image is written into MOA_IMG
 * under a name stamped with the current milliseconds, so repeated calls create new files.
 * getDegreeImage and getImgZipPath fall back to the input path when decoding or saving fails. The
 * changeViewParam family sets only a view's layout size from image dimensions, while getMaskBitmap
 * and getRoundedCornerBitmap clip pictures with Porter-Duff SRC_IN.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：缩略图、旋转、压缩、遮罩、圆角，以及按图片大小设置聊天图片控件的尺寸
 */
public class ImageUtils {
	/** 上传头像的最大字节数 */
	private static final int HEAD_MAX_BYTES = 100 * 1024;

	/** 按宽度 width 缩小解码（width 不大于 0 时按原图），失败返回 null */
	public static Bitmap getThumbnailsBitmap(String path, int width) {
		if (path == null) {
			return null;
		}
		// The width is the only real limit, with height unlimited, so the decoded width stays
		// under twice width.
		BitmapFactory.Options opts = BaseUtil.getScaleOption(path, width > 0 ? width : Integer.MAX_VALUE,
				Integer.MAX_VALUE);
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 按图片文件的 EXIF 角度旋转 */
	public static Bitmap getDegreeBitmap(Bitmap bitmap, String file) {
		int degree = BaseUtil.readImgDegree(file);
		// A null bitmap or an unrotated file is returned unchanged, with no copy made.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		// Rotating by 90 or 270 swaps the width and height of the new bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** 需要旋转的图片转正后另存并返回新路径，否则返回原路径 */
	public static String getDegreeImage(String path, int width) {
		if (BaseUtil.readImgDegree(path) == 0) {
			return path;
		}
		// The rotated image is decoded at width, so the saved copy may be smaller than the source.
		Bitmap b = getDegreeBitmap(getThumbnailsBitmap(path, width), path);
		String out = BaseUtil.saveImg(b, BaseUtil.MOA_IMG + "degree_" + System.currentTimeMillis() + ".jpg",
				Bitmap.CompressFormat.JPEG);
		return out == null ? path : out;
	}

	/** 压缩到短边不超过 size 的 JPEG 副本，返回其路径；无法解码时返回原路径 */
	public static String getImgZipPath(String path, double size) {
		Bitmap b = getThumbnailsBitmap(path, 0);
		if (b == null) {
			return path;
		}
		// The short side is scaled down to size but never enlarged: 3000x2000 with size 800 gives
		// scale 0.4 and 1200x800, while a 600x400 image keeps scale 1.
		float scale = (float) Math.min(1.0, size / Math.min(b.getWidth(), b.getHeight()));
		// Math.max with 1 keeps a very thin image from scaling to a zero-pixel side, which
		// createScaledBitmap rejects.
		b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
		String out = BaseUtil.saveImg(b, BaseUtil.MOA_IMG + "zip_" + System.currentTimeMillis() + ".jpg",
				Bitmap.CompressFormat.JPEG);
		return out == null ? path : out;
	}

	/** 头像压缩为不超过 100KB 的 JPEG 文件，返回路径 */
	public static String compressImage(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90 ... 10 and stops at 10 even if the result is still over 100
		// KB.
		while (baos.size() > HEAD_MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		String path = BaseUtil.saveFile(baos.toByteArray(), BaseUtil.MOA_IMG + "head_" + System.currentTimeMillis(),
				"jpg");
		if (path == null) {
			throw new IOException("cannot save head image");
		}
		return path;
	}

	public static void saveInputStreamToLocal(InputStream in, String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		try {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop; the finally block closes both
			// streams even on failure.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	public static void changeViewParamByDrawable(View v, Drawable d, int width) {
		changeViewParamByDrawable(v, d, width, 0);
	}

	public static void changeViewParamByDrawable(View v, Drawable d, int width, int minDp) {
		// A drawable with no intrinsic size reports -1, so changeViewParam falls back to a
		// width-by-width square.
		changeViewParam(v, d.getIntrinsicWidth(), d.getIntrinsicHeight(), width, minDp);
	}

	public static void changeViewParamByImageFile(View v, String file, int width) {
		changeViewParamByImageFile(v, file, width, 0);
	}

	public static void changeViewParamByImageFile(View v, String file, int width, int minDp) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without loading pixels; an unreadable file leaves
		// -1.
		BitmapFactory.decodeFile(file, opts);
		changeViewParam(v, opts.outWidth, opts.outHeight, width, minDp);
	}

	/**
	 * 图片按比例缩放到长边为 width，每边不小于 minDp（dp），设为控件尺寸；图片尺寸未知时为 width 见方
	 */
	private static void changeViewParam(View v, int w, int h, int width, int minDp) {
		if (w <= 0 || h <= 0) {
			w = h = width;
		}
		// The long side maps to width: 600x300 with width 200 gives scale 1/3, so 200x100.
		float scale = (float) width / Math.max(w, h);
		int min = BaseUtil.dip2px(v.getContext(), minDp);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(0, 0);
		}
		// The minimum is applied to each side on its own, so the aspect ratio can break: with
		// minDp 60 at density 2, 200x100 becomes 200x120.
		lp.width = Math.max(Math.max(min, 1), Math.round(w * scale));
		lp.height = Math.max(Math.max(min, 1), Math.round(h * scale));
		v.setLayoutParams(lp);
	}

	public static Bitmap getMaskBitmap(Context context, int maskRes, Drawable src, Bitmap out) {
		return getMaskBitmap(context, maskRes, ((BitmapDrawable) src).getBitmap(), out, 0);
	}

	/**
	 * 把 src 铺满 out，只保留遮罩图 maskRes 不透明的部分（气泡形状）。out 已按 minDp 定好尺寸
	 * （见 changeViewParam），这里按 out 的尺寸绘制
	 */
	public static Bitmap getMaskBitmap(Context context, int maskRes, Bitmap src, Bitmap out, int minDp) {
		Canvas canvas = new Canvas(out);
		Drawable mask = context.getResources().getDrawable(maskRes);
		// The mask is stretched over the whole of out, and SRC_IN then keeps src only where mask
		// pixels are opaque.
		mask.setBounds(0, 0, out.getWidth(), out.getHeight());
		mask.draw(canvas);
		if (src != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// A null source rect draws all of src stretched onto out, whatever its aspect ratio.
			canvas.drawBitmap(src, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
		}
		return out;
	}

	/** 圆角图片，圆角半径为短边的 1/8 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// For example, a 400x200 bitmap gets a radius of 200 / 8 = 25.
		float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
