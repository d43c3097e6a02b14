/*
 * get keeps each row's findViewById results in a SparseArray keyed by view id and stored as the
 * row view's tag. The row's tag must not be used for anything else, or the cast fails.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每个子控件只查找一次，存在行视图的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// A stored null reads back as null, so an id the row lacks is looked up again on every
		// call.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
