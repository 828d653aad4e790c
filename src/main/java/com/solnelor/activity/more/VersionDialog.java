/*
 * Shows two dialogs in turn: the offer from showDialog, then, after "update" is tapped, a progress
 * dialog that cannot be cancelled while DownloadTask fetches mApkUrl on a background thread.
 * Percentages pass through publishProgress to onProgressUpdate on the UI thread. onPostExecute
 * closes the progress dialog and either toasts a failure or starts the installer on the saved
 * file.
 */
package com.solnelor.activity.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.solnelor.utils.LogToast;
import com.quavofen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：offers the newer version; "立即更新" downloads apkUrl to the SD card with its progress and
 * hands the file to the package installer.
 */
public class VersionDialog {

	/**
	 * Used to build both dialogs and to start the install intent.
	 */
	private Context mContext;
	private String mApkUrl;
	private Dialog mDialog;
	private Dialog mProgressDialog;
	private ProgressBar mProgressBar;

	public VersionDialog(Context context, String apkUrl) {
		this.mContext = context;
		this.mApkUrl = apkUrl;
	}

	public void showDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_layout, null);
		view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		view.findViewById(R.id.dialog_tv_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				showProgressDialog();
				// The progress dialog is shown before the task starts, so mProgressBar is set
				// before any onProgressUpdate runs.
				new DownloadTask().execute(mApkUrl);
			}
		});
		mDialog.setContentView(view);
		mDialog.show();
	}

	private void showProgressDialog() {
		mProgressDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_prigressbar_layout, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.tasks_view);
		mProgressDialog.setContentView(view);
		// The progress dialog cannot be dismissed by the user; onPostExecute closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Downloads the apk; progress in percent. Answers the file, or null when the download failed.
	 */
	class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10 * 1000);
				// Any status other than 200 returns null, which onPostExecute reports as a
				// failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength gives -1 when the server sends no length.
				int length = conn.getContentLength();
				File dir = new File(Environment.getExternalStorageDirectory(), "jinghai");
				dir.mkdirs();
				// The file takes the URL's last path segment as its name, e.g. a path ending in
				// /app.apk saves as app.apk in the jinghai folder.
				File file = new File(dir, Uri.parse(params[0]).getLastPathSegment());
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int n;
				int count = 0;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// With an unknown length no progress is published, which also avoids dividing
					// by zero.
					if (length > 0) {
						// Bytes so far as a whole percent, e.g. 512 of 2048 gives 25.
						publishProgress(count * 100 / length);
					}
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			// Closed in both outcomes before the result is handled.
			mProgressDialog.dismiss();
			if (file == null) {
				LogToast.toast(mContext, "下载失败");
				return;
			}
			// 安装
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type routes the file to the installer.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK lets the install start even when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
