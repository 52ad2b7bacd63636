/*
 * Produces one startlist_item row per list element but binds nothing from the elements, so each
 * row shows only what the layout itself defines. Rows are recycled through a Holder tag, and
 * clicks have an empty listener. addData appends and refreshes the list, while delData clears it
 * without refreshing.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.activity.R;

import java.util.ArrayList;
import java.util.List;

public class StartInfoListAdapter extends BaseAdapter {

	ArrayList<Object> list;
	Context context ; 
	
	public StartInfoListAdapter(ArrayList<Object> list, Context context){
		this.list = list;
		this.context = context;
	}
	
	public void addData(List<Object> listdata) {
		this.list.addAll(listdata);
		notifyDataSetChanged();
	}

	/**
	 * The list view sees this change only after a later notifyDataSetChanged or addData.
	 */
	public void delData() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}
	
	@Override
    public int getCount() {
        return list!=null?list.size(): 0 ;
    }
 
    @Override
    public Object getItem(int arg0) {
        return null;
    }
 
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	Holder ho = null;
        if(null == convertView){
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.startlist_item, null);
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
     
        // Throws IndexOutOfBoundsException if the position lies outside the list.
        list.get(position);
       
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        return convertView;
    }
    
    class Holder{
    	public ImageView so_id;
    	public TextView pr_txt;
    	public TextView name;
    	public TextView pr;
    	public TextView pr1;
    }
    
    
}
