/*
 * Binds a flat list of tree nodes to list rows, indenting each row by its node's level and
 * choosing an expand or collapse bitmap from the node's child and expansion flags. The two bitmaps
 * are decoded once in the constructor and shared by all rows. The caller supplies the row layout
 * and its text and image view ids on each getView call.
 */
package com.zalvilio.trees;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TreesAdapter<T> extends ArrayAdapter<TreesModel> {
	private List<TreesModel> nodes;
	private LayoutInflater inflater;
	private Bitmap iconOpen;
	private Bitmap iconClose;

	/**
	 * iopen and iclose are drawable resource ids; decoding them here means getView only assigns
	 * ready bitmaps.
	 */
	public TreesAdapter(Context context, int textViewResourceId,
			List<TreesModel> objects, int iopen, int iclose) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.nodes = objects;
		this.iconOpen = BitmapFactory.decodeResource(context.getResources(),
				iopen);
		this.iconClose = BitmapFactory.decodeResource(context.getResources(),
				iclose);
	}

	@Override
	public int getCount() {
		return this.nodes.size();
	}

	@Override
	public TreesModel getItem(int position) {

		return this.nodes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent,
			int sourceID, int textViewID, int imageViewID) {
		// Every call inflates a fresh row, so state set below, such as a leaf's INVISIBLE icon,
		// never carries over to another node's row.
		ViewHolder holder = new ViewHolder();
		convertView = this.inflater.inflate(sourceID, null);
		holder.text = (TextView) convertView.findViewById(textViewID);
		holder.icon = (ImageView) convertView.findViewById(imageViewID);
		convertView.setTag(holder);
		TreesModel node = nodes.get(position);
		// Only the left padding grows with depth, at 25 px per level: a node at Level 2 gets 50
		// px, top and bottom padding are kept, and right padding is cleared.
		holder.icon.setPadding(25 * node.Level, holder.icon.getPaddingTop(), 0,
				holder.icon.getPaddingBottom());

		holder.text.setText(node.Title);

		if (node.HasChild) {
			if (node.IsExpanded) {
				holder.icon.setImageBitmap(this.iconClose);
			} else {
				holder.icon.setImageBitmap(this.iconOpen);
			}
		} else {
			holder.icon.setImageBitmap(this.iconOpen);
			// INVISIBLE rather than GONE, so the icon still takes up its padded width in the row.
			holder.icon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {

		TextView text;
		ImageView icon;
	}

}
