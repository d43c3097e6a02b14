/*
 * Posts and updates one notification with a custom layout under the id given at construction.
 * showCustomizeNotification builds the notification and its RemoteViews and must run before the
 * change methods, which edit those same views and post again under the same id.
 */
package cn.lorvaria.jonesislandassist.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import cn.lorvaria.jonesislandassist.R;

/**
 * 下载进度的通知栏
 */
public class MyNotification {

	private Context mContext;
	private PendingIntent mContentIntent;
	private int mNotificationId;
	private NotificationManager mNotificationManager;
	private RemoteViews mContentView;
	/**
	 * Null until showCustomizeNotification runs.
	 */
	public Notification notification;

	public MyNotification(Context context, PendingIntent contentIntent, int id) {
		mContext = context;
		mContentIntent = contentIntent;
		mNotificationId = id;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示自定义布局的通知：图标、标题、提示与进度条
	 */
	@SuppressWarnings("deprecation")
	public void showCustomizeNotification(int icon, String title, int layoutId) {
		notification = new Notification(icon, title, System.currentTimeMillis());
		// The ongoing flag keeps the notification from being swiped away while progress runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		mContentView = new RemoteViews(mContext.getPackageName(), layoutId);
		mContentView.setImageViewResource(R.id.ivNotification, icon);
		mContentView.setTextViewText(R.id.tvTitle, title);
		mContentView.setTextViewText(R.id.tvTip, "开始下载");
		mContentView.setProgressBar(R.id.pbNotification, 100, 0, false);
		notification.contentView = mContentView;
		notification.contentIntent = mContentIntent;
		mNotificationManager.notify(mNotificationId, notification);
	}

	/**
	 * 更新进度
	 */
	public void changeProgressStatus(int progress) {
		// Example: progress 42 puts 42 into the tip text and sets the bar to 42 of 100.
		mContentView.setTextViewText(R.id.tvTip, "已下载" + progress + "%");
		mContentView.setProgressBar(R.id.pbNotification, 100, progress, false);
		mNotificationManager.notify(mNotificationId, notification);
	}

	/**
	 * 更新提示文字，通知可以划掉
	 */
	public void changeNotificationText(String text) {
		// Plain assignment replaces all flags, dropping the ongoing flag, so the notification can
		// be dismissed and closes when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mContentView.setTextViewText(R.id.tvTip, text);
		mNotificationManager.notify(mNotificationId, notification);
	}

	public void changeContentIntent(PendingIntent contentIntent) {
		// Not posted here; the new intent takes effect with the next notify from one of the other
		// methods.
		notification.contentIntent = contentIntent;
	}
}
