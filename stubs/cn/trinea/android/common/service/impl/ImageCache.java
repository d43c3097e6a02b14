package cn.trinea.android.common.service.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * 替身：trinea android-common 的图片缓存 cn.trinea.android.common.service.impl.ImageCache。
 * get 在后台线程用 HttpURLConnection 取图、解码，回到主线程设到 ImageView 上；解码后的图片
 * 按地址留在内存里。saveDataToDb 把内存里的图片存进缓存目录，initData 让下次启动先从那里取。
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 上次保存的图片所在目录 */
	private File folder;

	public void initData(Context context, String tag) {
		folder = new File(context.getCacheDir(), tag);
	}

	public void get(final String imageUrl, final ImageView imageView) {
		Bitmap bitmap = images.get(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap loaded = load(imageUrl);
					if (loaded == null) {
						return;
					}
					images.put(imageUrl, loaded);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(loaded);
						}
					});
				} catch (IOException e) {
					Log.w(TAG, "load " + imageUrl, e);
				}
			}
		}.start();
	}

	/** 先看上次保存的文件，没有再从网络取 */
	private Bitmap load(String imageUrl) throws IOException {
		File file = new File(folder, URLEncoder.encode(imageUrl, "UTF-8"));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		try {
			InputStream in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}

	/** 把内存里的图片存进缓存目录 tag 下 */
	public void saveDataToDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		dir.mkdirs();
		synchronized (images) {
			for (Map.Entry<String, Bitmap> entry : images.entrySet()) {
				try {
					OutputStream out = new FileOutputStream(new File(dir, URLEncoder.encode(entry.getKey(), "UTF-8")));
					try {
						entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.w(TAG, "save " + entry.getKey(), e);
				}
			}
		}
	}
}
