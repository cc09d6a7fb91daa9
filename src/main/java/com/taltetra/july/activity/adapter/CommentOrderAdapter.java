/*
 * Binds a list of order detail beans to list rows, and each row shows an item name and a checkbox.
 * Inflated rows are reused through a view holder that is kept as the view's tag. Ticking or
 * unticking a box writes 1 or 0 back into that row's bean, so the list the caller passed in ends
 * up holding the user's choices.
 */
package com.taltetra.july.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.OrderDetailBean;

import java.util.List;

public class CommentOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderDetailBean> listitems;
	private Context context;

	public CommentOrderAdapter(Context mContext, List<OrderDetailBean> item_order) {
		this.inflater = LayoutInflater.from(mContext);
		this.context = mContext;
		this.listitems = item_order;
	}
	
	
	public int getCount() {		
		// A null list gives zero rows instead of throwing.
		return (listitems!=null)?listitems.size():0;
	}

	public Object getItem(int position) {
		return listitems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A reused row already carries its holder in its tag, so the findViewById lookups only run
		// when a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_order_item, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.prase = (CheckBox) convertView.findViewById(R.id.prase);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderDetailBean comment=(OrderDetailBean) getItem(position);
		holder.item_name.setText(comment.getItemName());
		// The check state is reset from the bean on every bind, because a reused row would
		// otherwise still show the previous item's tick.
		holder.prase.setChecked(comment.getPrase() == 1);
		
		final ViewHolder clickHolder=holder;
		// A new listener replaces the old one on each bind. A reused checkbox therefore writes
		// only to the bean it now shows.
		holder.prase.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(clickHolder.prase.isChecked()){
					comment.setPrase(1);  //赞
				}else{
					comment.setPrase(0);
				}
				
			}
		});
		
		
		return convertView;
	}

	final class ViewHolder {
		TextView item_name;
		CheckBox prase;
	}

}
