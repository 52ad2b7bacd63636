/*
 * Shows one start_item row per course action set: the repetition count with "次", a weight read
 * from UserInfoSharedPreferences with "KG", and the rest time with "S". The weight key is built
 * from the adapter's trainingId and the row position, so each row of a training reads its own
 * stored value. Rows reuse their views through a Holder tag, and clicks have an empty listener.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.activity.R;
import com.melvitix.activity.controller.UserInfoSharedPreferences;
import com.melvitix.activity.data.StartTraingResult;

import java.util.ArrayList;
import java.util.List;

public class StartListAdapter extends BaseAdapter {

	ArrayList<StartTraingResult.CourseActionItem> list;
	Context context ; 
	/**
	 * Prefix of every row's preference key.
	 */
	private int trainingId;
	
	public StartListAdapter(ArrayList<StartTraingResult.CourseActionItem> list, Context context, int trainingId){
		this.list = list;
		this.context = context;
		this.trainingId = trainingId;
	}
	
	public void addData(List<StartTraingResult.CourseActionItem> listdata) {
		this.list.addAll(listdata);
		notifyDataSetChanged();
	}

	/**
	 * Clears without notifying the list view.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.start_item, null);
            ho.tv1 = (TextView) convertView.findViewById(R.id.tv_01);
            ho.tv2 = (TextView) convertView.findViewById(R.id.tv_02);
            ho.tv3 = (TextView) convertView.findViewById(R.id.tv_03);
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
     
        final StartTraingResult.CourseActionItem bean = list.get(position);
        // The two values are joined as strings, not added: trainingId 12 at position 3 gives
        // "123".
        String keys = trainingId + "" + position;
        ho.tv1.setText(bean.getTrainingNum()+"次");
        // The value is read on every bind, so a changed stored weight shows the next time the row
        // is drawn.
        ho.tv2.setText((UserInfoSharedPreferences.getInstance().getUserInfoIntKey(context, keys)) + "KG");
        ho.tv3.setText(bean.getTrainingNumRest() + "S");
       
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        return convertView;
    }
    
    public class Holder{
    	public TextView tv1;
    	public TextView tv2;
    	public TextView tv3;
    }
    
    
}
