/*
 * Asks a server for a newer app version on a background thread and reports the outcome to a
 * Handler as V_UPDATE, V_NEWEST, NO_NETWORD or BACK_PRESSED. Before the tagged query it copies the
 * installed APK into the update location and records that copy's path on the app context. The
 * worker thread and the progress dialog's cancel listener share the flag field: cancelling clears
 * the stored VersionInfo and stops queryVersion from storing a late result. The handler shown here
 * only dismisses the progress dialog, whatever code arrives.
 */
package com.talletia.xinlebao.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VersionUpdate {

	private Context context;

	boolean flag = true;//标志动态进度条过程中有线程在查询版本
	public final static String UPDATE_NEW = "LATEST_VERSION";
	public final static String FLAG_HINT = "flag_hint";
	public final static int V_UPDATE = 1000; //版本更新
	public final static int V_NEWEST = 2000; //最新版
	public final static int NO_NETWORD = 3000;
	public final static int BACK_PRESSED = 4000;
	ProgressDialog dlg;
	public static final String HAS_TAG_VERSION ="1";
	public static final String NO_HAS_TAG_VERSION ="0";


	public VersionUpdate(Context context) {
		this.context = context;
	}

	/**
	 * 动态进度条
	 */
	private void checkLoading(){
		// Reset before each check, so an earlier cancel does not keep suppressing results.
		flag=true;
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setMessage(context.getResources().getString(R.string.progress));
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Tells queryVersion, still running on the worker thread, not to publish its
				// result.
				flag=false;
				if(handler!=null){
					handler.sendEmptyMessage(BACK_PRESSED);
				}
				MOAApp.getMOAContext().setVersionInfo(null);
			}
		});
		dlg.show();
	}
	/**
	 * The no-arg constructor binds this Handler to the Looper of the thread that builds the
	 * object, so that thread must have one.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(dlg!=null){
				dlg.dismiss();
			}
		}
	};

	private boolean canUpdate(){
		boolean can = false;
		if(!BaseUtil.existSDCard()){
			Toast.makeText(context, context.getResources().getString(R.string.hint_mes_no_sdcard),Toast.LENGTH_LONG).show();
		}else if(BaseUtil.getSDFreeSize() <= 16){
			Toast.makeText(context, context.getResources().getString(R.string.not_enough_space) ,Toast.LENGTH_LONG).show();
		}else{
			can = true;
		}
		return can;
	}

	/**
	 * Tries the tagged query first, but only when the version code is known and the APK copy
	 * succeeded. If that is skipped or returns null, it falls back to the untagged query. An
	 * IOException leaves the result null, and the result is stored on the app context even when
	 * null, unless the progress dialog was cancelled.
	 */
	final VersionInfo queryVersion(){
		// Read once. When it is null the backup and tagged query are skipped, and String.valueOf
		// turns the null into the text "null" for the untagged query.
		String versionCode = MOAApp.getMOAContext().currentVersionCode;
		VersionInfo vInfo=null;
		try{
			if(versionCode!=null){
				String currentapkpath=null;
				if((currentapkpath= backupApp())!=null){
					// Recorded before the query, so the backup path stays on the app context even
					// if the query then fails.
					MOAApp.getMOAContext().newapkpath = currentapkpath;
					vInfo = MOAServiceImpl.getInstance().
							getVersionInfoNew(UserInfo.getInstance().getUserId(),String.valueOf(versionCode),
									UPDATE_NEW,HAS_TAG_VERSION);
				}else{
					vInfo=null;
				}
			}
			// 没有带标签的版本信息时再查询不带标签的版本
			if(vInfo==null){
				vInfo = MOAServiceImpl.getInstance().
						getVersionInfoNew(UserInfo.getInstance().getUserId(),
								String.valueOf(versionCode),UPDATE_NEW,NO_HAS_TAG_VERSION);
			}
		}catch (IOException e){
			e.printStackTrace();
		}
		// A query whose progress dialog was cancelled keeps the cleared info.
		if(flag){
			MOAApp.getMOAContext().setVersionInfo(vInfo);
		}
		return vInfo;

	}

	/**检查新版本
	 * 
	 */
	public void checkNewVersion() {
		if(BaseUtil.isNetworkConnected(context)&&canUpdate()){
			// A cancelled hint check leaves flag false, which would otherwise stop this silent
			// check from storing its result.
			flag=true;
			new Thread() {
				@Override 
				public void run() {
					VersionInfo vInfo=queryVersion();
					// Silent mode posts a message only when an update is needed; a null result or
					// no update posts nothing.
					if(vInfo!=null&&vInfo.isNeedUpdate()){
						handler.sendEmptyMessage(V_UPDATE);
					}
				}
			}.start();
		}
	}

	/**显示进度条并检查新版本
	 * 
	 */
	public void checkNewVersionHint() {
		// NO_NETWORD is posted without a dialog; if canUpdate fails, only its toast appears and
		// nothing is posted.
		if(!(BaseUtil.isNetworkConnected(context))){
			handler.sendEmptyMessage(NO_NETWORD);
		}else{
			if(canUpdate()){
				checkLoading();
				new Thread() {
					@Override
					public void run() {
						VersionInfo vInfo = queryVersion();
						// Each outcome posts exactly one code, and that message dismisses the
						// dialog shown by checkLoading.
						if(vInfo==null){
							handler.sendEmptyMessage(V_NEWEST);
						}else if(vInfo!=null&&vInfo.isNeedUpdate()){
							handler.sendEmptyMessage(V_UPDATE);
						}else{
							handler.sendEmptyMessage(V_NEWEST);
						}
					}
				}.start();
			}
		}
	} 
	
	
	public String backupApp( )throws IOException{
		String packageName=MOAApp.getMOAContext().packageName;
		String apkpath=MOAApp.getMOAContext().apkpath;
		File updateApp=null;
		// Without a known APK path, nothing is deleted or copied and null is returned.
		if(apkpath!=null){
			try {
				// Clears the update location first; a failure here is ignored and the copy still
				// goes ahead.
				BaseUtil.deleteFile(new File(BaseUtil.MOA_APK_UPDATE));
			} catch (Exception e) {
			}
			FileInputStream in=null;
			FileOutputStream out=null;
			try {
				File file=new File(apkpath);
				StringBuffer path=new StringBuffer();
				// The target is BaseUtil.MOA_APK_UPDATE followed directly by the package name and
				// .apk.
				path.append(BaseUtil.MOA_APK_UPDATE);
				path.append(packageName);
				path.append(".apk");
				updateApp=new File(path.toString());
				in=new FileInputStream(file);
				out=new FileOutputStream(updateApp);
				// Copies in chunks of 262144 bytes until read returns -1 at end of file.
				byte[] buf = new byte[256 * 1024];
				int num=0;
				while ( (num = in.read(buf)) > 0) {
					out.write(buf, 0, num);
				}
			} catch (Exception e) {
				// Any copy error yields a null result, which makes queryVersion skip the tagged
				// query. Errors from closing the streams still propagate as IOException.
				updateApp=null;
			}finally{
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.flush();
					out.close();
				}
			}
		}
		return updateApp!=null?updateApp.getPath():null;
	}
}
