/*
 * List adapter that shows one row per quick-login entry in the model's quick array and highlights
 * one selected row. A row shows the entry's phone string, or a guest label when the entry has a
 * guest id. The selected row gets an emphasised text style and every other row a body style.
 * setSelectPosition rebuilds the selection map that getView reads, and tapping a row's arrow sends
 * that row's position to the callback.
 */
package com.nornetia.gameplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.callback.DeleteQuickLoginCallback;
import com.nornetia.gameplus.impl.object.QuickLoginModel;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginAdapter extends BaseAdapter {
	Context context;
	QuickLoginModel quickLoginModel;
	/**
	 * getView unboxes this map directly, so it needs an entry for every position; rebuild it with
	 * setSelectPosition whenever the quick array changes size.
	 */
	private Map<Integer, Boolean> isSelected;
	private DeleteQuickLoginCallback callback;

	public QuickLoginAdapter(Context context, QuickLoginModel quickLoginModel, DeleteQuickLoginCallback callback) {
		this.context = context;
		this.quickLoginModel = quickLoginModel;
		isSelected = new HashMap<Integer, Boolean>();
		this.callback = callback;
		// The adapter starts with the first row selected; on an empty array no entry is written.
		setSelectPosition(0);
	}

	@Override
	public int getCount() {
		return quickLoginModel.getQuickArray().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, because rows are read by position straight
		// from the model.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
	    // A themed wrapper is built on each call so the inflated views and the text appearances
	    // resolve against the light app theme.
	    Context wrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));	    
		QuickLoginViewHolder holder = null;

		// A recycled row keeps its holder in its view tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(wrapper).inflate(ResourceFinder.getLayoutId(context, "gl_quick_login_item"), null);
			holder = new QuickLoginViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (QuickLoginViewHolder) convertView.getTag();
		}
		String guestId = quickLoginModel.getQuickArray().get(position).getGuestId();
		if(TextUtils.isEmpty(guestId)){
		    String phoneStr = quickLoginModel.getQuickArray().get(position).getPhoneStr();
			holder.phoneNumber.setText(phoneStr);
		}else{
		    // Guest ids longer than four characters show only their last four, e.g. "12345678"
		    // gives "游客 5678"; shorter ones show whole.
		    if(guestId.length() > 4)
		        holder.phoneNumber.setText("游客 " + guestId.substring(guestId.length()-4, guestId.length()));
		    else
		        holder.phoneNumber.setText("游客 " + guestId);
		}
        // Both branches set a style, so a recycled view that last showed the selected row loses
        // its highlight here.
        if (isSelected.get(position)) {
            TextViewHelper.setTextAppearance(wrapper, holder.phoneNumber, ResourceFinder.getStyleId(wrapper, "gl_important_txt1_light"));
        }else{
            TextViewHelper.setTextAppearance(wrapper, holder.phoneNumber, ResourceFinder.getStyleId(wrapper, "gl_body_txt1_light"));
        }
		// A fresh listener is attached on each bind so the callback gets this row's position and
		// not the one the recycled view showed before.
		holder.arrow.setOnClickListener(new NoFastClickListener() {
			
			@Override
			public void onNoFastClick(View v) {
				callback.onClick(position);
				
			}
		});
		return convertView;   
	}

	/**
	 * Marks index as true and every other position as false; an index outside 0..size-1 leaves all
	 * rows unselected. For example, size 3 and index 1 give {0:false, 1:true, 2:false}.
	 */
	public void setSelectPosition(int index) {
		for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
			if (i == index) {
				isSelected.put(index, true);
			} else {
				isSelected.put(i, false);
			}
		}
	}

	private class QuickLoginViewHolder {

		ImageView arrow;
		TextView phoneNumber;

		public QuickLoginViewHolder(View view) {
			arrow = (ImageView) view.findViewById(ResourceFinder.getId(view.getContext(), "iv_quick_login_select_arrow"));
			phoneNumber = (TextView) view.findViewById(ResourceFinder.getId(view.getContext(), "tv_quick_login_phone_number"));
		}
	}

}
