package com.cyrelio.guangdianpadphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ProgramMode's rows, one per mode name. A tapped row opens Program on that mode
 * ("select_position" is the row's index) and closes ProgramMode. The mode data itself is loaded
 * by Program, so the infos are not kept here.
 */
public class ProgramModeInfoListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> items;

	public ProgramModeInfoListAdapter(Context context, ArrayList<String> items, ArrayList<ProgramModeInfo> infos) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pmi, parent, false);
		}
		((TextView) convertView.findViewById(R.id.list_item_name)).setText(items.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Program.class);
				intent.putExtra("select_position", position);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
