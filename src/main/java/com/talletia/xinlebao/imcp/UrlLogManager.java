/*
 * Keeps a log of URLs, one per line, in a file inside a urlLogDir folder next to the app's files
 * directory. The constructor creates the folder and an empty file, so getUrlLog and writeNewUrl
 * can open the file by name. getUrlLog returns the lines in file order. writeNewUrl rewrites the
 * whole file with the given URL as the last line. Any I/O failure is printed and not passed on to
 * the caller.
 */
package com.talletia.xinlebao.imcp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UrlLogManager {
	private final Context mContext;
	/** urlLog文件的长度（数组容量） */
	private static final int MAX_LINE = 20;
	/** Log存放的目录 */
	private static final String PATH_NAME ="urlLogDir";
	/** 保存url的log文件 */
	private static final String FILE_NAME = "urlLog";
	private static final String TAG = "UrlLogManager";
	/** 最终包含PATH_NAME和FILE_NAME的文件路径 */
	private final String urlLogFileName;
	
	public UrlLogManager(Context context) {
		mContext = context;
		/** 路径字符串=程序目录+分隔符+urlLogDir */
		String urlLogPathName = new StringBuilder().append(mContext.getFilesDir().getParent()).append(File.separator).append(PATH_NAME).toString();
		// The folder is placed in the parent of getFilesDir, which is the app's data folder.
		File urlLogPath = new File(urlLogPathName);
		/** 如果该目录不存在或者该目录不是目录则创建该目录 */
		if (!urlLogPath.exists() || !urlLogPath.isDirectory()) {
			urlLogPath.mkdir();
			String cmdStr = "chomd 777 " + urlLogPathName;
			try { /** 更改权限 */
				Runtime.getRuntime().exec(cmdStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/** urlLog文件的路径 */
		urlLogFileName = new StringBuilder().append(urlLogPathName).append(File.separator).append(FILE_NAME).toString();
		// The file is created empty, so a later read finds it and returns no lines instead of
		// failing.
		File urlFile = new File(urlLogFileName);
		/** 如果urlLog文件不存在，则创建 */
		if (!urlFile.exists()) {
			try {
				urlFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从urlLogFile里头读取URL list
	 * @return urlLog文件中的每一行
	 */
	public List<String> getUrlLog() {
		// When reading fails, the lines read so far are still returned. A missing file gives an
		// empty list.
		List<String> urlLogList = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					urlLogFileName)));
			String readTmp;
			while ((readTmp = reader.readLine()) != null) {
				urlLogList.add(readTmp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// reader stays null when opening the file throws, so there is nothing to close in that
			// case.
			if (reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return urlLogList;
	}
	
	public void writeNewUrl(String url) {
		StringBuffer newUrlList = new StringBuffer();
		BufferedReader br = null;  
        FileWriter wWriter;  
        try {  
            File f = new File(urlLogFileName);  
            FileReader r = new FileReader(f);  
            br = new BufferedReader(r);  
            String tmp;
            // count is the index of the current line. Only lines at index below MAX_LINE (20) that
            // equal url are dropped; matching lines further down are kept.
            int count = 0;
            while (true) {  
                tmp = br.readLine();  
                if (tmp == null) {  
                    break;  
                }  
                /* 
                 * 保存到buf里面的内容，就是需要重写回urlLog文件的东西， 
                 * 最后会在buf的末尾增加新url的内容和换行符 
                 */  
                if(count<MAX_LINE && url.equals(tmp)) {
                	//do nothing.
                } else {
                    newUrlList.append(tmp).append("\n");  
                }
                count++;  
            } 
            // The new URL always ends up last. For example, a file of "a", "b", "a" with url "a"
            // becomes "b", "a".
            newUrlList.append(url).append("\n");
            br.close();  
            // Without the append flag, FileWriter truncates the file, so the whole rebuilt list
            // replaces the old content.
            wWriter = new FileWriter(f);  
            wWriter.write(newUrlList.toString());  
            wWriter.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
}
