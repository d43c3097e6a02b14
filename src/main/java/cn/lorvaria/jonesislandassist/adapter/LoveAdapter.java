/*
 * Binds LoveData contacts to love_item rows. Each row shows a number with an icon chosen by type,
 * the send time, the nickname, a sex icon, an introduction and a copy button that puts the number
 * on the clipboard. Type "1" uses a local drawable. Any other non-null type fetches an avatar with
 * Volley, and the result is matched back to a row through the image view's tag, because the row
 * may have been recycled before the response arrives.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.LoveData;
import cn.lorvaria.jonesislandassist.dialog.util.BitmapCache;
import cn.lorvaria.jonesislandassist.util.TimeUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import cn.lorvaria.jonesislandassist.view.RoundImageView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class LoveAdapter extends BaseAdapter {
    private Context context;
    private List<LoveData> list;
    private DropDownListView listview;

    public LoveAdapter(Context context, List<LoveData> list,DropDownListView listview) {
        this.context = context;
        this.list = list;
        this.listview = listview;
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
        View view = convertView;
        final LoveData data = list.get(position);
        if (view == null) {
            view = View.inflate(context, R.layout.love_item, null);
        }
        final RoundImageView img = ViewHolder.get(view, R.id.img);
        // The tag is the contact number, so the image callbacks can find the view that currently
        // shows this number through findViewWithTag on the list. If the row was rebound to another
        // number, the search returns null and the callback does nothing.
        img.setTag(data.getNumber());
        final TextView number = ViewHolder.get(view, R.id.number);
        // When the type is null, this block sets neither the image nor the number text.
        if (data.getType() != null) {
            if (data.getType().equals("1")) {
                img.setImageResource(R.drawable.love_weixin);
                number.setText("微信号：" + data.getNumber());
            } else {
                // A new ImageLoader is built on every bind, using the shared request queue and a
                // new BitmapCache.
                ImageLoader imageLoader = new ImageLoader(MainApplication.queue,
                        new BitmapCache());
                // The URL ends with the current time in seconds, so two binds made in different
                // seconds ask for different URLs.
                String url="http://q1.qlogo.cn/g?b=qq&nk="+data.getNumber()+"&s=100&t="+System.currentTimeMillis()/1000;
                imageLoader.get(url,new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        RoundImageView img = (RoundImageView) listview.findViewWithTag(data.getNumber());
                        if(img!=null){
                            // If the load fails, the row falls back to the love_qq drawable.
                            img.setImageResource(R.drawable.love_qq);
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call this first with isImmediate true and a
                        // null bitmap when nothing is cached yet, which clears the image until the
                        // real bitmap arrives.
                        RoundImageView img = (RoundImageView) listview.findViewWithTag(data.getNumber());
                        if(img!=null){
                            img.setImageBitmap(response.getBitmap());
                        }
                    }
                });
                number.setText("QQ号：" + data.getNumber());
               
            }
        }
        final TextView time = ViewHolder.get(view, R.id.time);
        final TextView name = ViewHolder.get(view, R.id.name);
        final TextView desc = ViewHolder.get(view, R.id.desc);
        Button copy= ViewHolder.get(view, R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				 // On API 11 and above, the content ClipboardManager is used with a ClipData
				 // labelled "号码". Older versions use the text ClipboardManager. Both paths copy
				 // only the number and show the same toast.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					 ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
					 ClipData cd = ClipData.newPlainText("号码", data.getNumber());  
					 cm.setPrimaryClip(cd); 
					 Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				 }else{
					 android.text.ClipboardManager systemService = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) ;
					 systemService.setText(data.getNumber());
					 Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				 }
				
			}
		});
        final ImageView seximg = ViewHolder.get(view, R.id.sex);
        try {
            // senddate holds seconds as a string and is multiplied by 1000 to get milliseconds;
            // for example, "1500000000" becomes 1500000000000. A null or non-numeric value throws,
            // and the catch leaves the time empty.
            time.setText(TimeUtils.getTimetwo(Long.valueOf(data.getSenddate()) * 1000));
        } catch (Exception e) {
            time.setText("");
        }
        // A null value, an empty string and the literal text "null" all count as no nickname.
        if (data.getNick() != null && !data.getNick().equals("") && !data.getNick().equals("null")) {
            name.setText("游戏昵称:" + data.getNick());
        } else {
            name.setText("无昵称");
        }
        // A sex of "1" uses the nan drawable and any other value uses nv. A null sex throws a
        // NullPointerException here.
        if (data.getSex().equals("1")) {
            seximg.setBackgroundResource(R.drawable.nan);
        } else {
            seximg.setBackgroundResource(R.drawable.nv);
        }
        // The same three cases, null, empty and "null", show the fallback introduction text.
        if (data.getIntroduce() != null && !data.getIntroduce().equals("") && !data.getIntroduce().equals("null")) {
            desc.setText("个人介绍：" + data.getIntroduce());
        } else {
            desc.setText("个人介绍：暂无介绍");
        }
        return view;
    }
}
