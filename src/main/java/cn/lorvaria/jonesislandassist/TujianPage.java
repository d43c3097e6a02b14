/*
 * Shows one category of articles as a paged grid: onCreate reads the category id sid and the title
 * from the intent extras, initView binds the views, initData fetches page 1, and a scroll listener
 * fetches further pages of 20 when the last cell is on screen. Each Volley response is parsed into
 * NewsRaiders by NetAddress and appended to tongyongList inside a MessageHandler mission posted to
 * a handler on the main looper, then the one TujianAdapter over that list is created or refreshed.
 * The isStatus, next and pageNo fields are shared by both request paths and decide whether another
 * page may be requested. Failures go through errorLogView, and tapping a cell opens that article's
 * detail screen.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.TujianAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TujianPage extends Activity{

	private GridView gridView;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Every loaded item, in page order; the adapter is built over this same list object, so
	 * appending to it and calling notifyDataSetChanged is how later pages appear.
	 */
	private List<NewsRaiders> tongyongList;
	/**
	 * Created only when page 1 arrives in initData; the paging listener refreshes this instance.
	 */
	private TujianAdapter tujianAdapter;
	/**
	 * False while a paging request is in flight, so repeated scroll-state changes at the bottom
	 * start only one request; both the success and error listeners set it back to true.
	 */
	private boolean isStatus = true;
	/**
	 * Mirrors the server's next flag from the latest response; when false no further pages are
	 * requested and the loading footer is hidden. If a response lacks the flag the previous value
	 * is kept.
	 */
	private boolean next = true;

	/**
	 * Last page requested; starts at 1 because initData asks for page 1 directly.
	 */
	private int pageNo = 1;
	private RelativeLayout noResult;

	private ProgressBar loadingTishi;
	private RelativeLayout loadMoreView;
	/**
	 * Category id from the extras; bundle.getInt yields 0 when the key is absent, and the field
	 * default 0 holds when there are no extras at all.
	 */
	private int sid;
	private String title;
	private ImageView ivBack, btn_search;
	private TextView tvTitle;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.tujian_list);

           // Responses post their UI work as HandlerMission objects to this handler bound to the
           // main looper.
           messageHandler = new MessageHandler(Looper.getMainLooper());
           mQueue = MainApplication.queue;
           tongyongList = new ArrayList<NewsRaiders>();

           // The extras must be read before initView, which puts title into the header, and before
           // initData, which puts sid into the first request.
           Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.sid = bundle.getInt("sid");
			this.title = bundle.getString("title");
		}

           // initView must run first because the click listeners and response missions use the
           // views it looks up.
           initView();
           initData();
           initClick();

           // 给GridView添加滑动事件
           gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
               @Override
               public void onScrollStateChanged(AbsListView view , int scrollState) {
                   // Runs on any scroll-state change while the last item is on screen; for example
                   // with 20 items loaded, position 19 being visible triggers loading page 2.
                   if (view.getLastVisiblePosition()==(view.getCount()-1)) {
                       if(isStatus && next){
                           // Claim the in-flight slot and advance the page before sending; with
                           // pageNo at 1 this requests page 2.
                           isStatus =false;
                           pageNo++;
                           String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid=" + sid + "&page=" + pageNo;
                           JsonObjectRequest jor = new JsonObjectRequest(url ,null ,new Response.Listener<JSONObject>() {
                               @Override
                               public void onResponse(final JSONObject response) {
                                   // Release the slot at once so the next bottom scroll can ask
                                   // for the page after this one.
                                   isStatus = true;

                                   try {
									next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

                                   Message message = Message.obtain();
                                   message.obj = new MessageHandler.HandlerMission() {
                                       @Override
                                       public void exec() {
                                           tongyongList.addAll(NetAddress.getTujianData(response));

                                           // Hide the footer once the server reports no more
                                           // pages; the adapter already holds this list, so
                                           // notifying it is enough to show the new cells.
                                           if (!next) {
                                               loadMoreView.setVisibility(View.GONE);
                                           }
                                           tujianAdapter.notifyDataSetChanged();
                                       }
                                   };
                                   messageHandler.sendMessage(message);
                               }
                           } ,new Response.ErrorListener() {
                               @Override
                               public void onErrorResponse(VolleyError error) {
                                   isStatus = true;
                                   // Step back so the page that failed is asked for again on the
                                   // next bottom scroll, e.g. a failed page 2 returns pageNo to 1
                                   // and the next scroll requests 2 again.
                                   pageNo--;
                            	errorLogView();
                               }
                           }){
                               // Volley policy with a 2000 ms first timeout, up to 10 retries and
                               // a backoff multiplier of 1.0, which makes Volley double the
                               // timeout after each retry (2000, 4000, 8000 ms and so on).
                               RetryPolicy retryPolicy = new DefaultRetryPolicy(2000 ,10 ,1.0f);
                               @Override
                               public RetryPolicy getRetryPolicy() {
                                   return retryPolicy;
                               }
                           };

                           // Marks the response as cacheable by Volley's request queue.
                           jor.setShouldCache(true);
                           mQueue.add(jor);

                       }
                   }
               }

               @Override
               public void onScroll(AbsListView view , int firstVisibleItem ,
                                    int visibleItemCount , int totalItemCount) {

               }
           });

           // Registers with AppManager; onDestroy calls its finishActivity for this same instance.
           AppManager.getAppManager().addActivity(this);
      }

      private void initView() {

      	loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);

           gridView = (GridView) findViewById(R.id.grid_tongyong);
           noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
           loadingTishi = (ProgressBar) findViewById(R.id.loading_tishi);

           ivBack = (ImageView) findViewById(R.id.btn_back);
           btn_search = (ImageView) findViewById(R.id.btn_search);
           tvTitle = (TextView) findViewById(R.id.tv_title);
           tvTitle.setText(title);

      }


      /**
       * Shared failure path for both request paths: hides the spinner, and shows the empty-result
       * layout only when nothing has loaded yet, so a failed later page leaves earlier items on
       * screen.
       */
      public void errorLogView(){
          Message message = Message.obtain();
          message.obj = new MessageHandler.HandlerMission() {
              @Override
              public void exec() {
                 loadingTishi.setVisibility(View.GONE);
                 if (tongyongList.isEmpty())
            	  noResult.setVisibility(View.VISIBLE);
              }
          };
          messageHandler.sendMessage(message);
      }

      private void initClick() {
     	 btn_search.setOnClickListener(new View.OnClickListener() {

          	@Override
          	public void onClick(View v) {
          		// Search is scoped to this category: sid is passed as typeid, along with the
          		// literal type value typeid.
          		Intent intent = new Intent(TujianPage.this, SearchPage.class);
          		intent.putExtra("typeid", sid);
          		intent.putExtra("type", "typeid");
          		startActivity(intent);

          	}
          });

     	 ivBack.setOnClickListener(new View.OnClickListener() {

       		@Override
       		public void onClick(View v) {
       		finish();
       		}
       	});

          gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView< ? > parent , View view, int position , long id) {
                  // The item comes from the grid's adapter, that is tongyongList at this position;
                  // its aid, title and litpic are handed to the detail screen.
                  NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                  Intent intent = new Intent(TujianPage.this, NewsDetailActivity.class);
                  intent.putExtra("aid" ,data.getAid());
                  intent.putExtra("title" ,data.getTitle());
                  intent.putExtra("litpic" ,data.getLitpic());
                  startActivity(intent);
              }
          });
      }

      /**
       * Fetches the first page of 20 for sid and builds the adapter; it is called once, from
       * onCreate.
       */
      public void initData() {
    	  String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid;

          JsonObjectRequest jor = new JsonObjectRequest(url ,null ,new Response.Listener<JSONObject>() {

              @Override
              public void onResponse(final JSONObject response) {

                  try {
                      // next is set before the mission runs so exec can decide whether to show the
                      // loading footer.
                      next = response.getBoolean("next");
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }


                  Message message = Message.obtain();
                  message.obj = new MessageHandler.HandlerMission() {
                      @Override
                      public void exec() {
                          tongyongList.addAll(NetAddress.getTujianData(response));
                          // The adapter wraps the shared list itself, which lets the paging
                          // listener refresh it later without rebuilding it.
                          tujianAdapter = new TujianAdapter(TujianPage.this, tongyongList);

                          if(next){
                              loadMoreView.setVisibility(View.VISIBLE);
                          }

                          // An empty first page keeps the grid hidden and shows the no-result
                          // layout instead; either way the spinner is hidden.
                          if (!tujianAdapter.isEmpty()) {
                              gridView.setAdapter(tujianAdapter);
                              gridView.setVisibility(View.VISIBLE);
                              loadingTishi.setVisibility(View.GONE);
                              noResult.setVisibility(View.GONE);

                          }else {
                              noResult.setVisibility(View.VISIBLE);
                              loadingTishi.setVisibility(View.GONE);
                          }
                      }
                  };
                  messageHandler.sendMessage(message);
              }
          } ,new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
            	  // Unlike the paging path, no page counter is rolled back here.
            	  errorLogView();
              }
          }){
              RetryPolicy retryPolicy = new DefaultRetryPolicy(2000 ,10 ,1.0f);
              @Override
              public RetryPolicy getRetryPolicy() {
                  return retryPolicy;
              }
          };
          jor.setShouldCache(true);
          mQueue.add(jor);
      }

      @Override
      protected void onDestroy() {
    	    super.onDestroy();

    	    // Paired with addActivity in onCreate.
    	    AppManager.getAppManager().finishActivity(this);
    	}

  	@Override
  	protected void onPause() {
  		super.onPause();
  		// Same page name as onPageStart in onResume, closing that page's visit.
  		MobclickAgent.onPageEnd("TujianListPage");
  		MobclickAgent.onPause(this);
  	}

  	@Override
  	protected void onResume() {
  		super.onResume();
  		MobclickAgent.onPageStart("TujianListPage"); // 统计页面
  		MobclickAgent.onResume(this); // 统计时长
  	}
}
