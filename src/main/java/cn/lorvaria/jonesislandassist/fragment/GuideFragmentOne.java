/*
 * Builds the first page of the home menu, where each of nine cells opens its own screen.
 * onCreateView makes the fragment the click listener of every id in layouts. onClick maps the
 * tapped id to an Intent, adds the extras the target screen reads, and starts it.
 */
package cn.lorvaria.jonesislandassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvaria.jonesislandassist.DataListPage;
import cn.lorvaria.jonesislandassist.GiftPage;
import cn.lorvaria.jonesislandassist.NewsRaidersPage;
import cn.lorvaria.jonesislandassist.PetsPage;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.SpecialRedersPage;
import cn.lorvaria.jonesislandassist.TujianPage;
import cn.lorvaria.jonesislandassist.VidoListActivity;
import cn.lorvaria.jonesislandassist.ZhaomuActivity;
import cn.lorvaria.jonesislandassist.ZhenXingListPage;

/**
 * 首页菜单第一页
 */
public class GuideFragmentOne extends Fragment implements View.OnClickListener {

	/**
	 * These ids receive the click listener. Each one has a matching case in onClick, so a new cell
	 * needs an entry here and a case below.
	 */
	private final int[] layouts = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5,
			R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.first_menu, container, false);
		for (int id : layouts) {
			// Every id must exist in first_menu. Otherwise findViewById returns null and this call
			// throws.
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_1: // 攻略大全
			intent = new Intent(getActivity(), NewsRaidersPage.class);
			// List screens get the category as typeid plus a title, and cell 5 adds typename as
			// well. The pages behind cells 6 and 7 take sid instead of typeid.
			intent.putExtra("typeid", 3705);
			intent.putExtra("title", "攻略大全");
			break;
		case R.id.layout_2: // 数据大全
			intent = new Intent(getActivity(), DataListPage.class);
			break;
		case R.id.layout_3: // 阵型推荐
			intent = new Intent(getActivity(), ZhenXingListPage.class);
			break;
		case R.id.layout_4: // 游戏视频
			intent = new Intent(getActivity(), VidoListActivity.class);
			break;
		case R.id.layout_5: // 新手入门
			intent = new Intent(getActivity(), SpecialRedersPage.class);
			intent.putExtra("typeid", 1963);
			intent.putExtra("typename", "arcenumid");
			intent.putExtra("title", "新手入门");
			break;
		case R.id.layout_6: // 英雄图鉴
			intent = new Intent(getActivity(), TujianPage.class);
			intent.putExtra("sid", 3707);
			intent.putExtra("title", "英雄图鉴");
			break;
		case R.id.layout_7: // 雕像大全
			intent = new Intent(getActivity(), PetsPage.class);
			intent.putExtra("sid", 3708);
			intent.putExtra("title", "雕像大全");
			break;
		case R.id.layout_8: // 部落招募
			intent = new Intent(getActivity(), ZhaomuActivity.class);
			break;
		case R.id.layout_9: // 礼包大全
			intent = new Intent(getActivity(), GiftPage.class);
			break;
		}
		startActivity(intent);
	}

}
