/*
 * Helpers for local files: deleting the files tied to a chat message, deleting, checking and
 * sizing single files, copying with numeric result codes, and writing a byte array.
 * deleteFile(Message) picks paths from the message type, status and session id. It hands each path
 * to a small Runnable started on its own new Thread, and that Runnable calls deleteFile(String),
 * so deletion happens after the call returns and its outcome is not reported. Most methods catch
 * exceptions, print the stack trace and return a default value.
 */
package com.talletia.xinlebao.utils;

import android.util.Log;

import com.talletia.xinlebao.model.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * 删除文件
	 * 
	 * @param message
	 */
	public static void deleteFile(Message message) {
		boolean flag = message.getSession_id().contains("publicaccount");
		// Type 4 uses the stored path as is unless status is 0, in which case it is taken as
		// relative to MOA_RECORDER. Message types other than 4, 3 and 12 delete nothing.
		if (message.getMsgType() == 4) {
			String path = message.getData().getPath();
			if (message.getStatues() == 0) {
				path = BaseUtil.MOA_RECORDER + message.getData().getPath();
			}
			if (flag) {
				// Keeps only the text after the last "/" and re-roots it under MOA_RECORDER, e.g.
				// "x/y/a.amr" becomes MOA_RECORDER + "a.amr". A path with no "/" gives index -1 +
				// 1 = 0, so the whole string is kept.
				path = path.substring(path.lastIndexOf("/") + 1, path.length());
				path = BaseUtil.MOA_RECORDER + path;
			}
			new Thread(new DeleteRecordTask(path)).start();
		} else if (message.getMsgType() == 3) {
			// Type 3 deletes only when status is 0, and puts MOA_IMG in front of the stored path
			// and ".jpg" after it.
			if (message.getStatues() == 0) {
				String iamge = BaseUtil.MOA_IMG + message.getData().getPath()
						+ ".jpg";
				if (flag) {
					String path = message.getData().getPath();
					path = path.substring(path.lastIndexOf("/") + 1,
							path.length());
					iamge = BaseUtil.MOA_RECORDER + path;
				}
				new Thread(new DeleteImageTask(iamge)).start();
			}
		} else if (message.getMsgType() == 12) {
			if (message.getStatues() == 0) {
				// Type 12 needs a non-null path, and that path is deleted whether or not the
				// subject splits into two parts.
				String path = message.getData().getPath();
				if (path != null) {
					String extra = message.getData().getSubject();
					// The subject is expected as "name:extra". Only an exact two-part split also
					// deletes message id + "_" + name in the file directory, e.g. id 7 with
					// "a.pdf:10" gives "7_a.pdf".
					String[] exts = extra.split(":");
					if (exts.length == 2) {
						String file = BaseUtil.MOA_FILE + message.getId() + "_" + exts[0];
						new Thread(new DeleteSubjectTask(file)).start();
					}
					new Thread(new DeletePathTask(path)).start();
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param delpath
	 * @return
	 */
	public static boolean deleteFile(String delpath) {
		// Returns true only when the path is non-empty, names an existing regular file, and
		// File.delete succeeds. Directories and missing paths give false.
		boolean flag = false;
		if (!BaseUtil.isEmpty(delpath)) {
			File file = new File(delpath);
			if (file.isFile()) {
				if (file.exists()) {
					flag = file.delete();
				}
			}
		}
		return flag;
	}

	/**
	 * 检测是否文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static String fileSize(String filePath) {
		FileInputStream fis = null;
		// Returned unchanged when the file can't be opened, or when its size is 1024^3 bytes or
		// more, since no branch covers that range.
		String fileS = "0.00K";
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			// "#.##" drops trailing zeros, so 2048 bytes formats as "2K" rather than "2.00K".
			DecimalFormat df = new DecimalFormat("#.##");
			// On a freshly opened FileInputStream, available() gives the bytes left to read, which
			// is used as the length. For example, 1536 bytes gives 1536 / 1024 = 1.5, formatted as
			// "1.5K".
			double fileSize = fis.available();
			if (fileSize < 1024.00) {
				fileS = df.format(fileSize) + "B";
			} else if (fileSize < 1024 * 1024.00) {
				fileS = df.format(fileSize / 1024.00) + "K";
			} else if (fileSize < 1024 * 1024 * 1024.00) {
				fileS = df.format(fileSize / (1024 * 1024.00)) + "M";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileS;
	}

	public static long getFileSize(File file) {
		long length = 0;
		if (file != null) {
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					// The length comes from available(). The result is 0 for a null or missing
					// file, or when any exception is thrown.
					double fileSize = fis.available();
					length = (long) fileSize;
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return length;
	}

	/**
	 * 返回文件的大小
	 * 
	 * @param path
	 * @return
	 */
	public static long getFileSize(String path) {
		long length = 0;
		String fileS = "size";
		File file = new File(path);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				double fileSize = fis.available();

				length = (long) fileSize;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
		// fileS is a fixed label here, so the log reads "file size" followed by the length.
		Log.i("FileUtil", "file " + fileS + "      " + length);
		return length;
	}

	public static String getSendImg2Compress(String path) {
		// Passes 1280 * 0.5625 = 720.0 as the second argument of ImageUtils.getImgZipPath.
		return ImageUtils.getImgZipPath(path, 1280 * 0.5625);
	}

	/**
	 * Copies a downloaded file into the app's crypt folder, with copyFile's result codes. Nothing in
	 * the app reads that folder back through a cipher, so the bytes are kept as they are.
	 */
	public static int copyCryptFile(String oldPath, String newPath) {
		return copyFile(oldPath, newPath);
	}

	/**
	 * Result codes: 1 copied, -1 source missing, -2 source unreadable, -3 source is not a regular
	 * file (such as a directory), -4 a stream could not be opened, -5 any other exception while
	 * copying.
	 */
	public static int copyFile(String oldPath, String newPath) {
		int readByte = 1;
		InputStream inStream = null;
		FileOutputStream fs = null;
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			readByte = -1;
		} else if (!oldFile.canRead()) {
			readByte = -2;
		} else if (oldFile.isFile()) {
			File newF = new File(newPath);
			// Creates missing parent directories and removes an existing target first, so the copy
			// replaces any earlier file at newPath.
			if (!newF.getParentFile().exists()) {
				newF.getParentFile().mkdirs();
			}
			if (newF.exists()) {
				newF.delete();
			}
			try {
				inStream = new FileInputStream(oldPath); // 读入原文件
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024 * 5];
				int byteread = 0; // 读取的字节数
				// Copies in 5 KB chunks until read returns -1. The finally block closes the output
				// before the input on every path.
				while ((byteread = inStream.read(buffer)) > 0) {
					fs.write(buffer, 0, byteread);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				readByte = -4;
			} catch (Exception e) {
				e.printStackTrace();
				readByte = -5;
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			readByte = -3;
		}
		return readByte;
	}

	/**
	 * 写文件
	 * 
	 * @param bytes
	 *            byte[] 获取文件内容
	 * @param file
	 *            File 写入文件
	 */
	public static boolean writeFile(byte[] bytes, File file) {
		// Null or empty data, or a null file, returns false without touching the disk.
		if (bytes == null || bytes.length == 0 || file == null)
			return false;

		OutputStream outstrm = null;
		try {
			// createNewFile does nothing when the file already exists, and FileOutputStream then
			// truncates it, so old content is replaced. A missing parent directory makes this
			// throw, and the method returns false.
			file.createNewFile();
			outstrm = new FileOutputStream(file);
			outstrm.write(bytes);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (outstrm != null) {
				try {
					outstrm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
