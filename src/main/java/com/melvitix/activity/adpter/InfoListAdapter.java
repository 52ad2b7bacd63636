/*
 * Lists training actions in xl_item rows with name, content and rest time, and sets each row's
 * right-hand icon to drawable so or g1. The icon is so when state is 1, or when the static
 * ResultListActivity.map holds an entry for the item's training id; otherwise it is g1. Clicks act
 * only when state is 0 and the item has no map entry. Such a click opens StartActivity with the
 * training id, the name, actionId, a set count parsed from the content, and a trainType.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.activity.R;
import com.melvitix.activity.ResultListActivity;
import com.melvitix.activity.StartActivity;
import com.melvitix.activity.data.ActionListResult;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter {

	ArrayList<ActionListResult.ActionItem> list;
	Context context ; 
	/**
	 * With 1, every row is marked so and clicks do nothing; with 0, the map check and the launch
	 * are used.
	 */
	private int state;
	private int actionId;
	
	public InfoListAdapter(ArrayList<ActionListResult.ActionItem> list, Context context, int state, int actionId){
		this.list = list;
		this.context = context;
		this.state = state;
		this.actionId = actionId;
	}
	
	public void addData(List<ActionListResult.ActionItem> listdata) {
		this.list.addAll(listdata);
		notifyDataSetChanged();
	}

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
            convertView = LayoutInflater.from(context).inflate(R.layout.xl_item, null);
            ho.so_id = (ImageView)convertView.findViewById(R.id.right_id);
            ho.tv1 = (TextView) convertView.findViewById(R.id.txt_01);
            ho.tv2 = (TextView) convertView.findViewById(R.id.txt_02);
            ho.tv3 = (TextView) convertView.findViewById(R.id.txt_03);
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
     
        final ActionListResult.ActionItem bean = list.get(position);
        ho.tv1.setText(bean.getTrainingName());
        ho.tv2.setText(bean.getTrainingContent());
        // A rest of 60 shows as "休息60S".
        ho.tv3.setText("休息"+bean.getTrainingRest()+"S");
        
        if (state == 1) {
			ho.so_id.setBackgroundResource(R.drawable.so);
		} else {
			// Map keys are training ids turned into strings, so an id of 7 is looked up as "7".
			if (ResultListActivity.map.get(bean.getTrainingId() + "") != null) {
				ho.so_id.setBackgroundResource(R.drawable.so);
			} else {
				ho.so_id.setBackgroundResource(R.drawable.g1);
			}
		}
        
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (state == 0) {
					String str = null;
					if (ResultListActivity.map.get(bean.getTrainingId() + "") != null) {
						str = ResultListActivity.map.get(bean.getTrainingId()+"").toString();
					}

					if (str == null) {
						// The content must be a number followed by "组": "4组" gives 4, and any
						// other text makes parseInt throw NumberFormatException inside the click.
						int length = Integer.parseInt(bean.getTrainingContent().replace("组", ""));

						Intent it = new Intent(context,StartActivity.class);
						it.putExtra("trainingId", bean.getTrainingId());
						it.putExtra("title", bean.getTrainingName());
						it.putExtra("actionId", actionId);
						it.putExtra("length", length);
						
						// the last item gets a different training type
						if(position == list.size() - 1){
							it.putExtra("trainType", 2);
						}else{
							it.putExtra("trainType", 1);
						}
						
						// The activity is started through the adapter's context with no new-task
						// flag, so that context needs to be an Activity.
						context.startActivity(it);
					}
				}
				
				
			}
		});
        
        return convertView;
    }
    
    /**
     * Caches the row's child views for recycled rows.
     */
    class Holder{
    	public TextView tv1;
    	public TextView tv2;
    	public TextView tv3;
    	public ImageView so_id;
    }
    
    
}
