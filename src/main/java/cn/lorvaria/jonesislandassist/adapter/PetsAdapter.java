/*
 * Grid adapter for pets that only gives TongYongAdapter the pets row layout and the ids of its
 * icon and title views; everything else is inherited.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import java.util.List;

/**
 * 宠物的网格
 */
public class PetsAdapter extends TongYongAdapter {

	public PetsAdapter(Context context, List<NewsRaiders> list) {
		super(context, list, R.layout.pets_list_item, R.id.iv_tongyong_icon, R.id.iv_tongyong_title);
	}
}
