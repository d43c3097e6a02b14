/*
 * Shows a feedback chat screen backed by the Umeng feedback SDK's default Conversation, listing a
 * fixed welcome message followed by the conversation's replies. onCreate binds the views, then
 * takes the conversation from a FeedbackAgent, then attaches the list adapter and runs one sync.
 * Sending a message adds a user reply to the same conversation and syncs again. Both sync
 * callbacks only tell the adapter to redraw, and the adapter reads the conversation's reply list
 * directly on every call. onResume and onPause report page start and end to Umeng analytics.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.List;

public class FeedBackActivity extends Activity {
	private static final String TAG = FeedBackActivity.class.getName();
	
	private FeedbackAgent agent;
	private Conversation defaultConversation;
	private ReplyListAdapter adapter;

	private EditText userReplyContentEdit;
	private ListView replyListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_activity_conversation);
		this.initView();

		this.agent = new FeedbackAgent(this);

		// 开发指南中描述的接口， 所有的操作都围绕Conversation对象进行。
		this.defaultConversation = this.agent.getDefaultConversation();

		// The conversation must be assigned before the adapter is attached, because the adapter's
		// getCount and getView read defaultConversation directly.
		this.adapter = new ReplyListAdapter(this);
		this.replyListView.setAdapter(this.adapter);

		// One sync on open; the listener in sync redraws the list when replies are sent or
		// received.
		this.sync();
	}

	private void initView() {
		this.replyListView = (ListView)this.findViewById(R.id.umeng_fb_reply_list);
		this.userReplyContentEdit = (EditText)this.findViewById(R.id.umeng_fb_reply_content);
		// Moves the hint into the view's tag when the field gains focus and blanks it, then
		// restores it from that tag when focus is lost, so the hint is hidden only while typing.
		this.userReplyContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FeedBackActivity.this.userReplyContentEdit.setHint(FeedBackActivity.this.userReplyContentEdit.getTag()
							.toString());
				} else {
					String hint = FeedBackActivity.this.userReplyContentEdit.getHint().toString();
					FeedBackActivity.this.userReplyContentEdit.setTag(hint);
					FeedBackActivity.this.userReplyContentEdit.setHint("");
				}
			}
		});
		this.findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		this.findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Surrounding whitespace is trimmed, so input made only of spaces counts as empty
				// and gets the toast instead of being sent.
				String content = FeedBackActivity.this.userReplyContentEdit.getEditableText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(FeedBackActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				} else {
					FeedBackActivity.this.userReplyContentEdit.getEditableText().clear();
					// The reply is added to the conversation before sync runs, so that sync call
					// can carry it; the list redraws from the listener callbacks.
					FeedBackActivity.this.defaultConversation.addUserReply(content);
					FeedBackActivity.this.sync();
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (imm != null) {  
						imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0); //强制隐藏键盘  
					}
				}
			}
		});
		
		this.replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Last state passed to onScrollStateChanged, read in onScroll to tell a fling from
			// other scrolling.
			private int mScrollState;

			/** 
			 * OnScrollListener.SCROLL_STATE_IDLE 滚动停止 
			 * OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 正在被触摸的时候 
			 * OnScrollListener.SCROLL_STATE_FLING 开始滚动->松手 
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(mScrollState == SCROLL_STATE_FLING){
					// 开始滚动->松手
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}
		});
	}

	/**
	 * Both callbacks just call notifyDataSetChanged, because the adapter takes its data straight
	 * from defaultConversation rather than from the lists passed in.
	 */
	void sync() {
		Conversation.SyncListener listener = new Conversation.SyncListener() {

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				FeedBackActivity.this.adapter.notifyDataSetChanged();
			}

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				FeedBackActivity.this.adapter.notifyDataSetChanged();
			}
		};
		this.defaultConversation.sync(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and resume/pause must stay paired with onPause so the analytics page time
		// is closed.
		MobclickAgent.onPageStart("FeedBackActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity"); 
		MobclickAgent.onPause(this);
	}


	/**
	 * Row 0 is always a welcome message, and row n (n ≥ 1) is reply n−1 of the conversation.
	 * DevReply rows go left on a gray background, and other replies go right on a green one.
	 */
	class ReplyListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;

		public ReplyListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			List<Reply> replyList = FeedBackActivity.this.defaultConversation.getReplyList();
			// The extra row is the welcome message: with 3 replies the count is 4 (row 0 welcome,
			// rows 1–3 are replies 0–2), and a null list still gives the single welcome row.
			return replyList == null ? 1 : replyList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return FeedBackActivity.this.defaultConversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder hold = null;
			if (view == null) {
				view = this.mInflater.inflate(R.layout.fb_list_item, null);
				hold = new ViewHolder();
				hold.replyContent = (TextView) view.findViewById(R.id.umeng_fb_reply_content);
				hold.replyDate = (TextView) view.findViewById(R.id.umeng_fb_reply_date);
				view.setTag(hold);
			} else {
				hold = (ViewHolder) view.getTag();
			}

			// 第一条固定为开发者的欢迎语
			Reply reply;
			// The welcome DevReply is built again by reflection on every bind of row 0, not
			// cached.
			if (position == 0) {
				reply = createInitDevReply(
						"你好，我是产品经理，欢迎您给我们提供产品使用感受和建议，还可以加入玩家群：123456789。");
			} else {
				reply = FeedBackActivity.this.defaultConversation.getReplyList().get(position-1);
			}

	         RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// A null reply only happens when createInitDevReply fails; the row is then returned
			// without rebinding its views.
			if (reply != null) {
				if (reply instanceof DevReply) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					hold.replyContent.setLayoutParams(lp);
					hold.replyContent.setBackgroundResource(R.drawable.fb_gray_bg);
				} else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					hold.replyContent.setLayoutParams(lp);
					hold.replyContent.setBackgroundResource(R.drawable.fb_green_bg);
				}
				
				// Row 0 hides the date and shows the fixed welcome text; every other row shows the
				// reply's time and content.
				if (position == 0 && reply instanceof DevReply) {
					hold.replyDate.setVisibility(View.GONE);
					hold.replyContent.setText("你好，我是产品经理，欢迎您给我们提供产品使用感受和建议，还可以加入玩家群：123456789。");
				} else {
					hold.replyDate.setVisibility(View.VISIBLE);
					// Formats with the default locale's date-time style.
					hold.replyDate.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
					hold.replyContent.setText(reply.getContent());
				}
			}
			return view;
		}

		class ViewHolder {

			TextView replyContent;
			TextView replyDate;
		}

		// DevReply 的构造函数不公开，通过反射创建
		private DevReply createInitDevReply(String content) {
			// Looks up the five-String constructor and calls it with setAccessible(true); any
			// exception is printed and null is returned.
			DevReply reply = null;
			try {
				Class<DevReply> c = DevReply.class;
				Constructor<DevReply> constructor = c.getDeclaredConstructor(String.class,
						String.class,
						String.class,
						String.class, 
						String.class);
				constructor.setAccessible(true);
				reply = constructor.newInstance(content, 
						"appkey",
						"userid", 
						"feedback_id", 
						"user_name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return reply;
		}
	}
}
