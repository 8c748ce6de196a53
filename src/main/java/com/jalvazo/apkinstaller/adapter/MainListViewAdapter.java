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
	private ArrayList<MainFileModel> mList;

	public MainListViewAdapter(Context context, ArrayList<MainFileModel> list) {
		this.context = context;
		this.mList = list;
	}

	public Context getContext() {
		return context;
	}

	public ArrayList<MainFileModel> getMList() {
		return mList;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView iconImageView;
		TextView nameText;
		TextView packageNameText;
	}
}
