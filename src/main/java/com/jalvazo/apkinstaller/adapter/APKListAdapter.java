/*
 * Turns each APK file entry of the list into a row showing its icon, name and package name. Rows
 * come from the list_item layout and are recycled with a ViewHolder kept as the view's tag.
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
import com.jalvazo.apkinstaller.model.APKFileModel;
import com.jalvazo.apkinstaller.model.MainFileModel;

import java.util.ArrayList;

public class APKListAdapter extends MainListViewAdapter {

	public APKListAdapter(Context context, ArrayList<MainFileModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// With no recycled row, a new one is inflated, and its child views are found once and
		// cached in the tag; recycled rows reuse them without further lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text11);
			viewHolder.packageNameText = (TextView) convertView
					.findViewById(R.id.text22);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every list entry must be an APKFileModel, or this cast throws ClassCastException.
		APKFileModel apkFileModel = (APKFileModel) getList().get(position);
		Drawable iconImage = apkFileModel.getIcon();
		String appName = apkFileModel.getName();
		String packageName = apkFileModel.getPackageName();
		viewHolder.iconImageView.setImageDrawable(iconImage);
		viewHolder.nameText.setText(appName);
		viewHolder.packageNameText.setText(packageName);
		return convertView;
	}
}
