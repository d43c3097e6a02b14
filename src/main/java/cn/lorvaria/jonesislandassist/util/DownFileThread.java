/*
 * Downloads a file from a URL on whatever thread runs it. It writes the data to a .tmp file and
 * renames that file to its final name when the stream ends. External storage is used when mounted,
 * otherwise the app's files directory, and the download is skipped if a nonempty .apk already
 * exists at the target. Progress and the result reach the caller only as Handler messages, where
 * what is a percentage, DOWNLOAD_COMPLETE or DOWNLOAD_FAIL. Another thread can call interuptThread
 * to stop the read loop.
 */
package cn.lorvaria.jonesislandassist.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.lorvaria.jonesislandassist.MainApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件线程  
 * 支持sd卡和内存卡
 *
 */
public class DownFileThread implements Runnable
{
    public static final String TAG = "DownFileThread";
    private String urlStr;
    private boolean interupted = false;
    /**
     * Content length reported by the server, used as the divisor for progress; it is -1 when the
     * server gives no length.
     */
    private int length;
    /**
     * Running total of bytes read in the current download.
     */
    private int count;
    private File file;
    private Handler mHandler;
    private boolean isFinished;
    /**  下载成功 ，显示安装界面 */
    public final static int DOWNLOAD_COMPLETE = -2;
    /**  下载失败*/
    public final static int DOWNLOAD_FAIL = -1;
    private String apkFilePath = "";
    private String tmpFilePath;
    private String savePath;
    private int progress;

    /**
     * 需要放入线程中启动
     */
    public DownFileThread(Handler mHandler, String urlStr)
    {
        this.mHandler = mHandler;
        this.urlStr = urlStr;
        isFinished = false;
    }

    public boolean isFinished()
    {
        return isFinished;
    }

    /**
     * 停止线程
     */
    public void interuptThread()
    {
        // Only sets the flag; the read loop sees it after its next write and then closes the
        // streams, leaving the partial .tmp file on disk.
        interupted = true;
    }

    @Override
    @SuppressLint("NewApi")
    public void run()
    {
        try
        {
        	String apkName;
            String tmpApk;
            // Derives the final file name and the temporary name the data is written to first.
            if(urlStr.endsWith(".apk"))
            {
            	 apkName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
            	 // The temp name keeps the text before the first dot, e.g. "game.v2.apk" gives
            	 // apkName "game.v2.apk" and tmpApk "game.tmp".
            	 tmpApk = apkName.split("\\.")[0] + ".tmp";
            }else{
            	 // Takes the three characters before the last one, e.g. a URL ending in "down.php"
            	 // gives ".ph", and its temp name becomes ".ph.tmp".
            	 apkName = urlStr.substring(urlStr.length()-4, urlStr.length()-1);
            	 tmpApk = apkName + ".tmp";
            }
            // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            String state = Environment.getExternalStorageState();
           
            if (state.equals(Environment.MEDIA_MOUNTED))
            {
                savePath =
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/jonesislandassist/advertise/";
               
                file = new File(savePath);
                if (!file.exists())
                {
                    file.mkdirs();
                }

            }
            else
            {
                // The File here names the target in the app's files directory, but savePath is set
                // separately below, so the written paths come from savePath.
                file = new File(MainApplication.gApp.getFilesDir(), apkName);
                // 修改文件读写权限
                // 777
                // 代表此文件的权限,7为所有者的权限,7为同组用户的权限,7为其它用户的权限
                String command = "chmod 777 " + file;
                Runtime runtime = Runtime.getRuntime();
                try
                {
                    runtime.exec(command);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                savePath = "/data/data/cn.lorvaria.jonesislandassist/files/";
            }
            // Both paths share one directory, so the later renameTo only moves the file within
            // that folder.
            apkFilePath = savePath + apkName;
            tmpFilePath = savePath + tmpApk;

            // 下载安装包
                // 判断文件是否已经存在
                File ApkFile = new File(apkFilePath);
                // An existing nonempty .apk ends the run with no message sent, so the handler
                // hears nothing in this case.
                if (ApkFile.exists()
                		&&ApkFile.length()!=0
                        && ApkFile.getAbsolutePath().endsWith(".apk"))
                {
                    return;
                }
                File tmpFile = new File(tmpFilePath);
                // Creating the stream creates or truncates the .tmp file before any network access
                // happens.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                // A 301 or 302 status opens a second connection to the URL reported by getURL(),
                // and the length and stream are taken from that connection.
                if (conn.getResponseCode() == 301||conn.getResponseCode() == 302)
                	{
                	 	conn = (HttpURLConnection) (conn.getURL().openConnection());
                	 	 conn.connect();
                         conn.setConnectTimeout(5000);
                         conn.setReadTimeout(20000);
                         length = conn.getContentLength();
                         is = conn.getInputStream();
                	}

                count = 0;
                byte[] buf = new byte[1024];
                int times = 0;
                do
                {
                    // read returns -1 at end of stream, so on the last pass count drops by one
                    // before the loop exits.
                    int numread = is.read(buf);
                    count += numread;
                    // Integer percentage, e.g. 512000 of 1024000 bytes gives 50; an unknown length
                    // of -1 makes this negative.
                    progress = (int) (((float) count / length) * 100);
                    // 每读取768次或下载完成时通知一次进度
                    if (times >= 0x300 || progress == 100) {
						times = 0;
						 Message msg = Message.obtain();
		                 msg.what = progress;
		                 mHandler.sendMessage(msg);
						
					}
					
                   times = times +1;
                    // 下载完毕退出
                    if (numread <= 0)
                    {
                        if (tmpFile
                                .renameTo(new File(
                                		apkFilePath
                                       )))
                        {
                            // 下载完成
			                MobclickAgent.onEvent(MainApplication.gApp, "jonesislandassist005");  //友盟统计

                            // Marks the download as done; the break below is what actually leaves
                            // the loop.
                            interupted = true;
                            // 告知主线程
                            mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
                        }
                        break;
                    }
                    // Writes only the bytes actually read, which can be fewer than the 1024-byte
                    // buffer.
                    fos.write(buf, 0, numread);
                } while (!interupted); // 点击取消就停止下载
                fos.close();
                is.close();
        }
        catch (MalformedURLException e)
        {
            // 告知主线程
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // 告知主线程
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            e.printStackTrace();
        }
    }
}
