/*
 * Grid adapter for the illustrated guide that only gives TongYongAdapter its row layout and the
 * ids of its icon and title views; everything else is inherited.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import java.util.List;

/**
 * 图鉴的网格
 */
public class TujianAdapter extends TongYongAdapter {

	public TujianAdapter(Context context, List<NewsRaiders> list) {
		super(context, list, R.layout.tujian_list_item, R.id.iv_tongyong_icon, R.id.iv_tongyong_title);
	}
}
