/*
 * Binds a list of comment maps to rows of R.layout.app_detail_comment_list and keeps one
 * AppCommentCache per inflated row in the row's tag. Each bind reads the keys "count", "usericon",
 * "nickname", "time", "from" and "content" as strings, and reads "commendid" as a Long. Tapping a
 * row's ding button plays a click animation and then sends a DING action for this adapter's
 * topicid through the shared SDK. When that request succeeds, the row shows the server's new
 * count, the button is disabled and a toast is shown.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.jonesislandassist.util.ImageGetForHttp;
import cn.trinea.android.common.service.impl.ImageCache;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.HashMap;
import java.util.List;

public class AppCommentAdapter extends BaseAdapter {

    private final ListView listView;
    private final List<HashMap<String, Object>> appItemList;
    private final Activity context;
    private ImageCache imageCache;
    private Handler messageHandler;
    private final String textString = "";
    private final int intScote = 0;
    
    /**
     * Topic id sent with every ding request made from any row of this list.
     */
    private final long topicid;
    
    /**
     * Read from MainApplication.sdk once in the constructor, so that static must be set before the
     * adapter is built.
     */
    private final CyanSdk sdk;


    public AppCommentAdapter(Activity context, List<HashMap<String, Object>> AppListItemDataList,
        ListView listView, String textString, long topicid) {
        this.listView = listView;
        appItemList = AppListItemDataList;
        this.context = context;
        this.topicid = topicid;
        sdk = MainApplication.sdk;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            }
        });
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return appItemList == null || appItemList.size() == 0 ? 0 :appItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be within the list's
        // range.
        return appItemList == null || appItemList.size() == 0 ? null : appItemList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppCommentCache cache;
        View view = convertView;
        // The cache can only be reached through the tag, so a recycled view without one is
        // inflated again rather than reused.
        if (view == null || view.getTag() == null) {
            view = context.getLayoutInflater().inflate(R.layout.app_detail_comment_list,
                    null);
            cache = new AppCommentCache(view);
            view.setTag(cache);
        } else {
            cache = (AppCommentCache) view.getTag();
        }
        final HashMap<String, Object> AppCommentListData = appItemList.get(position);

        // Compares the text form of "count": for example, 0 shows zan_icon and 3 shows
        // zan_icon_press. Both branches set the background, so a recycled row never keeps the
        // previous comment's icon.
        if(AppCommentListData.get("count").toString().equals("0")){
            cache.getDingBtn().setBackgroundResource(R.drawable.zan_icon);
        }
        else{
            cache.getDingBtn().setBackgroundResource(R.drawable.zan_icon_press);
        }
        // A missing or empty "usericon" clears the image, so a recycled row does not show the
        // previous user's picture.
        if (AppCommentListData.get("usericon") != null && !AppCommentListData.get("usericon").equals("")) {
            ImageGetForHttp
                    .showCommentImage(cache.getUserIcon(), AppCommentListData.get("usericon").toString());
        } else {
            cache.getUserIcon().setImageDrawable(null);
        }
        // Each of these keys must be present, because calling toString on a missing value throws a
        // NullPointerException.
        cache.getNameTextView().setText(AppCommentListData.get("nickname").toString());
        cache.getTimeTextView().setText(AppCommentListData.get("time").toString());
        cache.getFromtxt().setText(AppCommentListData.get("from").toString());
        cache.getCommentTextView().setText(AppCommentListData.get("content").toString());
        cache.getDingNum().setText(AppCommentListData.get("count").toString());
        // A new listener is set on every bind and replaces the old one, so a recycled button
        // always acts on the comment now shown in its row.
        cache.getDingBtn().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
                    
                    @Override
                    public void onClick(View v) {
                        // "commendid" must hold a Long: any other type fails the cast, and null
                        // fails when it is unboxed. The failure callback does nothing, so the row
                        // stays as it was.
                        sdk.commentAction(topicid, (Long) AppCommentListData.get("commendid"), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
                            @Override
                            public void onRequestFailed(CyanException e) {
                            }
        
                            @Override
                            public void onRequestSucceeded(CommentActionResp t) {
                                // Shows the count returned by the server rather than adding one
                                // locally. The button is then made unclickable, and that setting
                                // stays on this view object.
                                cache.getDingNum().setText(t.count + "");
                                cache.getDingBtn().setClickable(false);
                                cache.getDingBtn().setBackgroundResource(R.drawable.zan_icon_press);
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                            } 
                            
                        });
                    }
                });
            }
        });
        
        return view;
    }

    
}
