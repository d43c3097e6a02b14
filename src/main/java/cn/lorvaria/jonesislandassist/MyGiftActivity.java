/*
 * Shows the signed-in user's saved gift card numbers in a pull-to-refresh list, fetched from the
 * server ten per page and extended page by page through the list's bottom button. GetDataTask
 * queues a Volley GET for the current pageNo, and its response callback wraps the UI update in a
 * HandlerMission sent to the main-looper handler, which updates giftDataList, the adapter and the
 * paging flags. A long press on a row opens a copy/delete menu: copy puts the card number on the
 * clipboard, and delete asks the server and removes the row locally only when the server reports
 * success. pageNo and next are shared by every load, and a pull-down resets pageNo to 1 before
 * reloading.
 */
package cn.lorvaria.jonesislandassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.adapter.MyGiftAdapter;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的礼包页
 */
public class MyGiftActivity extends Activity {
	
	private ImageView backBtn;
	private DropDownListView listView;
	private RelativeLayout layout_noresult;      //无结果
	private MyGiftAdapter myGiftAdapter;
	private ProgressBar progressBar;		//正在加载
	
	private List<GiftData>giftDataList;
	private RequestQueue queue;
	
	private SharedPreferences preferences;
	/**
	 * Read from preferences in onCreate; -1 when no uid is stored, and sent as-is in every
	 * request.
	 */
	private int uid=-1;
	/**
	 * Index 0 is copy and index 1 is delete, matching the which checks in the menu listener.
	 */
	private final String []copyOrdelItem={"复制","删除"};
	/**
	 * 1-based page asked for next; raised only after a non-empty page arrives while next is true,
	 * and reset to 1 on pull-down.
	 */
	private int pageNo = 1;
	/**
	 * Server's more-pages flag (object[0]) from the latest response; it picks the branch taken in
	 * the UI update.
	 */
	private boolean next = false ;
	/**
	 * Built on the main looper; the network callbacks wrap their UI work in a HandlerMission and
	 * send it here.
	 */
	private Handler messageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_activity);
		preferences=getSharedPreferences("jonesislandassist",MODE_PRIVATE);
		uid=preferences.getInt("uid",-1);
		messageHandler=new MessageHandler(Looper.getMainLooper());
		// Shared Volley queue held by MainApplication; both request methods add to it.
		queue = MainApplication.queue;
		// Starts empty; the first load either replaces this list or fills it.
		giftDataList=new ArrayList<GiftData>();
		findView();
		initView();
		// The first load counts as a drop-down load, so it sets the adapter and wires the bottom
		// load-more button.
		new GetDataTask(true).execute();							 //异步加载数据

		// Registers with AppManager; onDestroy calls finishActivity to match.
		AppManager.getAppManager().addActivity(this);
	}
	/**
	 * 加载控件
	 */
	private void findView(){
		backBtn=(ImageView)findViewById(R.id.btn_back);
		listView=(DropDownListView)findViewById(R.id.mycard_gift_list_view);
		progressBar=(ProgressBar)findViewById(R.id.loading_tishi);
		layout_noresult=(RelativeLayout)findViewById(R.id.mycard_none_result_layout);
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//长按控件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				 // The card is fixed here and captured by both dialogs, so the menu acts on the
				 // row that was pressed.
				 final GiftData data;
				  if(listView.getHeaderViewsCount()==0){//如果没有设置头部，那么第一个item的位置就等于内部适配器点的位置
					   data= giftDataList.get(position);
				  }else{                                //否则，头部占一个位置，内部适配器就应该就应该减一
					   data= giftDataList.get(position-1);
				  }
				   AlertDialog ad = new AlertDialog.Builder(MyGiftActivity.this)
				   .setItems(copyOrdelItem, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
						   if(which == 0){        //复制礼包卡号
							copyCardNo(data);
						   }else{                 //删除礼包卡号
							   
							   //弹出删除确认对话框
							   new AlertDialog.Builder(MyGiftActivity.this)
								   .setIcon(R.drawable.float_icon)
								   .setTitle("温馨提示")
								   .setMessage("您确定要删除此礼包卡号?")
								   .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
								    @Override 
								    public void onClick(DialogInterface dialog, int which) { 
									  if(listView.getHeaderViewsCount()==0){//如果没有设置头部，那么第一个item的位置就等于内部适配器点的位置
											 // The server id picks the card to delete, and the
											 // header-adjusted index is what the success callback
											 // removes from giftDataList.
											 getcardDelete(data.getId(), position);
									  }else{                                //否则，头部占一个位置，内部适配器就应该就应该减一
										   getcardDelete(data.getId(), position-1);
									  }
								     }
								   })
								   .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
								    @Override 
								    public void onClick(DialogInterface dialog, int which) { 
								      dialog.dismiss(); 
								     }
								   }).show();
							   
							   
						   }
					   }
				   })
				   .setInverseBackgroundForced(true).create();
				   ad.show();
				// Returning true consumes the long press, so no ordinary item click follows.
				return true;
			}
		});
		
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// GetDataTask reads pageNo when it builds its URL, so it must be reset before the
				// task runs.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}
	
	protected void onPause() {
		super.onPause();
		// Page tracking uses the same name as onPageStart in onResume so the two calls pair up.
		MobclickAgent.onPageEnd("MyGiftActivity"); 
	    MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGiftActivity"); 
	    MobclickAgent.onResume(this);
	}
	
	/**
	 * 复制礼包卡号到粘贴板
	 * @param data
	 */
	@SuppressLint("NewApi")
	public void copyCardNo(GiftData data) {
		// ClipData and android.content.ClipboardManager need API 11; older devices use the text
		// ClipboardManager instead.
		if (Build.VERSION.SDK_INT >= 11){
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
			// "cardNo" is only the clip's label; the copied text is the card number itself.
			ClipData cd = ClipData.newPlainText("cardNo", data.getCardNo());  
        	cm.setPrimaryClip(cd);  
        	Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
         } else {
        	android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
        	cm.setText(data.getCardNo());
        	Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * 删除单个礼包卡号
	 * @param appId
	 * @param position
	 */
	private void getcardDelete(int appId, final int position) {
		 String url =NetAddress.cardDelete(new String[][] { { "uid", String.valueOf(uid) }, { "id", String.valueOf(appId) } });
		 JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			 @Override
			 public void onResponse(JSONObject response) {
				   // This overload of NetAddress.cardDelete turns the JSON reply into a success
				   // flag.
				   boolean status=NetAddress.cardDelete(response);
				   String msg;
				  if(status){
					  msg="礼包卡号删除成功";
					  // In both load branches the adapter was built on this same list object, so
					  // removing here and notifying is enough to drop the row.
					  giftDataList.remove(position);
					  myGiftAdapter.notifyDataSetChanged();
				  }else{
					  msg="礼包卡号删除失败";
				  }
				  Message message = Message.obtain();
				  message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					
					Toast.makeText(MyGiftActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message errorMessage = Message.obtain();
				  errorMessage.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(MyGiftActivity.this,"没有攻略");
					}
				};
				 messageHandler.sendMessage(errorMessage);
			}
		}){
			// 2000 ms first timeout, up to 10 retries, multiplier 1.0; Volley adds timeout ×
			// multiplier on each retry, so attempts wait 2 s, 4 s, 8 s and so on.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		// Lets Volley keep the response in its cache.
		jrequest.setShouldCache(true);
		queue.add(jrequest);
	}
	
	/**
	 * 子类GetDataTask.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<GiftData>> {

		/**
		 * True for the first load and pull-downs, which replace the list and adapter; false for
		 * bottom-button loads, which append.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<GiftData> doInBackground(Void... params) {
			// Uses uid, the current pageNo and a page size of 10.
			String raidersURL =NetAddress.getMyCard(new String[][] { { "uid", String.valueOf(uid) }, { "page", pageNo+"" },{"pagesize","10"} });
	        // doInBackground only queues the request and returns at once; the page is applied
	        // later in the callbacks.
	        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					  // object[0] is the has-more flag and object[1] is this page's GiftData list.
					  Object [] object =NetAddress.getMyCardData(response);
					   next = (Boolean) object[0];
			        	Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void exec() {
								// Example: a drop-down load returns next true with 10 items, so
								// pageNo goes 1→2, the list is replaced and the bottom button
								// later asks for page 2 and appends it.
								if (next) {
									if (object[1] != null && ((List<GiftData>) object[1]).size() > 0) {
										pageNo++;
										if (isDropDown) {
											listView.setDropDownStyle(true);
											listView.setOnBottomStyle(true);
											// The bottom button is wired only on drop-down loads;
											// each click starts an append load that uses the
											// already raised pageNo.
											listView.setOnBottomListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													new GetDataTask(false).execute();
												}
											});
											giftDataList= (List<GiftData>) object[1];
											myGiftAdapter = new MyGiftAdapter(MyGiftActivity.this, (List<GiftData>) object[1],listView);														
											listView.setAdapter(myGiftAdapter);
											// Time shown in the drop-down header, as month-day
											// hour:minute:second.
											SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
											String t = format.format(new Date());
											listView.onDropDownComplete("更新于" + t);
										    
										} else {
											giftDataList.addAll((List<GiftData>) object[1]);
											myGiftAdapter.notifyDataSetChanged();
											listView.onBottomComplete();
										}
									} else {
										// next is set but the page is empty, so paging stops and
										// the no-result layout is shown.
										listView.setHasMore(false);
										listView.onBottomComplete();
										layout_noresult.setVisibility(View.VISIBLE);
									}
								} else {
									 // Last page: a drop-down load clears the old items first and
									 // an append load keeps them; either way a new adapter is
									 // built on giftDataList.
									 if (isDropDown) {
										 giftDataList.clear();
									 }
									 giftDataList.addAll((List<GiftData>) object[1]);
									 myGiftAdapter = new MyGiftAdapter(MyGiftActivity.this, giftDataList,listView);
									 listView.setAdapter(myGiftAdapter);
									 listView.setHasMore(false);
									 listView.onBottomComplete();
								}
								 // Runs after every successful response, whichever branch ran.
								 progressBar.setVisibility(View.GONE);
							}
						};
						messageHandler.sendMessage(message);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					   Message errorMessage = Message.obtain();
					   errorMessage.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							ToastUtils.show(MyGiftActivity.this,"请检查网络是否连接正常");
						}
					};
					messageHandler.sendMessage(errorMessage);
				}
			}){
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jrequest.setShouldCache(true);
			queue.add(jrequest);
			return giftDataList;
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
