/*
 * Fills each recycled row with the name at its position and gives it a fresh click handler. mList
 * is the list passed in, not a copy, so changes to it show once the adapter is notified.
 */
package com.cyrelio.guangdianpadphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelio.orphek.ui.widget.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ProgramMode's rows, one per mode name. A tapped row opens Program on that mode
 * ("select_position" is the row's index) and closes ProgramMode. The mode data itself is loaded
 * by Program, so the infos are not kept here.
 */
public class ProgramModeInfoListAdapter extends ArrayListAdapter<String> {

	public ProgramModeInfoListAdapter(Context context, ArrayList<String> items, ArrayList<ProgramModeInfo> infos) {
		// The context must be an Activity: the cast throws otherwise, and the click handler calls
		// finish on it.
		super((Activity) context, items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_pmi, parent, false);
		}
		((TextView) convertView.findViewById(R.id.list_item_name)).setText(mList.get(position));
		// Set on every bind, so a reused row opens its current position, not the one it was first
		// built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Program.class);
				intent.putExtra("select_position", position);
				mContext.startActivity(intent);
				mContext.finish();
			}
		});
		return convertView;
	}
}
