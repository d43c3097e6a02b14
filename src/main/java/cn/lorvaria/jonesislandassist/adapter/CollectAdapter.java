/*
 * Shows the user's collected items in news_list_item rows, each with a title, a friendly publish
 * time and an optional thumbnail. Tapping a row opens NewsDetailActivity with that item's aid,
 * title and litpic. The constructor installs the click listener on the ListView it is given, so
 * the adapter belongs with that list, and the listener reads from the same list that getView
 * draws.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.NewsDetailActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.CollectData;
import cn.lorvaria.jonesislandassist.util.StringUtils;

import java.util.List;

/**
 * 我的收藏数据适配器
 */
public class CollectAdapter extends BaseAdapter {
    private Context context;
    private List<CollectData> list;
    private int type;

    public CollectAdapter(final Activity context, List<CollectData> list, final ListView listView, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {
                // The ListView reports an id of -1 for header and footer rows, so taps on those
                // rows are ignored.
                if (id != -1) {
                    CollectData newsRaiders = new CollectData();
                    // The click position counts header rows, so one is subtracted whenever a
                    // header exists. For example, with one header, tapping the first data row
                    // gives position 1 and list index 0. The adjustment allows for only a single
                    // header.
                    if (listView.getHeaderViewsCount() == 0){
                        newsRaiders = list.get(position);
                    }
                    else{
                        newsRaiders = list.get(position - 1);
                    }
                    Intent intent = new Intent(CollectAdapter.this.context,
                            NewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // aid is stored as a string extra, so the detail screen has to read it as a
                    // string.
                    bundle.putString("aid", String.valueOf(newsRaiders.getAid()));
                    bundle.putString("title", newsRaiders.getTitle());
                    bundle.putString("litpic",newsRaiders.getLitpic());
                    intent.putExtras(bundle);
                    CollectAdapter.this.context.startActivity(intent);
                }
            }

        });
    }

    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final CollectData news = list.get(position);
        // 获取View中的TextView，设置其上的文本信息
        View rooview = View.inflate(context, R.layout.news_list_item, null);
        TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
        TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
        ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
        tvtitle.setText(news.getTitle());
        tvdate.setText(StringUtils.friendly_time(news.getPubdate()));
        // The thumbnail is requested only when litpic is non-null; otherwise the new row keeps the
        // image its layout defines.
        if(news.getLitpic()!=null){//加载缩略图
        	MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
        }
        return rooview;
    }
}
