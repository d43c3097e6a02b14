/*
 * Started service that downloads an APK described by an AdverData extra and then opens the system
 * installer for it. onStartCommand works out the same save path that DownFileThread will use. If a
 * nonempty .apk is already there it installs at once; otherwise it shows a progress notification
 * and starts DownFileThread on a new thread. The thread reports through updateHandler, which
 * updates the notification with progress, and on completion points the notification at the
 * installer, stops the service and launches the install. onDestroy cancels a running download.
 */
package cn.lorvaria.jonesislandassist.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lorvaria.jonesislandassist.MainPage;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.view.MyNotification;

import java.io.File;

public class DownloadServices extends Service
{
    /**
     * Download description taken from the start intent; its URL and name drive the file path and
     * the notification title.
     */
    private AdverData data;
    private MyNotification myNotification;
    
    /**
     * These values match DownFileThread's result codes, so the handler can tell results apart from
     * progress percentages.
     */
    private final static int DOWNLOAD_COMPLETE = -2;
    private final static int DOWNLOAD_FAIL = -1;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Must equal the path DownFileThread writes to, because the completion case installs from this
     * path.
     */
    private String apkFilePath;
    private String savePath = "";
    private DownFileThread downFileThread;

    // 主线程handler，处理下载进度和下载结果
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Negative what values are results; any other value is passed to the notification as a
            // progress percentage.
            switch (msg.what)
            {
                case DOWNLOAD_COMPLETE:
                    Uri uri = Uri.fromFile(new File(apkFilePath));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Tapping the finished notification opens the installer for the downloaded
                    // file instead of the main page.
                    updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0,
                    		installIntent, 0);
                    myNotification.changeContentIntent(updatePendingIntent);
                    myNotification.notification.defaults = Notification.DEFAULT_SOUND;
                    myNotification.changeNotificationText("下载完成，请点击安装！");
                    // Stopping the service runs onDestroy, which interrupts the already finished
                    // thread; the install is still started next from this handler.
                    stopSelf();
                    installApk(apkFilePath);
                  
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    myNotification.changeNotificationText("文件下载失败！");
                    // On failure the notification keeps its failure text and the service stops
                    // without retrying.
                    stopSelf();
                  
                    break;
                default:
                    myNotification.changeProgressStatus(msg.what);
                    break;
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // Null when no download was started, e.g. when the APK already existed.
        if (downFileThread != null)
        {
            // 停止线程下载
          downFileThread.interuptThread();
        }
        // 关闭服务
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	//判断传过来的意图不为空并且取出的数据也不为空
        if (intent != null && intent.getSerializableExtra("addata")!=null)
        {
        	//取出意图中的数据
            data = (AdverData) intent.getSerializableExtra("addata");
             // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            String state = Environment.getExternalStorageState();
           
            // These path rules repeat DownFileThread's, so apkFilePath points at the file the
            // thread will write.
            if (state.equals(Environment.MEDIA_MOUNTED))//判断是否有SD卡
            {
            	//存储在SD卡中的
                savePath =
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/jonesislandassist/advertise/";
            }
            else
            {
            	//存储在手机内存中
                savePath = "/data/data/cn.lorvaria.jonesislandassist/files/";
            }
            String apkName;
            // Same name derivation as DownFileThread; a URL not ending in .apk gives the three
            // characters before its last one.
            if(data.getUrl().endsWith(".apk"))
            {
            	 apkName = data.getUrl().substring(data.getUrl().lastIndexOf("/") + 1);
            }else{
            	 apkName = data.getUrl().substring(data.getUrl().length() - 4, data.getUrl().length() - 1);
            }
            //文件存储的地址
            apkFilePath = savePath + apkName;

            // 下载安装包
   
                // 判断文件是否已经存在
                File ApkFile = new File(apkFilePath);
                // An existing nonempty .apk skips the notification and the download, and the
                // installer opens right away.
                if (ApkFile.exists()
                		&& ApkFile.length()!=0
                        && ApkFile.getAbsolutePath().endsWith(".apk"))
                {
                	//如果apk已经存在就直接安装apk
                    installApk(apkFilePath);
                }
                else
                {

                // While downloading, tapping the notification brings the main page forward;
                // SINGLE_TOP reuses it if it is already on top.
                updateIntent = new Intent(DownloadServices.this, MainPage.class);
                updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent updatePendingIntent =
                        PendingIntent.getActivity(this, 0, updateIntent, 0);

                // The notification is created only on this path, so the handler's cases rely on a
                // download having been started here.
                myNotification = new MyNotification(this, updatePendingIntent, 1);
                myNotification.showCustomizeNotification(R.drawable.icon, data.getName(),
                        R.layout.notification);
                // 开启下载线程
                    downFileThread = new DownFileThread(updateHandler,  data.getUrl());
                new Thread(downFileThread).start();
                }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 安装APK文件
     */
    private void installApk(String path)
    {
    	//创建存储apk的文件路径，使用apk文件路径
    	 File apkfile = new File(path);
         // A missing file ends without any install attempt or notice.
         if (!apkfile.exists())
         {
             return;
         }
         // 通过Intent安装APK文件
         Intent i = new Intent(Intent.ACTION_VIEW);
         // NEW_TASK is needed because the activity is started from a Service, not from an
         // Activity.
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                 "application/vnd.android.package-archive");
         //开启应用程序安装
         startActivity(i);
    }
}
