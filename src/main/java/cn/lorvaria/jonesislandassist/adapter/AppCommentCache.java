/*
 * Holds one inflated comment row and looks up its child views lazily. Each getter calls
 * findViewById on its first use and keeps the result in a field, so later binds of a recycled row
 * skip the search. AppCommentAdapter creates one instance per inflated row and stores it in that
 * row's tag.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;

public class AppCommentCache {
    /**
     * Root of the row; every lookup searches beneath it, and it is fixed at construction.
     */
    private final View baseView;

    private ImageView starImgView;
    private ImageView userIcon;
    private TextView nameTextView;
    private TextView commentTextView;
    private TextView timeTextView;
    private TextView fromTextView;
    private Button dingBtn;
    private TextView dingNum;
    
    public ImageView getUserIcon() {
        // The null check is the cache itself. If the id is absent from the layout, findViewById
        // returns null and the search is repeated on every call.
        if (userIcon == null) {
            userIcon = (ImageView)baseView
                    .findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }
    
    /**
     * Looks up R.id.form, the view that shows where the comment came from.
     */
    public TextView getFromtxt() {
        if (fromTextView == null) {
            fromTextView = (TextView)baseView
                    .findViewById(R.id.form);
        }
        return fromTextView;
    }
    
    public Button getDingBtn() {
        if (dingBtn == null) {
            dingBtn = (Button)baseView
                    .findViewById(R.id.ding);
        }
        return dingBtn;
    }
    
    public TextView getDingNum() {
        if (dingNum == null) {
            dingNum = (TextView)baseView
                    .findViewById(R.id.ding_count);
        }
        return dingNum;
    }


    public AppCommentCache(View baseView) {
        this.baseView = baseView;
    }
    /**
     * Looks up R.id.app_detail_comment_img and caches it the same way as the other getters.
     */
    public ImageView getStarImgView() {
        if (starImgView == null) {
            starImgView = (ImageView)baseView
                    .findViewById(R.id.app_detail_comment_img);
        }
        return starImgView;
    }
    public TextView getNameTextView() {
        if (nameTextView == null) {
            nameTextView = (TextView)baseView
                    .findViewById(R.id.app_detail_comment_popname);
        }
        return nameTextView;
    }
    public TextView getCommentTextView() {
        if (commentTextView == null) {
            commentTextView = (TextView)baseView
                    .findViewById(R.id.app_detail_comment_neirong);
        }
        return commentTextView;
    }
    public TextView getTimeTextView() {
        if (timeTextView == null) {
            timeTextView = (TextView)baseView
                    .findViewById(R.id.app_detail_comment_time);
        }
        return timeTextView;
    }
}
