/*
 * Shows and posts comments for one item through the Cyan comment SDK. On each resume, loadSDk
 * loads the topic keyed by the "aid" and "title" extras. It stores the topic id in the static
 * topicId, turns comments without nested replies into maps, and gives them to AppCommentAdapter.
 * Sending needs at least 5 characters, a stored "uid" and a network connection, and a successful
 * send reloads the list. Because topicId is static, a send goes to whichever topic was loaded
 * last, or to 0 if none was loaded.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.adapter.AppCommentAdapter;
import cn.lorvaria.jonesislandassist.util.NetTool;
import com.android.volley.RequestQueue;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 评论列表
 * 
 */
public class CommentListActivity extends Activity {

	private ListView listComment;
	private ProgressDialog mProDialog;
	private CyanSdk sdk;
	private RequestQueue queue;
	private ImageView btn_back;
	private String title;
	/**
	 * Shared by all instances; set on each successful load and read by CommitCommentSdk.
	 */
	public static long topicId = 0;
	/**
	 * Formats comment creation times for display, for example as "2020-01-05 14:30".
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	/**
	 * Reused across loads and cleared on each successful response before refilling.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	private String appId;
	private int intScote;
	private EditText edtCommentContent;
	private ProgressBar barComment;
	private Button btnCommit;
	private TextView show;
	private View empeyView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_page);
		// Used only to cancel requests tagged with this activity in onStop.
		queue = MainApplication.queue;
		sdk = CyanSdk.getInstance(this);
		appId = getIntent().getStringExtra("aid");
		title = getIntent().getStringExtra("title");
		findView();
		intView();
	}

	/**
	 * 加载评论列表
	 */
	private void loadSDk() {
		if (NetTool.isConnecting(getApplicationContext())) {
			sdk.loadTopic(appId, "", title, null, 50, 1, null, "", 1, 5,
					new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestFailed(final CyanException e) {
							listComment.setVisibility(View.VISIBLE);
							barComment.setVisibility(View.GONE);
						}

						@Override
						public void onRequestSucceeded(final TopicLoadResp data) {
							// Stored before the rows are built so a later send targets this topic.
							topicId = data.topic_id;
							barComment.setVisibility(View.GONE);
							List<Comment> latest = data.comments;
							listData.clear();
							if (latest != null) {
								// getListItemData runs twice per comment. Comments that have
								// replies give null and are skipped, so three comments with one
								// reply-bearing comment yield two rows.
								for (Comment comment : latest) {
									// 获取评论的回复的数据
									if (getListItemData(comment) != null) {
										listData.add(getListItemData(comment));
									}
								}
							}
							// listData is a final, initialised field, so in practice only the size
							// test decides. With no rows, only the empty view is set and no new
							// adapter is attached.
							if (listData == null || listData.size() == 0) {
								// 无评论内容，空白页
								listComment.setEmptyView(empeyView);
							} else {
								AppCommentAdapter appListAdapter = new AppCommentAdapter(CommentListActivity.this, listData,
										listComment, appId, topicId);
								listComment.setAdapter(appListAdapter);
								listComment.setVisibility(View.VISIBLE);
								barComment.setVisibility(View.GONE);
							}
						}
					});
		} else {
			// Offline, no request is made; the list is shown as it stands and the spinner is
			// hidden.
			listComment.setVisibility(View.VISIBLE);
			barComment.setVisibility(View.GONE);
		}
	}

	// 获取评论的回复的数据
	private HashMap<String, Object> getListItemData(final Comment comment) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		// Only comments with an empty nested list become rows. "id" and "commendid" both hold
		// comment_id, and Date(long) reads create_time as milliseconds since the epoch.
		if (comment.comments.size() == 0) {
			item.put("usericon", comment.passport.img_url);
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("score", comment.score);
			item.put("commendid", comment.comment_id);
			item.put("count", comment.support_count);
			item.put("time", sdf.format(new Date(comment.create_time)));
			item.put("content", comment.content);
			item.put("from", comment.ip_location);
			item.put("reply_count", comment.reply_count);
		} else {
			item = null;
		}
		return item;
	}

	private void findView() {
		listComment = (ListView) findViewById(R.id.app_comment_list);
		barComment = (ProgressBar) findViewById(R.id.loading_tishi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		btnCommit = (Button) findViewById(R.id.btn_send);
	}

	/**
	 * 执行监听
	 */
	private void intView() {
		empeyView = findViewById(R.id.emety);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Length counts characters, so "abcd" (4) shows the toast and nothing is sent.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(getApplicationContext(), "评论最少5个字哦", Toast.LENGTH_SHORT).show();
				} else {
					CommitCommentSdk();
				}
				// Runs on both branches, so the empty view is attached whether or not a send
				// started.
				listComment.setEmptyView(empeyView);
			}

		});

	}

	/**
	 * 发布评论内容
	 */
	private void CommitCommentSdk() {
		// The dialog can be cancelled by the user; each branch below also dismisses it.
		mProDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		SharedPreferences sp = getSharedPreferences("jonesislandassist", MODE_PRIVATE);
		// A missing "uid" reads as -1 and sends the user to LoginActivity instead of posting.
		// onResume reloads when they come back.
		int userId = sp.getInt("uid", -1);
		if (userId == -1) {
			mProDialog.dismiss();
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		} else {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					// Posts to the static topicId from the last load; the other arguments are
					// fixed values.
					sdk.submitComment(topicId, edtCommentContent.getText().toString(), 0, "", 42, (float) 5, "metadata",
							new CyanRequestListener<SubmitResp>() {
								@Override
								public void onRequestSucceeded(final SubmitResp resp) {
									mProDialog.dismiss();
									Toast.makeText(CommentListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									// loadSDk is asynchronous, so the input is cleared right away,
									// before the refreshed list arrives.
									loadSDk();
									edtCommentContent.setText("");
								}

								@Override
								public void onRequestFailed(final CyanException e) {
									mProDialog.dismiss();
									Toast.makeText(getApplicationContext(), "评论失败",

									Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					mProDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT).show();
				}
			} catch (CyanException e) {
				mProDialog.dismiss();
				Toast.makeText(this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending queue requests whose tag is this activity.
		queue.cancelAll(this);
	}

	/**
	 * 获得评论列表
	 */
	private void showData() {
		loadSDk();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from LoginActivity.
		showData();
		MobclickAgent.onPageStart("CommentListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentListActivity");
	}

}
