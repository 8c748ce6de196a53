/*
 * Shared base for the app's list adapters: it keeps a context and a list of MainFileModel rows,
 * and answers count, item and id straight from that list, while building each row view is left to
 * subclasses. The count is read from the list on every call, so rows added to or removed from that
 * same list show on the next refresh.
 */
package com.jalvazo.apkinstaller.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvazo.apkinstaller.model.MainFileModel;

import java.util.ArrayList;

/**
 * 两个列表共用的适配器：保存上下文和数据列表，每行的视图由子类填充。
 */
public abstract class MainListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MainFileModel> list;

	public MainListViewAdapter(Context context, ArrayList<MainFileModel> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public ArrayList<MainFileModel> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so a row's id changes when a row above it is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView iconImageView;
		TextView nameText;
		TextView packageNameText;
	}
}
