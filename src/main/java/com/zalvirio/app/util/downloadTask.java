/*
 * Splits a remote file into byte ranges, starts one FileDownloadThread per range, and sums their
 * counts once a second on this thread. Each sum is posted to mpBarhandler, which draws the
 * percentage. At 100 it unzips the file from the zip directory into a folder named after it and
 * reports through handler. downloadedSize and fileSize are written by the run thread and read by
 * the handler when each message is handled.
 */
package com.zalvirio.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipException;

/**
 * Downloads urlStr in threadNum ranged parts, polls their progress once a second, then unzips on
 * the UI side. Sends handler message DowloadFile.UPWMLOAD_ERROR_INTENT when the size is unknown or
 * an exception occurs, UPWMLOAD_ERROR_SUCCEED after a successful unzip, and UPWMLOAD_ERROR_ZIP when
 * the unzip fails.
 */
public class downloadTask extends Thread
{
	/**
	 * The default is replaced by the constructor argument.
	 */
	private int threadNum = 5;
	private int downloadedSize = 0;
	private int fileSize = 0;
	private int downloadSizeMore;
	Context context;
	Button button;
	private int blockSize;
	ProgressBar downloadbar;
	File fileName;
	Handler handler;
	String urlStr;
	String threadNo;

	public downloadTask(Handler handler, String urlStr, int threadNum, File fileName, Context context, Button button,  ProgressBar progressBar ) 
	{
		this.urlStr = urlStr;
		this.threadNum = threadNum;
		this.fileName = fileName;
		this.button = button;
		this.downloadbar = progressBar;
		this.context = context;
		this.handler = handler;
	}

	public void run() 
	{
		FileDownloadThread fds[] = new FileDownloadThread[threadNum];
		try 
		{
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			fileSize = conn.getContentLength();
			if (fileSize != -1) 
			{
				// Example: fileSize 1003 with 5 threads gives blockSize 200 and downloadSizeMore
				// 3; thread i asks for bytes 200*i to 200*i+199, so the last range ends at 999.
				blockSize = (fileSize / threadNum);
				downloadSizeMore = (fileSize % threadNum);
				for (int i = 0; i < threadNum; i++) 
				{
					FileDownloadThread fdt = new FileDownloadThread(handler, url, fileName, (blockSize * i),(blockSize * (i + 1)) - 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				while (!finished) 
				{
					// Each pass restarts the sum from the remainder, so with every block done it
					// reaches 3 + 5 × 200 = 1003, which equals fileSize; finished stays true only
					// if no thread reports itself unfinished.
					downloadedSize = downloadSizeMore;
					finished = true;
					
					for (int i = 0; i < fds.length; i++) 
					{
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) 
						{
							finished = false;
						}
					}
					// The message carries no data, since the handler reads the fields itself; one
					// more message is sent after the pass that finds every thread done, before the
					// loop exits.
					mpBarhandler.sendEmptyMessage(0);
					downloadTask.sleep(1000);
				}
				
			} 
			else 
			{
				// getContentLength returns -1 when the server sends no length, so the blocks
				// cannot be sized.
				handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_INTENT);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_INTENT);
		}
	}

	/**
	 * The poll may see the whole file in two messages (the size is read when each is handled), so
	 * only the first of them unzips.
	 */
	private boolean unzipped;

	/**
	 * Built with the no-argument Handler constructor, it runs on the looper of the thread that
	 * constructs this task, not on the download thread.
	 */
	Handler mpBarhandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// The percentage is truncated, e.g. 1002 of 1003 gives 99, so 100 appears only when
			// the sum reaches fileSize.
			int value = Double.valueOf(((double) downloadedSize * 1.0 / (double) fileSize) * 100.0).intValue();
			if (value == 100 && !unzipped) 
			{
				unzipped = true;
				button.setClickable(true);
				try 
				{
					// The folder is the isFileCreate directory plus the file's last path segment
					// without its last four characters, e.g. /x/pack.zip gives /pack; the zip path
					// keeps the whole segment, /pack.zip, under the isZipFileCreate directory.
					String folderPath = DowloadFile.isFileCreate(context, fileName.toString()).toString() + fileName.toString().substring(fileName.toString().lastIndexOf("/"), fileName.toString().length() - 4);
					String zipPath = DowloadFile.isZipFileCreate(context, fileName.toString()).toString() + fileName.toString().substring(fileName.toString().lastIndexOf("/"));
					File zipFile = new File(zipPath);
					if (ZipUtils.upZipFile(zipFile, folderPath)) 
					{
						handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_SUCCEED);
						button.setVisibility(View.VISIBLE);
						downloadbar.setVisibility(View.GONE);
					} 
					else 
					{
						handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_ZIP);
						// Returning here skips setProgress, so the bar keeps its previous value.
						return;
					}
				} 
				catch (ZipException e) 
				{
					e.printStackTrace();
					handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_ZIP);
					return;
				}
				catch (IOException e) 
				{
					e.printStackTrace();
					handler.sendEmptyMessage(DowloadFile.UPWMLOAD_ERROR_ZIP);
					return;
				}
			} 
			downloadbar.setProgress(value);
		}
	};
}
