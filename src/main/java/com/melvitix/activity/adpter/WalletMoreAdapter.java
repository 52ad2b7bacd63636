/*
 * Shows consumption records in start_item1 rows, the same layout WalletAdapter uses. The date,
 * type and amount fill the three text views in that order. Rows reuse their views through a Holder
 * stored as the view's tag, and clicks have an empty listener. addData appends and refreshes the
 * list, while delData clears it without refreshing.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.activity.R;
import com.melvitix.activity.data.WalletMoreResult;

import java.util.ArrayList;
import java.util.List;

public class WalletMoreAdapter extends BaseAdapter {

	/**
	 * Held by reference, so addData and delData change the caller's list as well.
	 */
	ArrayList<WalletMoreResult.walletMoreItem> list;
	Context context ; 
	
	public WalletMoreAdapter(ArrayList<WalletMoreResult.walletMoreItem> list, Context context){
		this.list = list;
		this.context = context;
	}
	
	public void addData(List<WalletMoreResult.walletMoreItem> listdata) {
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
        // A view is inflated only when no recycled one is given.
        if(null == convertView){
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.start_item1, null);
            ho.tv1 = (TextView) convertView.findViewById(R.id.tv_01);
            ho.tv2 = (TextView) convertView.findViewById(R.id.tv_02);
            ho.tv3 = (TextView) convertView.findViewById(R.id.tv_03);
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
     
        final WalletMoreResult.walletMoreItem bean = list.get(position);
        ho.tv1.setText(bean.getConsumptionDate());
        ho.tv2.setText(bean.getConsumptionType());
        ho.tv3.setText(bean.getConsumptionMoney());
    	
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        return convertView;
    }
    
    class Holder{
    	public TextView tv1;
    	public TextView tv2;
    	public TextView tv3;
    }
    
    
}
