/*
 * Static helpers shared across the app, with most of their data fixed when the class loads. The
 * static fields work out the storage folders, server addresses and emoji tables in textual order,
 * and the static block then fills the emoji arrays and creates the folders. Loading the class
 * therefore calls MOAApp and UserInfo, so both must be ready before any member here is touched.
 * The other methods keep no state of their own and wrap Android services, file I/O, decoding and
 * formatting. The save and download helpers write into the folders defined here, and ImageUtils
 * builds on getScaleOption, readImgDegree, saveImg and saveFile.
 */
package com.talletia.xinlebao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 公共工具：本地目录、服务器地址、表情、通知、网络、格式化等
 */
public class BaseUtil {
	private static final String TAG = "BaseUtil";
	/**
	 * Every message notification is posted under this one id, so a newer message replaces the one
	 * shown and cancelMsgNotification removes it.
	 */
	private static final int MSG_NOTIFY_ID = 1;

	/** 本地目录（应用的外部存储目录，没有时用内部目录），均以 / 结尾 */
	public static final String MOA_ROOT = root() + "/";
	/**
	 * Each folder is derived from MOA_ROOT and is declared above the static block, which reads
	 * these fields to create the directories.
	 */
	public static final String MOA_IMG = MOA_ROOT + "img/";
	/**
	 * One fixed file path, so each write to it replaces the previous temporary image.
	 */
	public static final String MOA_IMG_TEMP = MOA_IMG + "temp.jpg";
	public static final String MOA_RECORDER = MOA_ROOT + "recorder/";
	public static final String MOA_FILE = MOA_ROOT + "file/";
	public static final String MOA_CRYPT = MOA_ROOT + "crypt/";
	public static final String MOA_APK_UPDATE = MOA_ROOT + "update/";

	/**
	 * 服务器地址：取自 moaShared 中的 imServer（见 UserInfo.getIMSever），在本类加载时确定
	 */
	public static final String MOA_SERVER_HTTP = "http://" + UserInfo.getInstance().getIMSever();
	/**
	 * These are static finals built from MOA_SERVER_HTTP, so a server address saved after the
	 * class has loaded is not picked up in this process.
	 */
	public static final String MOA_SERVER_HTTP_IM = MOA_SERVER_HTTP + "/IM/";
	public static final String MOA_LOGIN = MOA_SERVER_HTTP_IM + "login";
	/** 文件服务器 /IM/ 下的相对路径：下载前缀与上传地址 */
	public static final String MOA_UPDATE_PIC = "file/";
	public static final String MOA_UPDATE_PIC_UPLOAD = "uploadFile";
	public static final String homePageUrl = MOA_SERVER_HTTP_IM + "pub/home.html";
	public static final String myAccountUrl = MOA_SERVER_HTTP_IM + "pub/account.html";
	/** 客服账号 */
	public static final String BEE2C_URI = "bee2c_user";

	/** 气泡背景、气泡遮罩、聊天背景，按设置序号 0..3 */
	public static final int[] msgbg = { R.drawable.bg_chatting_msg_right1_n, R.drawable.bg_chatting_msg_right2_n,
			R.drawable.bg_chatting_msg_right3_n, R.drawable.bg_chatting_msg_right4_n };
	public static final int[] msgbgBitmap = { R.drawable.msg_rto_bg, R.drawable.msg_rto_bg, R.drawable.msg_rto_bg,
			R.drawable.msg_rto_bg };
	public static final int[] chatbg = { R.drawable.chat_bg_0, R.drawable.chat_bg_1, R.drawable.chat_bg_2,
			R.drawable.chat_bg_3 };

	/** 表情：每页 24 格，第 24 格为删除键（id -1，编码为空） */
	public static final int[] indexs = { R.drawable.face_page_0, R.drawable.face_page_1 };
	/**
	 * Sized at 24 slots per page from indexs, which must be declared first: two pages give 48
	 * slots, 46 emoji plus 2 delete keys.
	 */
	public static final String[] mEmotionsCode = new String[24 * indexs.length];
	public static final int[] mEmotionsId = new int[mEmotionsCode.length];

	static {
		int[] faces = { R.drawable.emotion_0, R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3 };
		// Codes skip the delete slots: i - i/24 + 1 gives [f01]..[f23] for i 0..22 and
		// [f24]..[f46] for i 24..46, while i 23 and 47 get an empty code and id -1.
		for (int i = 0; i < mEmotionsCode.length; i++) {
			boolean del = i % 24 == 23;
			mEmotionsCode[i] = del ? "" : String.format(Locale.US, "[f%02d]", i - i / 24 + 1);
			// Images cycle through the four face drawables, so i 0, 4, 8 and so on all show
			// emotion_0.
			mEmotionsId[i] = del ? -1 : faces[i % faces.length];
		}
		// Runs once per process when the class loads; mkdirs also creates MOA_ROOT itself on the
		// way.
		for (String dir : new String[] { MOA_IMG, MOA_RECORDER, MOA_FILE, MOA_CRYPT, MOA_APK_UPDATE }) {
			new File(dir).mkdirs();
		}
	}

	private static File root() {
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files directory is used instead.
		File f = MOAApp.getInstance().getExternalFilesDir(null);
		return f != null ? f : MOAApp.getInstance().getFilesDir();
	}

	/** null、空白与 "null" 都算空 */
	public static boolean isEmpty(CharSequence s) {
		// The trim applies only to the blank test: "  " and "null" are empty, but " null " is not.
		return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Returns false when no network is active at all.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only the type of the active network is compared; with no active network the result is
		// false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 可用空间，单位 MB */
	public static long getSDFreeSize() {
		// Integer division truncates, so 1.5 MB of free space reports 1.
		return getSDFreeSizeBytes() / (1024 * 1024);
	}

	public static long getSDFreeSizeBytes() {
		// Measures the volume that holds MOA_ROOT, which is internal storage when root() fell back
		// to it.
		return new File(MOA_ROOT).getUsableSpace();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 13dp at
		// density 1.5 is 19.5, giving 20.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dip2px(MOAApp.getContext(), dp);
	}

	public static String formatDate2(long time) {
		// A new SimpleDateFormat is made per call because instances of that class are not
		// thread-safe; the device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	public static String formatTime1(long time) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isMobileNO(String s) {
		// Exactly eleven digits, starting with 1 and then 3 to 9: 13812345678 matches, while
		// +8613812345678 does not.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isTelephone(String s) {
		// Accepts an optional area code of 0 plus two or three digits with an optional dash, then
		// 7 or 8 digits, then an optional extension of up to six digits after a dash, e.g.
		// 010-12345678-123.
		return s != null && s.matches("(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?");
	}

	/** 名称的拼音（小写，用于排序与检索）；没有转写时用小写原文 */
	public static String changePinYin(String name) {
		if (name == null) {
			return "";
		}
		// ICU Transliterator is public API only from Android 10; Latin-ASCII strips the tone marks
		// that Han-Latin adds. On older versions Han characters pass through unchanged, so sort
		// keys there follow the original characters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(name);
		}
		return name.toLowerCase(Locale.getDefault());
	}

	public static String getImei(Context context) {
		try {
			// Without the phone-state permission the call throws SecurityException, which is
			// reported as an empty string.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 状态 200 时返回响应正文，否则 null */
	public static String getResponseAsString(HttpResponse resp) throws IOException {
		// Any other status, even 201 or 204, gives null without reading the body.
		if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		// UTF-8 is only the fallback, used when the entity declares no charset of its own.
		return EntityUtils.toString(resp.getEntity(), "UTF-8");
	}

	/** 应用是否不在前台；tag 只用于日志 */
	public static boolean isInBackground(Context context, String tag) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Starts as true, so a null process list, or no process named after this package, counts
		// as background.
		boolean background = true;
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					// If the package name appears more than once, the last match decides.
					background = p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		Log.d(TAG, tag + " isInBackground:" + background);
		return background;
	}

	public static void setIsAutoLogin(Context context, boolean auto) {
		// commit writes synchronously on the calling thread, and its result is ignored.
		context.getSharedPreferences("moaShared", Context.MODE_PRIVATE).edit().putBoolean("isAutoLogin", auto)
				.commit();
	}

	/** true：面板显示时输入法覆盖内容；false：输入法弹出时界面缩小 */
	public static void setSoftInputMode(Activity activity, boolean pan) {
		activity.getWindow().setSoftInputMode(pan ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void hideKeyboard(Context context, View v) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 新消息通知：总开关关闭时不通知；离线消息不响铃、不振动
	 */
	public static void msgNotificaction(Context context, String title, String text, String sessionId,
			Intent intent, boolean offline) {
		MOAApp app = MOAApp.getMOAContext();
		// With the master switch off nothing is posted, and a notification already shown is left
		// as it is.
		if (!app.isOpenAll()) {
			return;
		}
		// The PendingIntent request code is the hash of sessionId (a null id hashes "null"), so
		// each session keeps its own intent, and FLAG_UPDATE_CURRENT refreshes that intent's
		// extras when the same session notifies again.
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.xlb_main_160)
				.setTicker(context.getString(R.string.notify_title)).setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentIntent(PendingIntent
						.getActivity(context, String.valueOf(sessionId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		if (!offline) {
			// Sound and vibration follow their own switches; with both off the defaults are 0 and
			// the notification is silent.
			builder.setDefaults((app.isOpenAudio() ? Notification.DEFAULT_SOUND : 0)
					| (app.isOpenShack() ? Notification.DEFAULT_VIBRATE : 0));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(MSG_NOTIFY_ID,
				builder.getNotification());
	}

	public static void cancelMsgNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MSG_NOTIFY_ID);
	}

	/** 把文本中的表情编码显示为表情图片 */
	public static CharSequence getStyleString(String text, Context context) {
		// A null text gives an empty result instead of an exception.
		SpannableString ss = new SpannableString(text == null ? "" : text);
		for (int i = 0; i < mEmotionsCode.length; i++) {
			// Delete-key slots have an empty code, and searching for "" would match at every
			// index, so they are skipped.
			if (mEmotionsId[i] == -1) {
				continue;
			}
			// Each search resumes one past the last match, so every occurrence is found; for
			// example "[f01][f01]" gets spans at 0 and 5.
			for (int at = ss.toString().indexOf(mEmotionsCode[i]); at >= 0; at = ss.toString().indexOf(
					mEmotionsCode[i], at + 1)) {
				Drawable d = context.getResources().getDrawable(mEmotionsId[i]);
				// Shifting right by one halves each side, so a 64x64 face is drawn at 32x32.
				d.setBounds(0, 0, d.getMinimumWidth() >> 1, d.getMinimumHeight() >> 1);
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), at, at + mEmotionsCode[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	public static Drawable createImage(Context context, int resId) {
		return createImage_new(context, resId);
	}

	public static Drawable createImage_new(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four and has no alpha, so transparent areas
		// of the resource decode as opaque.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(),
				resId, opts));
	}

	/** 当前设置的聊天背景，缩放到屏幕大小 */
	public static Drawable getChattingBackground(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The cast holds because createImage wraps the decoded bitmap in a BitmapDrawable.
		Bitmap src = ((BitmapDrawable) createImage(activity, MOAApp.getMOAContext().getChatBg())).getBitmap();
		// The bitmap is scaled to exactly the screen's pixel size, so an image with a different
		// aspect ratio is stretched.
		return new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(src, dm.widthPixels,
				dm.heightPixels, true));
	}

	/** 图片的 EXIF 旋转角度 */
	public static int readImgDegree(String path) {
		try {
			// Flipped and transposed orientations fall to the default and report 0, and so does a
			// file that cannot be read.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 解码参数：按 2 的幂缩小，直到不超过 maxW × maxH */
	public static BitmapFactory.Options getScaleOption(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Keeps doubling while one more halving would still meet a limit, so each decoded side
		// stays under twice its limit: 4000x3000 with 1000x1000 stops at 4 and gives 1000x750,
		// while an image 1999 wide with maxW 1000 stays at 1.
		while (opts.outWidth / (opts.inSampleSize * 2) >= maxW || opts.outHeight / (opts.inSampleSize * 2) >= maxH) {
			opts.inSampleSize *= 2;
		}
		// Reset so that the caller's decodeFile with these options decodes real pixels.
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/** 保存图片，返回路径；失败返回 null */
	public static String saveImg(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		try {
			// Parent folders are created first so that a path in a new subfolder can be written.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			// Quality 90 applies to JPEG and WEBP; PNG ignores it.
			bitmap.compress(format, 90, out);
			out.close();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 保存数据到 path.ext（ext 为 null 时即 path），返回路径；失败返回 null */
	public static String saveFile(byte[] data, String path, String ext) {
		// For example, a path ending in file/a with ext "jpg" becomes file/a.jpg.
		String file = ext == null ? path : path + "." + ext;
		try {
			new File(file).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 删除文件；目录则删除其中内容，目录保留 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable path, and that sends it to the
		// plain-file branch.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Each child is emptied first because File.delete removes only empty directories:
				// for dir/sub/x this removes x, then sub, and keeps dir.
				deleteFile(child);
				child.delete();
			}
		} else {
			file.delete();
		}
	}

	/** 收到的图片在本地的文件（MOAConnection 保存为 MOA_IMG + path 的文件名 + ".temp"），不存在时返回 null */
	public static String openFileImg(String path) {
		// Only the last path segment is used, so /sdcard/a/b.jpg maps to MOA_IMG + b.jpg.temp; a
		// null path becomes the name "null".
		File f = new File(MOA_IMG + new File(String.valueOf(path)).getName() + ".temp");
		// The local .temp copy comes first; the given path is returned only if it is itself an
		// existing file.
		return f.isFile() ? f.getPath() : new File(String.valueOf(path)).isFile() ? path : null;
	}

	/**
	 * 下载语音等文件到 MOA_RECORDER（文件名取 fileId 最后一段）。hasKey 为 true 时 fileId 是完整地址，
	 * 否则是文件服务器上的文件名。返回本地路径，失败返回 null
	 */
	public static String downloadFile(String fileId, boolean hasKey) {
		// The file-server prefix is joined to fileId with no separator added.
		String url = hasKey ? fileId : UserInfo.getInstance().getDownloadFileServer() + fileId;
		// The download blocks the calling thread; downloadVoiceBythread is the wrapper that runs
		// it in the background.
		byte[] data = MOAServiceImpl.getInstance().downloadImg(url);
		if (data == null) {
			return null;
		}
		// With no slash, lastIndexOf gives -1 and the whole id becomes the file name; a later
		// download with the same name overwrites the earlier one.
		return saveFile(data, MOA_RECORDER + fileId.substring(fileId.lastIndexOf("/") + 1), null);
	}

	public static void downloadVoiceBythread(final String url, final boolean hasKey) {
		new Thread(new Runnable() {
			public void run() {
				// The returned path is dropped, so nothing reports success or failure to the
				// caller.
				downloadFile(url, hasKey);
			}
		}).start();
	}

	/** 录音器：麦克风，AMR 格式，写入 path；由调用者 prepare 与 start */
	public static MediaRecorder getRecorder(String path) {
		MediaRecorder recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then output format, then encoder and output
		// file, all before prepare; the caller also owns release.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		return recorder;
	}
}
