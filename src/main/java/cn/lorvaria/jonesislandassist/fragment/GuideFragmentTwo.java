/*
 * Builds the second home menu page the same way as the first. Cells layout_10 to layout_18 all
 * share this fragment as their click listener, and onClick picks the target screen for the tapped
 * id and starts it with the extras that screen expects.
 */
package cn.lorvaria.jonesislandassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvaria.jonesislandassist.BZGLPage;
import cn.lorvaria.jonesislandassist.LoveActivity;
import cn.lorvaria.jonesislandassist.NewGiftPage;
import cn.lorvaria.jonesislandassist.NewsRaidersPage;
import cn.lorvaria.jonesislandassist.PetsPage;
import cn.lorvaria.jonesislandassist.PhoneassistCollection;
import cn.lorvaria.jonesislandassist.PointSimulator;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.SpecialRedersPage;
import cn.lorvaria.jonesislandassist.TujianPage;

/**
 * 首页菜单第二页
 */
public class GuideFragmentTwo extends Fragment implements View.OnClickListener {

	/**
	 * Each id here has its own case in onClick, so adding a cell means adding both an entry here
	 * and a case below.
	 */
	private final int[] layouts = { R.id.layout_10, R.id.layout_11, R.id.layout_12, R.id.layout_13, R.id.layout_14,
			R.id.layout_15, R.id.layout_16, R.id.layout_17, R.id.layout_18 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.second_menu, container, false);
		for (int id : layouts) {
			// Each id must exist in second_menu. Otherwise findViewById returns null and this line
			// throws.
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_10: // 兵种攻略
			intent = new Intent(getActivity(), BZGLPage.class);
			break;
		case R.id.layout_11: // 新闻资讯
			intent = new Intent(getActivity(), NewsRaidersPage.class);
			// NewsRaidersPage receives the same typeid and title extras as the raiders cell on the
			// first menu page, with a different category number.
			intent.putExtra("typeid", 3704);
			intent.putExtra("title", "新闻资讯");
			break;
		case R.id.layout_12: // 新游礼包
			intent = new Intent(getActivity(), NewGiftPage.class);
			break;
		case R.id.layout_13: // 玩家交友
			intent = new Intent(getActivity(), LoveActivity.class);
			break;
		case R.id.layout_14: // 加点模拟
			intent = new Intent(getActivity(), PointSimulator.class);
			break;
		case R.id.layout_15: // 装机必备
			intent = new Intent(getActivity(), PhoneassistCollection.class);
			break;
		case R.id.layout_16: // 高手攻略
			intent = new Intent(getActivity(), SpecialRedersPage.class);
			// SpecialRedersPage also reads typename, which is passed here as the fixed string
			// arcenumid next to the category.
			intent.putExtra("typeid", 1965);
			intent.putExtra("typename", "arcenumid");
			intent.putExtra("title", "高手攻略");
			break;
		case R.id.layout_17: // 建筑图鉴
			intent = new Intent(getActivity(), TujianPage.class);
			intent.putExtra("sid", 3706);
			intent.putExtra("title", "建筑图鉴");
			break;
		case R.id.layout_18: // 资源攻略
			intent = new Intent(getActivity(), PetsPage.class);
			intent.putExtra("sid", 3710);
			intent.putExtra("title", "资源攻略");
			break;
		}
		startActivity(intent);
	}

}
