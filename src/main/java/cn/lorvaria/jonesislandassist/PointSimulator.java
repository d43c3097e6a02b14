/*
 * Simulates distributing bonus points across five attributes for a chosen school and level, then
 * derives stat values from them. A single click handler routes every view: the level button resets
 * all allocations and shows lv*5 free points, the per-attribute +1, +10 and -1 buttons re-read the
 * level and recompute free points before changing one counter, and the result button turns level
 * and counters into stats. The state shared across clicks is lv, the five *_add counters and
 * schoolType; lvPoint is rebuilt from them on each allocation click. Stats use whatever level was
 * last parsed.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PointSimulator extends Activity implements View.OnClickListener {

	private ImageView  btn_back;
	/**
	 * Six school selectors; setSchoolBg highlights one of them and dims the rest when given a
	 * value from 0 to 5.
	 */
	private TextView tv_fangcun, tv_datang, tv_longgong, tv_shituo, tv_putuo,
			tv_difu;
	private EditText et_level;
	private Button btn_level;
	private TextView tv_point;
	/**
	 * For each attribute, the *_add button adds one point, *_jian removes one and *_10 adds up to
	 * ten; *_level shows the entered level and *_add_point the points allocated so far.
	 */
	private Button btn_tizhi_add, btn_tizhi_jian, btn_tizhi_10;
	private TextView tv_tizhi_level, tv_tizhi_add_point;
	private Button btn_moli_add, btn_moli_jian, btn_moli_10;
	private TextView tv_moli_level, tv_moli_add_point;
	private Button btn_liliang_add, btn_liliang_jian, btn_liliang_10;
	private TextView tv_liliang_level, tv_liliang_add_point;
	private Button btn_naili_add, btn_naili_jian, btn_naili_10;
	private TextView tv_naili_level, tv_naili_add_point;
	private Button btn_minjie_add, btn_minjie_jian, btn_minjie_10;
	private TextView tv_minjie_level, tv_minjie_add_point;

	private Button btn_result;
	private TextView result_menpai, result_level;
	private TextView tvqixue, tvwulishanghai, tvfashushanghai, tvsudu,
			tvfengyinmz, tvmofa, tvwulify, tvfashufy, tvzhiliaoqd, tvdikangfy;

	/**
	 * Last level accepted by getLevel, held within 0 to 90; an empty level field leaves it
	 * unchanged.
	 */
	private int lv = 0; // 等级
	/**
	 * Free points, lv*5 minus the five allocations, rebuilt by getRestPoint before each allocation
	 * change; it goes negative if the level is lowered after allocating, e.g. 100 points spent at
	 * lv 20 then lv 10 entered gives 50-100 = -50.
	 */
	private int lvPoint = 0; // 剩余点数

	private int schoolType = 0; // 门派类型,0为方寸，1为大唐，2为龙宫，3为狮驼，4为普陀，5为地府

	/**
	 * Allocation counters never drop below zero: -1 only decrements a positive count, and +1/+10
	 * only add while free points are positive.
	 */
	private int tizhi_add = 0; // 体质分配点
	private int moli_add = 0;
	private int liliang_add = 0;
	private int naili_add = 0;
	private int minjie_add = 0;

	/**
	 * Ordinals 0 to 5 match the schoolType values and the case numbers in setSchoolBg and
	 * setResult, so reordering constants changes which school a selector picks.
	 */
	private enum enumSchoolType {
		FANGCUN, DATANG, LONGGONG, SHITUO, PUTUO, DIGU;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findViewById searches the current
		// content view; without it the lookups return null and registering listeners throws.
		setContentView(R.layout.pointsimulator);
		findView();

	}

	private void findView() {
		btn_back = (ImageView ) findViewById(R.id.btn_back);
		tv_fangcun = (TextView) findViewById(R.id.tv_fangcun);
		tv_datang = (TextView) findViewById(R.id.tv_datang);
		tv_longgong = (TextView) findViewById(R.id.tv_longgong);
		tv_shituo = (TextView) findViewById(R.id.tv_shituo);
		tv_putuo = (TextView) findViewById(R.id.tv_putuo);
		tv_difu = (TextView) findViewById(R.id.tv_difu);
		et_level = (EditText) findViewById(R.id.et_level);
		btn_level = (Button) findViewById(R.id.btn_level);
		tv_point = (TextView) findViewById(R.id.tv_point);

		btn_tizhi_add = (Button) findViewById(R.id.btn_tizhi_add);
		btn_tizhi_jian = (Button) findViewById(R.id.btn_tizhi_jian);
		btn_tizhi_10 = (Button) findViewById(R.id.btn_tizhi_10);
		tv_tizhi_level = (TextView) findViewById(R.id.tv_tizhi_level);
		tv_tizhi_add_point = (TextView) findViewById(R.id.tv_tizhi_add_point);

		btn_moli_add = (Button) findViewById(R.id.btn_moli_add);
		btn_moli_jian = (Button) findViewById(R.id.btn_moli_jian);
		btn_moli_10 = (Button) findViewById(R.id.btn_moli_10);
		tv_moli_level = (TextView) findViewById(R.id.tv_moli_level);
		tv_moli_add_point = (TextView) findViewById(R.id.tv_moli_add_point);

		btn_liliang_add = (Button) findViewById(R.id.btn_liliang_add);
		btn_liliang_jian = (Button) findViewById(R.id.btn_liliang_jian);
		btn_liliang_10 = (Button) findViewById(R.id.btn_liliang_10);
		tv_liliang_level = (TextView) findViewById(R.id.tv_liliang_level);
		tv_liliang_add_point = (TextView) findViewById(R.id.tv_liliang_add_point);

		btn_naili_add = (Button) findViewById(R.id.btn_naili_add);
		btn_naili_jian = (Button) findViewById(R.id.btn_naili_jian);
		btn_naili_10 = (Button) findViewById(R.id.btn_naili_10);
		tv_naili_level = (TextView) findViewById(R.id.tv_naili_level);
		tv_naili_add_point = (TextView) findViewById(R.id.tv_naili_add_point);

		btn_minjie_add = (Button) findViewById(R.id.btn_minjie_add);
		btn_minjie_jian = (Button) findViewById(R.id.btn_minjie_jian);
		btn_minjie_10 = (Button) findViewById(R.id.btn_minjie_10);
		tv_minjie_level = (TextView) findViewById(R.id.tv_minjie_level);
		tv_minjie_add_point = (TextView) findViewById(R.id.tv_minjie_add_point);
		btn_result = (Button) findViewById(R.id.btn_result);

		result_menpai = (TextView) findViewById(R.id.result_menpai);
		result_level = (TextView) findViewById(R.id.result_level);
		tvqixue = (TextView) findViewById(R.id.tvqixue);
		tvwulishanghai = (TextView) findViewById(R.id.tvwulishanghai);
		tvfashushanghai = (TextView) findViewById(R.id.tvfashushanghai);
		tvsudu = (TextView) findViewById(R.id.tvsudu);
		tvfengyinmz = (TextView) findViewById(R.id.tvfengyinmz);
		tvmofa = (TextView) findViewById(R.id.tvmofa);
		tvwulify = (TextView) findViewById(R.id.tvwulify);
		tvfashufy = (TextView) findViewById(R.id.tvfashufy);
		tvzhiliaoqd = (TextView) findViewById(R.id.tvzhiliaoqd);
		tvdikangfy = (TextView) findViewById(R.id.tvdikangfy);

		// Every clickable view uses this activity as listener, so onClick dispatches on the view
		// id.
		btn_back.setOnClickListener(this);
		tv_fangcun.setOnClickListener(this);
		tv_datang.setOnClickListener(this);
		tv_longgong.setOnClickListener(this);
		tv_shituo.setOnClickListener(this);
		tv_putuo.setOnClickListener(this);
		tv_difu.setOnClickListener(this);
		btn_level.setOnClickListener(this);

		btn_tizhi_add.setOnClickListener(this);
		btn_tizhi_jian.setOnClickListener(this);
		btn_tizhi_10.setOnClickListener(this);
		btn_moli_add.setOnClickListener(this);
		btn_moli_jian.setOnClickListener(this);
		btn_moli_10.setOnClickListener(this);

		btn_liliang_add.setOnClickListener(this);
		btn_liliang_jian.setOnClickListener(this);
		btn_liliang_10.setOnClickListener(this);

		btn_naili_add.setOnClickListener(this);
		btn_naili_jian.setOnClickListener(this);
		btn_naili_10.setOnClickListener(this);

		btn_minjie_add.setOnClickListener(this);
		btn_minjie_jian.setOnClickListener(this);
		btn_minjie_10.setOnClickListener(this);

		btn_result.setOnClickListener(this);


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Each school selector passes its enum ordinal to setSchoolBg, which stores it in
		// schoolType and updates the highlight and label.
		case R.id.tv_fangcun:
			schoolType = 0;
			setSchoolBg(enumSchoolType.FANGCUN.ordinal());
			break;
		case R.id.tv_datang:
			setSchoolBg(enumSchoolType.DATANG.ordinal());
			break;
		case R.id.tv_longgong:
			setSchoolBg(enumSchoolType.LONGGONG.ordinal());
			break;
		case R.id.tv_shituo:
			setSchoolBg(enumSchoolType.SHITUO.ordinal());
			break;
		case R.id.tv_putuo:
			setSchoolBg(enumSchoolType.PUTUO.ordinal());
			break;
		case R.id.tv_difu:
			setSchoolBg(enumSchoolType.DIGU.ordinal());
			break;
		case R.id.btn_level:
			setLevelAttribute();
			break;

		// +10 pattern, repeated for each attribute: recompute free points, then add at most ten,
		// capped at what is free. Example: lv 3 gives 15 points; with 8 already on this attribute,
		// 7 are free, so all 7 are added and 0 remain.
		case R.id.btn_tizhi_10:
			getRestPoint();
			// Nothing free: leave before touching any view.
			if (lvPoint == 0) {
				return;
			}
			// With negative free points the allocation is left alone and only the two views
			// refresh.
			if (lvPoint > 0) {
				if (10 >= lvPoint) {
					tizhi_add = tizhi_add + lvPoint;
					lvPoint = 0;
				} else {
					tizhi_add = tizhi_add + 10;
					lvPoint = lvPoint - 10;
				}
			}
			tv_tizhi_add_point.setText(tizhi_add + "");
			tv_point.setText(lvPoint + "");
			break;
		// -1 pattern: refunds one point while this attribute holds any; at zero the count stays
		// zero and the views just refresh.
		case R.id.btn_tizhi_jian:
			getRestPoint();
			if (tizhi_add > 0) {
				tizhi_add = tizhi_add - 1;
				lvPoint = lvPoint + 1;
			} else {
				tizhi_add = 0;
			}
			tv_tizhi_add_point.setText(tizhi_add + "");
			tv_point.setText(lvPoint + "");
			break;
		// +1 pattern: moves one free point onto this attribute when at least one is free.
		case R.id.btn_tizhi_add:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				tizhi_add = tizhi_add + 1;
				lvPoint = lvPoint - 1;
			} else {
				// Reached only with negative free points; the allocation count is not changed
				// here.
				if (tizhi_add == lvPoint) {
					lvPoint = 0;
				}
			}
			tv_tizhi_add_point.setText(tizhi_add + "");
			tv_point.setText(lvPoint + "");
			break;

		// Same +10, -1 and +1 rules as above, applied to moli_add.
		case R.id.btn_moli_10:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				if (10 >= lvPoint) {
					moli_add = moli_add + lvPoint;
					lvPoint = 0;
				} else {
					moli_add = moli_add + 10;
					lvPoint = lvPoint - 10;
				}
			}
			tv_moli_add_point.setText(moli_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_moli_jian:
			getRestPoint();
			if (moli_add > 0) {
				moli_add = moli_add - 1;
				lvPoint = lvPoint + 1;
			} else {
				moli_add = 0;
			}
			tv_moli_add_point.setText(moli_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_moli_add:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				moli_add = moli_add + 1;
				lvPoint = lvPoint - 1;
			} else {
				if (moli_add == lvPoint) {
					lvPoint = 0;
				}
			}
			tv_moli_add_point.setText(moli_add + "");
			tv_point.setText(lvPoint + "");
			break;

		// Same rules again, applied to liliang_add.
		case R.id.btn_liliang_10:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				if (10 >= lvPoint) {
					liliang_add = liliang_add + lvPoint;
					lvPoint = 0;
				} else {
					liliang_add = liliang_add + 10;
					lvPoint = lvPoint - 10;
				}
			}
			tv_liliang_add_point.setText(liliang_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_liliang_jian:
			getRestPoint();
			if (liliang_add > 0) {
				liliang_add = liliang_add - 1;
				lvPoint = lvPoint + 1;
			} else {
				liliang_add = 0;
			}
			tv_liliang_add_point.setText(liliang_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_liliang_add:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				liliang_add = liliang_add + 1;
				lvPoint = lvPoint - 1;
			} else {
				if (liliang_add == lvPoint) {
					lvPoint = 0;
				}
			}
			tv_liliang_add_point.setText(liliang_add + "");
			tv_point.setText(lvPoint + "");
			break;

		// Same rules again, applied to naili_add.
		case R.id.btn_naili_10:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				if (10 >= lvPoint) {
					naili_add = naili_add + lvPoint;
					lvPoint = 0;
				} else {
					naili_add = naili_add + 10;
					lvPoint = lvPoint - 10;
				}
			}
			tv_naili_add_point.setText(naili_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_naili_jian:
			getRestPoint();
			if (naili_add > 0) {
				naili_add = naili_add - 1;
				lvPoint = lvPoint + 1;
			} else {
				naili_add = 0;
			}
			tv_naili_add_point.setText(naili_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_naili_add:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				naili_add = naili_add + 1;
				lvPoint = lvPoint - 1;
			} else {
				if (naili_add == lvPoint) {
					lvPoint = 0;
				}
			}
			tv_naili_add_point.setText(naili_add + "");
			tv_point.setText(lvPoint + "");
			break;

		// Same rules again, applied to minjie_add.
		case R.id.btn_minjie_10:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				if (10 >= lvPoint) {
					minjie_add = minjie_add + lvPoint;
					lvPoint = 0;
				} else {
					minjie_add = minjie_add + 10;
					lvPoint = lvPoint - 10;
				}
			}
			tv_minjie_add_point.setText(minjie_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_minjie_jian:
			getRestPoint();
			if (minjie_add > 0) {
				minjie_add = minjie_add - 1;
				lvPoint = lvPoint + 1;
			} else {
				minjie_add = 0;
			}
			tv_minjie_add_point.setText(minjie_add + "");
			tv_point.setText(lvPoint + "");
			break;
		case R.id.btn_minjie_add:
			getRestPoint();
			if (lvPoint == 0) {
				return;
			}
			if (lvPoint > 0) {
				minjie_add = minjie_add + 1;
				lvPoint = lvPoint - 1;
			} else {
				if (minjie_add == lvPoint) {
					lvPoint = 0;
				}
			}
			tv_minjie_add_point.setText(minjie_add + "");
			tv_point.setText(lvPoint + "");
			break;
		// Uses the level from the last parse; the level field is not read again here.
		case R.id.btn_result:
			setResult();
			break;
		}
	}

	/** 根据等级和加点情况实时计算剩余点数 **/
	private void getRestPoint() {
		// Re-reads the level field first, so an edited level counts even without pressing the
		// level button. Example: lv 10 with allocations 12, 0, 8, 0, 0 gives 50-20 = 30 free.
		getLevel();
		lvPoint = lv * 5
				- (tizhi_add + moli_add + liliang_add + naili_add + minjie_add);
	}

	/** 五种属性初始等级分析 **/
	private void setLevelAttribute() {
		// If the field is empty lv keeps its old value, and if it is invalid lv becomes 0, so the
		// pool below follows from that.
		getLevel();
		lvPoint = lv * 5;
		tv_point.setText(lvPoint + "");
		tv_tizhi_level.setText(lv + "");
		tv_moli_level.setText(lv + "");
		tv_liliang_level.setText(lv + "");
		tv_naili_level.setText(lv + "");
		tv_minjie_level.setText(lv + "");
		tv_tizhi_add_point.setText("0");
		tv_moli_add_point.setText("0");
		tv_liliang_add_point.setText("0");
		tv_naili_add_point.setText("0");
		tv_minjie_add_point.setText("0");
		// The full pool is shown above before lvPoint is zeroed; each allocation click rebuilds
		// lvPoint through getRestPoint, so this zero never drives a decision.
		lvPoint = 0;
		tizhi_add = 0;
		moli_add = 0;
		liliang_add = 0;
		naili_add = 0;
		minjie_add = 0;
	}

	/**
	 * Parses the level field into lv, accepting 0 to 90. Empty text shows a prompt and leaves lv
	 * as it was; text that is not an integer, or a value outside the range, sets lv to 0 and shows
	 * the max-level message. Example: "95" parses to 95, fails the range check and becomes 0.
	 */
	private void getLevel() {
		String level = et_level.getText().toString();
		if (level.equals("")) {
			Toast.makeText(PointSimulator.this, "请输入游戏等级！", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				lv = Integer.valueOf(level);
			} catch (NumberFormatException e) {
				lv = -1; // 不是整数(太长或只有符号)：按超过最高等级处理
			}
			if (lv < 0 || lv > 90) {
				lv = 0;
				Toast.makeText(PointSimulator.this, "最高等级为90级！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/**
	 * 门派选择
	 * 
	 * @param type
	 */
	private void setSchoolBg(int type) {
		// The value is stored before the switch, so schoolType keeps whatever is passed even
		// outside 0 to 5, in which case no view changes.
		schoolType = type;
		switch (schoolType) {
		// Each case gives the chosen selector the selected colour, resets the other five to the
		// unselected colour and writes that school's name to result_menpai.
		case 0:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			result_menpai.setText("方寸");
			break;
		case 1:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			result_menpai.setText("大唐");
			break;
		case 2:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			result_menpai.setText("龙宫");
			break;
		case 3:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			result_menpai.setText("狮驼");
			break;
		case 4:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			result_menpai.setText("普陀");
			break;
		case 5:
			tv_fangcun.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_datang.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_longgong.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_shituo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_putuo.setBackgroundColor(getResources().getColor(
					R.color.type_more_color));
			tv_difu.setBackgroundColor(getResources().getColor(
					R.color.phoneassist_button_sel));
			result_menpai.setText("地府");
			break;
		}
	}

	/**
	 * Turns lv and the five allocations into stats with linear formulas, each a fixed base plus a
	 * per-level part plus a per-point part. Example: lv 10 with tizhi_add 5 gives qixue 200+80+40
	 * = 320, and mofa uses the same shape with weight 5 on lv and moli_add.
	 */
	private void setResult() {
		/* 计算结果 */
		int qixue = 200 + lv * 8 + tizhi_add * 8;
		int mofa = 200 + lv * 5 + moli_add * 5;
		int wulish = 100 + lv * 1 + liliang_add * 1;
		// Fractional stats are computed in double and narrowed to float; the text uses float's
		// string form, e.g. lv 10 and naili_add 0 give 50+22 = 72.0.
		float wulify = (float) (50 + lv * 2.2 + naili_add * 2.2);
		int fashush = 80 + lv * 1 + moli_add * 1;
		// fashufy takes tizhi_add at 0.4, moli_add at 1, liliang_add at 0.6 and naili_add at 0.2;
		// minjie_add does not count toward it.
		float fashufy = (float) (40 + lv * 2.2 + tizhi_add * 0.4 + moli_add
				* 1 + liliang_add * 0.6 + naili_add * 0.2);
		// sudu weighs minjie_add at 1.5 and the three other non-moli counters at 0.2. Example: lv
		// 10 with all 50 points on minjie_add gives 10+21+75 = 106.0.
		float sudu = (float) (10 + lv * 2.1 + tizhi_add * 0.2 + liliang_add
				* 0.2 + naili_add * 0.2 + minjie_add * 1.5);

		/* 为界面的TextView赋值 */
		tvqixue.setText(qixue + "");
		// Integer stats are shown with plain decimal text; the float ones keep a decimal part such
		// as ".0".
		tvwulishanghai.setText(wulish + "");
		tvfashushanghai.setText(fashush + "");
		tvsudu.setText(sudu + "");
		tvmofa.setText(mofa + "");
		tvwulify.setText(wulify + "");
		tvfashufy.setText(fashufy + "");

		// Rewrites the school label from schoolType using the same names setSchoolBg sets; a value
		// outside 0 to 5 leaves the label as it was.
		result_level.setText(lv + "");
		switch (schoolType) {
		case 0:
			result_menpai.setText("方寸");
			break;
		case 1:
			result_menpai.setText("大唐");
			break;
		case 2:
			result_menpai.setText("龙宫");
			break;
		case 3:
			result_menpai.setText("狮驼");
			break;
		case 4:
			result_menpai.setText("普陀");
			break;
		case 5:
			result_menpai.setText("地府");
			break;
		}
	}

	
}
