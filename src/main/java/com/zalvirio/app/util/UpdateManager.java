/*
 * Checks the server's version code against the installed one. When it is newer, offers the update,
 * downloads the package on a background thread into a file, and hands that file to the system
 * installer. The download thread reports only through message codes to a main-looper Handler,
 * which owns the progress dialog. The Handler reads progress, mContext and apkFile, all set before
 * the thread starts.
 */
package com.zalvirio.app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zalvirio.app.dao.impl.UpdateAppDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UpdateInfo;
import com.zalvirio.app.net.listener.CallBackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：检查版本，提示并下载新安装包，交给系统安装
 */
public class UpdateManager {

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	/**
	 * Created on the first getUpdateManager call and shared after that.
	 */
	private static UpdateManager updateManager;

	/**
	 * Set in showDownloadDialog and used later by the Handler for the failure toast and the
	 * install intent.
	 */
	private Context mContext;
	private ProgressDialog downloadDialog;
	private File apkFile;
	private int progress;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 服务器版本号大于本机时提示更新；isShowMsg 为 true 时也提示已是最新版本
	 */
	public void checkVersion(final Context context, final boolean isShowMsg) {
		UpdateAppDao.requestUpdateApp(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				UpdateInfo info = (UpdateInfo) result.object;
				try {
					// A non-numeric versionCode throws and is caught below, so nothing is shown.
					// An empty fileUrl counts as no update.
					if (Integer.parseInt(info.versionCode) > UpdateAppDao
							.getVersionCode(context)
							&& info.fileUrl != null && !"".equals(info.fileUrl)) {
						showNoticeDialog(context, info.fileUrl);
					} else if (isShowMsg) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void onFailed(Result result) {
			}
		});
	}

	/**
	 * 提示有新版本，确认后下载 apkUrl
	 */
	public void showNoticeDialog(final Context context, final String apkUrl) {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("检查到新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(context, apkUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog(Context context, final String apkUrl) {
		mContext = context;
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setTitle("正在下载新版本");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// The file takes the URL's last path part; for example ".../zalvirio-1.1.apk" is saved as
		// "zalvirio-1.1.apk".
		apkFile = new File(DowloadFile.makeDirs(context, ".buick/update"),
				apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
		// Network I/O runs off the main thread; Android rejects it on the UI thread.
		new Thread() {
			@Override
			public void run() {
				downloadApk(apkUrl);
			}
		}.start();
	}

	private void downloadApk(String apkUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// getContentLength returns -1 when the size is unknown, and then no progress messages
			// are sent.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					count += len;
					if (length > 0) {
						// The long arithmetic avoids int overflow on large files; for example,
						// 4000000 of 8000000 bytes gives 50.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			mHandler.sendEmptyMessage(DOWN_OVER);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWN_ERROR);
		}
	}

	/**
	 * Bound to the main looper, so dialog and toast calls run on the UI thread whichever thread
	 * sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
