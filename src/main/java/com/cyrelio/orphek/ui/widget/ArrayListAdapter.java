/*
 * Keeps a reference to the caller's list, not a copy; getCount reads its size each time, and each
 * row's id is its position.
 */
package com.cyrelio.orphek.ui.widget;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of items shown by an activity; subclasses build the row views.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected List<T> mList;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	public ArrayListAdapter(Activity context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * This does not refresh the list view; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<T> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list, as the one-argument constructor leaves it, counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
