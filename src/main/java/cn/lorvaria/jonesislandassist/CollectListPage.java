/*
 * Lists the user's saved items read from the local database through CollectDao. Each onResume
 * starts a GetDataTask, which reads the list off the main thread. The task then posts a message
 * whose HandlerMission builds the adapter and toggles the empty-result text on the main looper.
 * The activity registers with AppManager on create and removes itself on destroy.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.CollectAdapter;
import cn.lorvaria.jonesislandassist.data.CollectData;
import cn.lorvaria.jonesislandassist.sqlite.CollectDao;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectListPage extends Activity {

	private ListView listView;
	private ImageView btn_back;
	private TextView tvTitle, tv_result;
	private ProgressBar proLoading;
	private CollectAdapter newsRaidersAdapter;
	private Handler messageHandler;
	private List<CollectData> collectList;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		// Bound to the main looper, so messages it handles run on the UI thread where views may be
		// touched.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Starts empty and is replaced wholesale by the DAO result in the task.
		collectList = new ArrayList<CollectData>();
		intView();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (ListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tvTitle.setText("我的收藏");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task on every resume refreshes the list after returning from other screens.
		new GetDataTask().execute();
		MobclickAgent.onPageStart("CollectListPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectListPage");
		MobclickAgent.onPause(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<CollectData>> {

		@Override
		protected List<CollectData> doInBackground(final Void... params) {
			// Written from the background thread; the exec callback below reads this field later
			// on the main thread.
			collectList = CollectDao.getInstance(CollectListPage.this).getCollectList();
			Message messagea = Message.obtain();
			// the list is shown on the main thread through the handler
			messagea.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					proLoading.setVisibility(View.GONE);
					// A new adapter is built on every load rather than updating the previous one.
					newsRaidersAdapter = new CollectAdapter(CollectListPage.this, collectList, listView, 0);
					listView.setAdapter(newsRaidersAdapter);
					// Zero items shows tv_result; one or more hides it.
					if (collectList.size() > 0) {
						tv_result.setVisibility(View.GONE);
					} else {
						tv_result.setVisibility(View.VISIBLE);
					}
				}
			};
			messageHandler.sendMessage(messagea);
			// The task defines no onPostExecute, so the UI update travels in the message above.
			return collectList;
		}

	}

}
