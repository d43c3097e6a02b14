/*
 * Shows a list of apps fetched by one network request and opens a details screen for the tapped
 * entry. onCreate binds the views, wires the back and item-click listeners, then starts the
 * request. The response appends parsed items to appItemList, and a task posted to the main-looper
 * handler installs an adapter over that same list, shows the list and hides the spinner. Item
 * clicks index into appItemList, so the adapter and the click handler must share it. Resume and
 * pause report page timing to the analytics agent.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.PhoneassistAdatper;
import cn.lorvaria.jonesislandassist.data.AppListItemData;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity {

    private ImageView btn_back;
    private RequestQueue mQueue;

    /**
     * Shared by the adapter and the click listener, so a row position maps to the same entry here.
     */
    private List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
    /**
     * Set from the response's "next" field; it stays true if that field is missing or not a
     * boolean, because the exception is only logged.
     */
    private boolean next = true;

    private DropDownListView listView;
    private boolean isStatus = true;

    private TextView tvTitle;

    private Handler messageHandler;
    private ProgressBar proLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phoneassistcollection);
        // Built on the main looper so the posted task that changes views runs on the UI thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        // Uses the application-wide request queue instead of creating one per screen.
        mQueue = MainApplication.queue;
        findview();
        intview();
        intdata();
    }

    private void findview() {
        listView = (DropDownListView) findViewById(R.id.listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        proLoading= (ProgressBar) findViewById(R.id.progress_list);
    }

    private void intview() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into appItemList, the same list the
                // adapter was built from.
                AppListItemData date = appItemList.get(position);
                Intent it = new Intent(PhoneassistCollection.this, GGDetailsPage.class);
                // The details screen gets the item's id under the "aid" key.
                it.putExtra("aid", date.getId());
                startActivity(it);
            }
        });
    }

    public String getDowmloadUrl(int aid, String token) {
        return "http://marketapi.appstore.example/index.php?m=android&a=download&aid=" + aid + "&token=" + token;
    }

    private void intdata() {
        getNetData();
    }


    private void getNetData() {
        // Requests one page of up to 40 entries for the given type id.
        String url = NetAddress.getsubZhuanji(new String[][]{{"typeid", "31116"}, {"pageSize", "40"}});
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    next = response.getBoolean("next");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Items are appended even if "next" failed to parse. An empty result still hides
                // the spinner and shows an empty list.
                PhoneassistCollection.this.appItemList.addAll(NetAddress.getAppList(response, getApplicationContext()));


                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {

                        // Each response builds a new adapter over the whole accumulated list.
                        PhoneassistAdatper appListAdapter = new PhoneassistAdatper(PhoneassistCollection.this, appItemList);
                        PhoneassistCollection.this.listView.setAdapter(appListAdapter);
                        PhoneassistCollection.this.listView.setVisibility(View.VISIBLE);
                        PhoneassistCollection.this.proLoading.setVisibility(View.GONE);

                    }
                };
                PhoneassistCollection.this.messageHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is hidden and a network warning toast is shown, with no
                // retry.
                proLoading.setVisibility(View.GONE);
                ToastUtils.show(PhoneassistCollection.this, "网络状态不好哦,请检查网络是否正常");
            }
        });
        this.mQueue.add(jsonObjectRequest);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends page timing before the activity pause call, the reverse of the order in onResume.
        MobclickAgent.onPageEnd("PhoneassistCollection");
        MobclickAgent.onPause(this);
    }//结束统计时长


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhoneassistCollection");
        MobclickAgent.onResume(this);
    }//开始统计时长
}
