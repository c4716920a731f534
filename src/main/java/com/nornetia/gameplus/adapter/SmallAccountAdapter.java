/*
 * List adapter for a master account followed by its extended accounts, with one row marked as
 * selected. Row 0 shows the master account's username. Row n shows extended account n-1, using its
 * description, or its name when the description is empty. setSelectPosition fills the selection
 * map that getView reads: the selected row shows its arrow and an emphasised style, while every
 * other row hides the arrow and uses the input style.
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

import com.nornetia.gameplus.impl.object.SmallAccountModel;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAdapter extends BaseAdapter {
    Context context;
    SmallAccountModel smallAccountModel;
    /**
     * getView unboxes this map directly, so it must hold an entry for each of the getCount
     * positions; rebuild it with setSelectPosition whenever the accounts change.
     */
    private Map<Integer, Boolean> isSelected;

    public SmallAccountAdapter(Context context, SmallAccountModel smallAccountModel) {
        this.context = context;
        this.smallAccountModel = smallAccountModel;
        isSelected = new HashMap<Integer, Boolean>();
        // The master account row starts out selected.
        setSelectPosition(0);
    }

    @Override
    public int getCount() {
        // One extra row is added for the master account at position 0; for example, two extended
        // accounts give a count of 3.
        return smallAccountModel.getExtendAccs().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context wrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        SmallAccountViewHolder sAccountViewHolder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(wrapper).inflate(ResourceFinder.getLayoutId(context, "gl_small_account_item"), null);

            sAccountViewHolder = new SmallAccountViewHolder(convertView);
            convertView.setTag(sAccountViewHolder);
        } else {
            sAccountViewHolder = (SmallAccountViewHolder) convertView.getTag();
        }

        if (position == 0) {
            sAccountViewHolder.content.setText(smallAccountModel.getMasterAcc().getUsername());

        } else {
            // Extended accounts are shifted by one because the master account takes position 0.
            String tempContent = smallAccountModel.getExtendAccs().get(position - 1).getAccdesc();

            if (TextUtils.isEmpty(tempContent)) {
                tempContent = smallAccountModel.getExtendAccs().get(position - 1).getAccname();
            }
            sAccountViewHolder.content.setText(tempContent);
        }

        // Arrow visibility and text style are both set on every bind, because a recycled view may
        // last have shown a row with a different selection state.
        if (isSelected.get(position)) {
            sAccountViewHolder.arrow.setVisibility(View.VISIBLE);
            TextViewHelper.setTextAppearance(wrapper, sAccountViewHolder.content, ResourceFinder.getStyleId(wrapper, "gl_important_txt1_light"));
        } else {
            sAccountViewHolder.arrow.setVisibility(View.GONE);
            TextViewHelper.setTextAppearance(wrapper, sAccountViewHolder.content, ResourceFinder.getStyleId(wrapper, "gl_input_txt_light"));
        }
        return convertView;
    }

    public void setSelectPosition(int index) {
        // The loop runs to size+1 so the master row is covered too; for example, two extended
        // accounts and index 2 give {0:false, 1:false, 2:true}.
        for (int i = 0; i < smallAccountModel.getExtendAccs().size() + 1; i++) {
            if (i == index) {
                isSelected.put(index, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    private class SmallAccountViewHolder {

        ImageView arrow;
        TextView content;

        public SmallAccountViewHolder(View view) {
            arrow = (ImageView) view.findViewById(ResourceFinder.getId(view.getContext(), "iv_select_arrow"));
            content = (TextView) view.findViewById(ResourceFinder.getId(view.getContext(), "tv_small_account"));
        }
    }

}
