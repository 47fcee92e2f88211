/*
 * Downloads a URL into a file through Tool_FileUtils, which gets the handler for progress and the
 * server's content length. It returns 1 when an existing file already has the server's length. It
 * returns 0 after a new download, and -1 when the connection or the write fails.
 */
package com.norrono.updata;

import android.os.Handler;
import android.util.Log;

import com.norrono.tools.Tool_FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionDownApk {
	private URL url = null;
	Tool_FileUtils fileUtils = new Tool_FileUtils();

	public int downfile(String urlStr, String path, String fileName, Handler handler) {
		Log.e("", "");
		// Stays 0 if opening the connection throws; getContentLength gives -1 when the server
		// sends no length.
		int lengt = 0;
		HttpURLConnection urlConn = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			lengt = url.openConnection().getContentLength();
			Log.e("获取的长度", urlStr+"=" + lengt + "");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		/** 如果存在该文件，并且长度符合 **/
		if (fileUtils.isFileExist(path + fileName)) {
			File mfFile = new File((fileUtils.getSDPATH() + path + fileName));
			// A length mismatch deletes the stale file so it is written again. With a length of -1
			// or 0, a non-empty existing file never matches.
			if (lengt == mfFile.length()) {
				return 1;
			} else {
				mfFile.delete();
			}
		}

		// 连接未建立时视为下载失败
		if (urlConn == null) {
			return -1;
		}

		try {
			InputStream input = urlConn.getInputStream();
			File resultFile = fileUtils.write2SDFromInput(path, fileName, input, handler, lengt);

			// Tool_FileUtils returns null when the write failed, which is reported as -1.
			if (resultFile == null) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public void downFileApk() {

	}
}
