package com.zalvirio.app.util;

import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads bytes startPos..endPos of url into file at startPos. Errors go to the handler as
 * DowloadFile.UPWMLOAD_NOTFOUND_FILE (no such file on the server) or UPWMLOAD_ERROR_FILE, and also
 * end the part, so downloadTask stops polling.
 */
public class FileDownloadThread extends Thread {

	private Handler handler;
	private URL url;
	private File file;
	private int startPos;
	private int endPos;
	private int downloadSize = 0;
	private boolean finished = false;

	public FileDownloadThread(Handler handler, URL url, File file, int startPos, int endPos) {
		this.handler = handler;
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		RandomAccessFile raf = null;
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				handler.sendEmptyMessage(DowloadFile.UPWMLOAD_NOTFOUND_FILE);
				return;
			}
			in = conn.getInputStream();
			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPos);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				raf.write(buffer, 0, len);
				downloadSize += len;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_FILE);
		} finally {
			finished = true;
			try {
				if (in != null)
					in.close();
				if (raf != null)
					raf.close();
			} catch (Exception e) {
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
