package com.melvitix.activity.adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row is a map with the keys "name", "number" and "type". "name" and "type" must be present,
 * or toString throws NullPointerException. What is typed in a row is kept in its map as "number",
 * so it can be read for rows that are off screen.
 */
public class TCListAdapter extends BaseAdapter {

	ArrayList<HashMap<String, Object>> list;
	Context context ; 
	private int state;  //标识
	
	public TCListAdapter(ArrayList<HashMap<String, Object>> list, Context context, int state){
		this.list = list;
		this.context = context;
		this.state = state;
	}
	
	/**
	 * Clears without notifying the view.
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
        // Unlike the other adapters, this returns the row's map itself.
        return list.get(arg0);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.tc_item, null);
            ho.tv1 = (TextView) convertView.findViewById(R.id.tc1_id);
            ho.tv2 = (EditText) convertView.findViewById(R.id.tc2_id);
            ho.tv3 = (TextView) convertView.findViewById(R.id.tc3_id);
            final EditText edit = ho.tv2;
            ho.tv2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @SuppressWarnings("unchecked")
                @Override
                public void afterTextChanged(Editable s) {
                    // The field's tag is the map of the row it shows now.
                    ((HashMap<String, Object>) edit.getTag()).put("number", s.toString());
                }
            });
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
     
        final HashMap<String, Object> bean = list.get(position);
        ho.tv1.setText(bean.get("name").toString());
        ho.tv2.setTag(bean);
        // "number" is optional. When it is missing the field is emptied, so a recycled row shows
        // no other row's text.
        if(bean.get("number") != null){
        	ho.tv2.setText(bean.get("number").toString());
        }else{
        	ho.tv2.setText("");
        }
        
        // "type" must be an integer string. 0 hides the suffix but keeps its space, 1 shows "KG"
        // (the layout's own text), and 2 shows "%". Other values leave the recycled visibility as
        // it was.
        int type = Integer.parseInt(bean.get("type").toString());
        if(type == 0){
        	ho.tv3.setVisibility(View.INVISIBLE);
        }else if(type == 1){
        	ho.tv3.setVisibility(View.VISIBLE);
        	ho.tv3.setText("KG");
        }else if(type == 2){
        	ho.tv3.setVisibility(View.VISIBLE);
        	ho.tv3.setText("%");
        }
    	
        return convertView;
    }
    
    public class Holder{
    	public TextView tv1;
    	public EditText tv2;
    	public TextView tv3;
    }
    
    
}
