/*
 * Binds GiftData items to gift_item rows through ArrayAdapter. A private holder keeps the row's
 * views in the row's tag, so recycled rows skip findViewById. Each row shows the title, short
 * title, reward and an icon loaded through the shared image cache. The gift's status chooses which
 * one of four action buttons is visible. A tap on the row and a tap on any of its buttons both
 * open GiftDetailActivity, with the gift's aid as an int extra and its icon URL as a string extra.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.GiftDetailActivity;
import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.GiftData;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<GiftData> {

    private ListView listView;

    /**
     * Skips rows whose id is -1 (headers and footers). The position goes straight to getItem with
     * no header offset, so this relies on the list having no header rows.
     */
    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            if (id != -1) {
                GiftData appGiftData = getItem(position);
                Intent intent = new Intent(getContext(), GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("aid", appGiftData.getAid());
                bundle.putString("icon", appGiftData.getIcon());
                intent.putExtras(bundle);
                ((Activity) getContext()).startActivity(intent);
            }
        }
    };

    public GiftAdapter(Activity context, List<GiftData> GiftDataList, ListView listView) {
        // A layout resource of 0 is never used, because getView inflates gift_item itself.
        super(context, 0, GiftDataList);
        this.listView = listView;
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * Caches the views of one inflated row; it is filled once, when the row is created, and then
     * read back from the tag.
     */
    private class ViewHolder {
        private TextView titleView;
        TextView tvStartValidity;
        TextView tvfinalValidity;
        ImageView iconview;
        Button btnGrabNumber_linghao;//领号
        Button btnGrabNumber_taohao;//淘号
        Button btnGrabNumber_guoqi;//过期
        Button btnGrabNumber_wait;//等待
    }

    /**
     * Captures aid and icon when the row is bound. getView installs a new instance on every bind,
     * so a recycled button always opens the gift now shown in its row.
     */
    private class ClickListener implements View.OnClickListener {
        private final int aid;
        private final  String url;
        public ClickListener(int aid,String url){
            this.aid = aid;
            this.url=url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GiftDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("aid", aid);
            bundle.putString("icon",url);
            intent.putExtras(bundle);
            ((Activity) getContext()).startActivity(intent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftData giftData = getItem(position);

        Activity context = (Activity) getContext();
        ViewHolder holder;
        // Only a null convertView is inflated; any reused view is expected to carry a holder in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.gift_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.game_gift_item_name_tv);
            holder.tvStartValidity = (TextView) convertView.findViewById(R.id.game_gift_item_shorttitle);
            holder.tvfinalValidity = (TextView) convertView.findViewById(R.id.game_gift_item_reward);
            holder.iconview = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnGrabNumber_linghao = (Button) convertView.findViewById(R.id.game_gift_item_btn);
            holder.btnGrabNumber_taohao = (Button) convertView.findViewById(R.id.game_gift_item_btn_yellow);
            holder.btnGrabNumber_guoqi = (Button) convertView.findViewById(R.id.game_gift_item_btn_overtime);
            holder.btnGrabNumber_wait = (Button) convertView.findViewById(R.id.game_gift_item_btn_wait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type 0 uses widget_listview_bg and any other type uses widget_listview_mybg. Setting it
        // on every bind overwrites whatever background a recycled row had.
        if(giftData.getType()==0){
            convertView.setBackgroundResource(R.drawable.widget_listview_bg);
        }else{
            convertView.setBackgroundResource(R.drawable.widget_listview_mybg);
        }

        holder.titleView.setText(giftData.getDname());
        holder.tvStartValidity.setText(giftData.getTitle());

        // getReward must not return null, because trim would throw a NullPointerException.
        holder.tvfinalValidity.setText(giftData.getReward().trim());
		MainApplication.IMAGE_CACHE.get(giftData.getIcon(), holder.iconview);
        // A status of -2 shows the yellow button, -3 the expired button, and 0 the normal button.
        // Any other value, for example 1 or -1, shows the wait button. Each branch sets all four
        // buttons, so exactly one is visible and no state is left over from recycling.
        if(-2 == giftData.getStatus()){
            holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);
        }else if(-3 == giftData.getStatus()){//已过期
            holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);
        }else if(giftData.getStatus() == 0){
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);
        }else{
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
        }

        // All four buttons get the same target, so whichever one is visible opens this gift's
        // detail screen.
        holder.btnGrabNumber_linghao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        holder.btnGrabNumber_taohao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        holder.btnGrabNumber_guoqi.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        holder.btnGrabNumber_wait.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        return convertView;
    }

}
