/*
 * Binds course items to index_item rows: level and type names, a background image loaded through
 * BaseActivity.setHttpImage, and a pair of progress bars whose width is a fraction of
 * BaseActivity.ScreenWidth. The row at position 1 gets a full bar and the so_id marker. Every
 * other row shows the shared courseXp as a percentage. A row click posts a Message to the handler
 * given through setHandler, carrying the item, its position and recommendedActionId. The context
 * must be a BaseActivity, because getView casts it to one.
 */
package com.melvitix.activity.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.activity.BaseActivity;
import com.melvitix.activity.R;
import com.melvitix.activity.data.InitVipCodeResult;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter {

	/**
	 * Held by reference, so addData and delData change the caller's list as well.
	 */
	ArrayList<InitVipCodeResult.CustomerCourseItem> list;
	Context context ; 
	private Handler handler;  
	private int recommendedActionId;
	/**
	 * Shared by all rows except position 1; dividing it by 100 gives the bar fraction.
	 */
	private int courseXp;
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	public IndexAdapter(ArrayList<InitVipCodeResult.CustomerCourseItem> list, Context context, int courseXp,int recommendedActionId ){
		this.list = list;
		this.context = context;
		this.courseXp = courseXp;
		this.recommendedActionId = recommendedActionId;
	} 
	
	public void addData(List<InitVipCodeResult.CustomerCourseItem> listdata) {
		this.list.addAll(listdata);
		notifyDataSetChanged();
	}

	/**
	 * Clears without calling notifyDataSetChanged, so the list view shows the old rows until
	 * something else notifies it, such as addData.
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
    	// A view is inflated only when none is given for recycling, and its child views are kept
    	// in a Holder tag so that reused rows skip the lookups.
    	Holder ho = null;
        if(null == convertView){
            ho = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.index_item, null);
            ho.bg_img = (ImageView) convertView.findViewById(R.id.bg_img);
            ho.name = (TextView) convertView.findViewById(R.id.name_id);
            ho.name1 = (TextView) convertView.findViewById(R.id.name2_id);
            ho.pr = (TextView) convertView.findViewById(R.id.pr_id);
            ho.pr1 = (TextView) convertView.findViewById(R.id.pr1_id);
            ho.pr_txt = (TextView) convertView.findViewById(R.id.pr_txt_id);
            ho.so_id = (ImageView)convertView.findViewById(R.id.so_id);
            convertView.setTag(ho);
        }else {
            ho = (Holder)convertView.getTag();
        }
        
        final InitVipCodeResult.CustomerCourseItem bean = list.get(position);
        ho.name.setText(bean.getCourseLevelName());
        ho.name1.setText(bean.getCourseTypeName());
        if(position == 1){
        	//设置进度条
        	setIndex(1, ho);
        	ho.so_id.setVisibility(View.VISIBLE);
        }else{
        	// For example, courseXp 50 gives 0.5, so both bars take half the screen width and the
        	// label reads "50%".
        	float prs = courseXp / 100f;
        	ho.so_id.setVisibility(View.GONE);
        	//设置进度条
        	setIndex(prs, ho);
        }
        
        ho.bg_img.setScaleType(ImageView.ScaleType.FIT_XY);
        ((BaseActivity)context).setHttpImage(bean.getCourseUrl(), ho.bg_img);
        
        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so the message carries this row's item and position; with no handler set, a click does
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(handler != null){
					Message msg = new Message();
					msg.obj = bean;
					msg.arg1 = position;
					msg.arg2 = recommendedActionId;
					handler.sendMessage(msg);
				}
			}
		});
        
        return convertView;
    }
    
    private void setIndex(float pres, Holder ho){
    	
    	// The cast truncates toward zero; with a ScreenWidth of 1080 and 0.5 the width is 540.
    	int wd = (int) (BaseActivity.ScreenWidth * pres);
    	
    	ViewGroup.LayoutParams prlp = ho.pr.getLayoutParams();
        prlp.width = wd;
        ViewGroup.LayoutParams prlp1 = ho.pr1.getLayoutParams();
        prlp1.width = wd;
        // An exact float match: only position 1, or a courseXp of exactly 100, gives 1, which
        // hides the percent label and paints both bars text_red1.
        if(pres == 1){
        	ho.pr_txt.setVisibility(View.GONE);
        	ho.pr1.setBackgroundColor(context.getResources().getColor(R.color.text_red1));
        	ho.pr.setBackgroundColor(context.getResources().getColor(R.color.text_red1));
        }else{
        	ho.pr_txt.setVisibility(View.VISIBLE);
        	ho.pr_txt.setText((int)(pres*100)+"%");
        	ho.pr1.setBackgroundColor(context.getResources().getColor(R.color.color_881));
        	ho.pr.setBackgroundColor(context.getResources().getColor(R.color.color_88));
        }
    }
    
    class Holder{
    	public ImageView bg_img;
    	public TextView name;
    	public TextView name1;
    	public TextView pr;
    	public TextView pr1;
    	public TextView pr_txt;
    	public ImageView so_id;
    }
    
    
}
