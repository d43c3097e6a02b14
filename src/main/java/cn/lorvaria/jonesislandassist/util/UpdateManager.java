/*
 * Runs the update flow in steps that must go in order. checkAppUpdate stores the context and a
 * main-looper MessageHandler, fetches the version document on a worker thread, and hands the
 * parsed Update to onChecked on the main thread. A newer versionCode leads to the notice dialog,
 * then to the download dialog, whose worker thread streams the APK to a temporary file, renames it
 * and starts the installer. Worker threads change no views directly; each UI change is sent as a
 * HandlerMission. The singleton keeps mContext, mUpdate and the dialogs between steps, so every
 * later step depends on checkAppUpdate having run first.
 */
package cn.lorvaria.jonesislandassist.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.Update;
import cn.lorvaria.jonesislandassist.util.MessageHandler.HandlerMission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 应用程序更新：检查新版本，提示并下载安装
 */
public class UpdateManager {
	private static UpdateManager updateManager;

	private Context mContext;
	private MessageHandler mHandler;
	// 检查中的提示框
	private ProgressDialog mProDialog;
	// 下载进度
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	// 取消下载
	private boolean interceptFlag;
	private Update mUpdate;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 *
	 * @param isShowMsg 是否提示“已经是最新版本”（手动检查时）
	 * @param url       版本信息XML的地址
	 */
	public void checkAppUpdate(Context context, final boolean isShowMsg,
			final String url) {
		mContext = context;
		// A new handler for each check; the download thread's later posts reuse it.
		mHandler = new MessageHandler(Looper.getMainLooper());
		if (isShowMsg) {
			// The last argument makes the dialog cancelable, and onChecked reads a cancelled
			// dialog as the user abandoning the check.
			mProDialog = ProgressDialog.show(context, null, "正在检测，请稍后...",
					true, true);
		}
		new Thread() {
			@Override
			public void run() {
				Update update = null;
				try {
					URLConnection conn = new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// Any network or parse failure leaves update null, which onChecked reports
					// only for a manual check.
					update = Update.parse(conn.getInputStream());
				} catch (Exception e) {
					LogUtil.error(e);
				}
				final Update result = update;
				Message msg = Message.obtain();
				msg.obj = new HandlerMission() {
					@Override
					public void exec() {
						onChecked(result, isShowMsg);
					}
				};
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void onChecked(Update update, boolean isShowMsg) {
		if (mProDialog != null) {
			// 用户已取消检查
			if (!mProDialog.isShowing()) {
				mProDialog = null;
				return;
			}
			mProDialog.dismiss();
			mProDialog = null;
		}
		if (update == null) {
			if (isShowMsg) {
				showMessage("无法获取版本更新信息");
			}
		} else if (getCurrentVersionCode() < update.getVersionCode()) {
			mUpdate = update;
			showNoticeDialog();
		} else if (isShowMsg) {
			showMessage("您当前已经是最新版本");
		}
	}

	private int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showMessage(String msg) {
		new AlertDialog.Builder(mContext).setTitle("系统提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage(mUpdate.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 显示下载对话框（update_progress布局）并开始下载
	 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				}).create();
		// Only the Cancel button closes it, and that button sets the flag the download loop
		// checks.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		// Cleared before the thread starts, so a cancel from an earlier download does not stop
		// this one.
		interceptFlag = false;
		new Thread() {
			@Override
			public void run() {
				downloadApk(mUpdate.getDownloadUrl());
			}
		}.start();
	}

	private void downloadApk(String apkUrl) {
		// Both files go in the app's external "update" folder and are named by the new
		// versionName, as jonesislandassist_<versionName> with .tmp or .apk.
		File dir = mContext.getExternalFilesDir("update");
		File apkFile = new File(dir, "jonesislandassist_"
				+ mUpdate.getVersionName() + ".apk");
		File tmpFile = new File(dir, "jonesislandassist_"
				+ mUpdate.getVersionName() + ".tmp");
		try {
			URLConnection conn = new URL(apkUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(tmpFile);
			int count = 0;
			int numread;
			byte[] buf = new byte[1024];
			// The flag is checked before each 1024-byte read, so a cancel stops within one chunk;
			// every chunk also posts a progress update.
			while (!interceptFlag && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				showProgress(count, length);
			}
			fos.close();
			is.close();
			// 点击取消就停止下载
			if (interceptFlag || !tmpFile.renameTo(apkFile)) {
				return;
			}
			post(new HandlerMission() {
				@Override
				public void exec() {
					downloadDialog.dismiss();
				}
			});
			// Called on the download thread, not through post.
			installApk(apkFile);
		} catch (Exception e) {
			LogUtil.error(e);
			post(new HandlerMission() {
				@Override
				public void exec() {
					downloadDialog.dismiss();
					ToastUtils.show(mContext, "下载失败，请稍后重试");
				}
			});
		}
	}

	private void showProgress(final int count, final int length) {
		post(new HandlerMission() {
			@Override
			public void exec() {
				// getContentLength gives -1 when the server sends no length, and then only the
				// byte count is shown. With a length, 51200 of 204800 bytes gives 25 and
				// "50KB/200KB".
				if (length > 0) {
					mProgress.setProgress(count * 100 / length);
					mProgressText.setText(count / 1024 + "KB/" + length / 1024
							+ "KB");
				} else {
					mProgressText.setText(count / 1024 + "KB");
				}
			}
		});
	}

	private void post(HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		mHandler.sendMessage(msg);
	}

	/**
	 * 安装apk
	 */
	private void installApk(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity, and starting an activity from such a
		// context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
