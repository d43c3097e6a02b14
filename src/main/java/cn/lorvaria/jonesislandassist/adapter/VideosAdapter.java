/*
 * Grid adapter for videos that only gives TongYongAdapter the video item layout and the ids of its
 * picture and title views; everything else is inherited.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import java.util.List;

/**
 * 视频的网格：封面（带播放图标）和标题
 */
public class VideosAdapter extends TongYongAdapter {

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, list, R.layout.video_item, R.id.iv_newsraiders_video_pic, R.id.tv_newsraiders_video_title);
	}
}
