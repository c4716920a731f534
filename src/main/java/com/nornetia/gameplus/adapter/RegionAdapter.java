/*
 * List adapter for country-code rows grouped by category, with a header label above the first row
 * of each category. Each bind fills in the country name and code, then decides whether the header
 * shows. The first row shows the hot-regions title when its category is "热". Any later row shows
 * its category as the header only when that category differs from the previous row's; otherwise
 * the header is removed. A row whose code equals the current region code has its header made
 * visible first, but the category logic that follows can override that.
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

import com.nornetia.gameplus.login.model.CountryCodeModel;
import com.nornetia.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<CountryCodeModel> regionList;
	/**
	 * Compared with each row's code in getView; when it is null, no row matches.
	 */
	private String currentRegionCode;

	public RegionAdapter(Context context, ArrayList<CountryCodeModel> regionList,String currentRegionCode) {
		this.context = context;
		this.regionList = regionList;
		this.currentRegionCode=currentRegionCode;
	}

	@Override
	public int getCount() {
		// Reports zero for a null or empty list, so the list view then asks for no rows.
		return regionList != null && regionList.size() > 0 ? regionList.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		return regionList != null && regionList.size() > 0 ? regionList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			holder = new ViewHolder();
			Context wrapper = new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
			convertView = LayoutInflater.from(wrapper).inflate(ResourceFinder.getLayoutId(context, "gl_alphalistview_item"), null);
			holder.firstAlphaTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_tai_first_alpha"));
			holder.headLineIv = (ImageView) convertView.findViewById(ResourceFinder.getId(context, "gl_head_line"));
			holder.contentLineIv=(ImageView) convertView.findViewById(ResourceFinder.getId(context, "gl_content_line"));
			holder.nameTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_item_countrycode_name"));
			holder.codeTextView = (TextView) convertView.findViewById(ResourceFinder.getId(context, "gl_item_countrycode"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(regionList != null && regionList.size() > 0){
			CountryCodeModel country = regionList.get(position);
			if(country != null && ! TextUtils.isEmpty(country.getCountry())){
				holder.nameTextView.setText(country.getCountry());
				holder.codeTextView.setText(country.getCode());
				// For any row after the first, the category check below overwrites this
				// visibility. The choice made here therefore stands only at position 0 when that
				// row's category is not "热".
				if(currentRegionCode!=null&&currentRegionCode.equals(country.getCode())){
					holder.firstAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
				}else{
					holder.firstAlphaTextView.setVisibility(View.INVISIBLE);
					holder.headLineIv.setVisibility(View.INVISIBLE);
				}
			}
			
			// Headers come from comparing each row with the one before it, so a category forms one
			// group only when its rows are next to each other. For example, categories 热, A, A, B
			// give headers on rows 0 (hot title), 1 and 3, while row 2 has none.
			CountryCodeModel preCountry = position - 1 >= 0 ? regionList.get(position - 1) : null;
			if(preCountry == null){
				if(country.getCountrycodeCategory().equals("热")){
					holder.firstAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
					holder.firstAlphaTextView.setText(context.getResources().getString(ResourceFinder.getStringId(context, "gl_hot_regions")));
				}
			}else{
				if(preCountry != null && !preCountry.getCountrycodeCategory().equals(country.getCountrycodeCategory())){
					holder.firstAlphaTextView.setVisibility(View.VISIBLE); 
					holder.headLineIv.setVisibility(View.VISIBLE);
					if(! TextUtils.isEmpty(country.getCountrycodeCategory()))
						holder.firstAlphaTextView.setText(country.getCountrycodeCategory());
					
				}else {
					// GONE, unlike INVISIBLE, also gives up the header's layout space for rows
					// inside a category.
					holder.headLineIv.setVisibility(View.GONE);
					holder.firstAlphaTextView.setVisibility(View.GONE);
				}
			}
		}
		// 仅最后一项隐藏分隔线；复用的视图需恢复显示
		if(regionList.size()== position+1){
			holder.contentLineIv.setVisibility(View.GONE);
		}else{
			holder.contentLineIv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches a row's five child views between binds.
	 */
	class ViewHolder{
		TextView firstAlphaTextView;	
		ImageView headLineIv;
		ImageView contentLineIv;
		TextView nameTextView;
		TextView codeTextView;
	}
	
}
