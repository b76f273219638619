/*
 * Supplies a grid or list with one fixed-size tile per string in arr, and each string goes to
 * Universal Image Loader as the image source for that tile's ImageView. The tile size is worked
 * out once in the constructor from the screen width. Recycled tiles reuse a ViewHolder stored as
 * the view tag, so only the image load runs on every getView call.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class VALTAVO_VideoListAdapter extends BaseAdapter {

	private ArrayList<String> arr;
    private LayoutInflater inflater;
    private Context context;
    String[] vid;
    ImageLoader imgLoader;
    private int width,height;

    public VALTAVO_VideoListAdapter(Context context, ArrayList<String> arr,
			ImageLoader imgLoader) {
		this.context=context;
    	this.arr=arr;
		vid=context.getResources().getStringArray(R.array.numbers);
		this.imgLoader=imgLoader;
    	
    	
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		
		// A tile is half the screen width and 195 px taller than it is wide; on a 1080 px wide
		// screen that gives 540 by 735 px.
		width=width/2;
		height = width+195;
	}

    @Override
    public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		// Only a fresh row is inflated, sized and given a holder, because a recycled convertView
		// already carries both.
		if(view==null)
    	{
			view = inflater.inflate(R.layout.valtavo_list_row, parent, false);
    		view.setLayoutParams(new AbsListView.LayoutParams(
    				width,height));
			
    		ViewHolder holder = new ViewHolder();
			
    		holder.img_video = (ImageView) view.findViewById(R.id.ivpip_tiny);
			
			view.setTag(holder);
			
    	}
		
		ViewHolder holder = (ViewHolder)view.getTag();
		
			// The options are rebuilt on each call: a corner radius of 1 px, a transparent
			// placeholder while loading, memory and disk caching, and RGB_565 decoding at two
			// bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(1))
			.showImageOnLoading(android.R.color.transparent)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			
			.build();
			// The string at this position is used as the image URI and is loaded asynchronously
			// into the holder's ImageView.
			imgLoader.displayImage(arr.get(position), holder.img_video, options);
		
		return view;
	}

	
	
	private class ViewHolder
	{
		ImageView img_video;
		TextView tv_name; 
	}
    
	
}
