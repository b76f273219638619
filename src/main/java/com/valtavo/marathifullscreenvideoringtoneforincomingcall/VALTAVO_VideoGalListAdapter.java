/*
 * A grid adapter over VALTAVO_VideoModel items. Each cell shows the model's name and a square
 * thumbnail that Glide loads from the model's path, with each side half the screen width. Cells
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VALTAVO_VideoGalListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<VALTAVO_VideoModel> arr;
	private Context context;
	private int width;
	ImageLoader imgLoader;

	public VALTAVO_VideoGalListAdapter(Context context,
			ArrayList<VALTAVO_VideoModel> arr, ImageLoader imgLoader) {
		this.context = context;
		this.arr = arr;
		this.imgLoader = imgLoader;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen width is read once, at construction, and sets the thumbnail size for every
		// cell.
		width = context.getResources().getDisplayMetrics().widthPixels;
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
		// Positions serve as ids, so the ids are stable only while arr is left unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false applies the item's layout params without attaching the
			// view; the grid attaches it itself.
			convertView = inflater.inflate(
					R.layout.valtavo_item_gridview_gal_video, parent, false);
			holder = new ViewHolder();
			holder.img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so a new view and a recycled view are handled
		// alike.
		holder = (ViewHolder) convertView.getTag();

		// The thumbnail is square, half the screen width per side: 540x540 on a 1080 px screen. It
		// is set again on every bind.
		holder.img_video.setLayoutParams(new RelativeLayout.LayoutParams(
				width / 2, width / 2));

		holder.tv_name.setText(arr.get(position).getName());

		// Glide drops any earlier request on a reused ImageView, and centerCrop fills the square.
		Glide.with(context).load(arr.get(position).getPath()).centerCrop().into(holder.img_video);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_video;
		TextView tv_name;
	}
}
