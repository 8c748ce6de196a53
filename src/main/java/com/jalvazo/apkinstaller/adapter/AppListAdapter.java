/*
 * Turns each app entry of the list into a row showing its icon, name and package name, using the
 * ist_item_2 layout. Views found in a new row are cached in a ViewHolder set as its tag and reused
 * when the row is recycled.
 */
package com.jalvazo.apkinstaller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvazo.apkinstaller.R;
import com.jalvazo.apkinstaller.model.AppModel;
import com.jalvazo.apkinstaller.model.MainFileModel;

import java.util.ArrayList;

public class AppListAdapter extends MainListViewAdapter {

	public AppListAdapter(Context context, ArrayList<MainFileModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The ist_item_2 layout must hold views with the ids icon, text11 and text22, or the
			// holder fields stay null and setting them fails.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ist_item_2, null);
			viewHolder = new ViewHolder();
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.text11);
			viewHolder.packageNameText = (TextView) convertView
					.findViewById(R.id.text22);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every list entry must be an AppModel, or this cast throws ClassCastException.
		AppModel installedAppInfo = (AppModel) getList().get(position);
		Drawable iconImage = installedAppInfo.getIcon();
		String appName = installedAppInfo.getName();
		String packageName = installedAppInfo.getPackageName();
		viewHolder.iconImageView.setImageDrawable(iconImage);
		viewHolder.nameText.setText(appName);
		viewHolder.packageNameText.setText(packageName);
		return convertView;
	}
}
