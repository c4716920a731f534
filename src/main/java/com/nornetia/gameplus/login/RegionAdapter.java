/*
 * Adapter exposing a list of CountryCodeModel entries to an Android adapter view. getCount reports
 * zero for a null or empty list, and getItem returns null in that case and otherwise the entry at
 * the position. The context and current region code are stored at construction alongside the list.
 */
package com.nornetia.gameplus.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.impl.object.CountryCodeModel;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CountryCodeModel> regionList;
    private String currentRegionCode;

    public RegionAdapter(Context context, ArrayList<CountryCodeModel> regionList, String currentRegionCode) {
        this.context = context;
        this.regionList = regionList;
        this.currentRegionCode = currentRegionCode;
    }

    @Override
    public int getCount() {
        if (regionList != null && regionList.size() > 0) {
            return regionList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (regionList != null && regionList.size() > 0) {
            return regionList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    class ViewHolder {
        TextView firstAlphaTextView;
        TextView nameTextView;
        TextView codeTextView;
        ImageView selectedImageView;
    }
}
