/*
 * Backs the alphabetical game list. Each row shows the game's name, and a letter header when its
 * section letter differs from the previous row's. The constructor also builds the activity's
 * letterIndex map and letters array. The letter bar listener uses these to jump to the first row
 * of each letter.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏列表适配器
 * 
 */
class SelectGameAdapter extends BaseAdapter {

	final SelectGameActivity activity;
	
	// 视图构造器
	private LayoutInflater inflater;

	// 数据源
	private List<Map<String, String>> items;

	public SelectGameAdapter(SelectGameActivity act, Context context, List<Map<String, String>> items) {

		super();
		
		activity = act;

		this.inflater = LayoutInflater.from(context);
		this.items = items;

		// Both structures are replaced on every construction. letters has one slot per item, but
		// only the first row of each section gets a letter and the other slots stay null.
		activity.letterIndex = new HashMap<String, Integer>();
		
		activity.letters = new String[items.size()];

		String currentLetter;
		String previousLetter;

		for (int i = 0; i < items.size(); i++) {
			
			currentLetter = activity.getSectionLetter(items.get(i).get("sort_key"));

			// The first item is compared with a single space. For example, rows whose letters are
			// A, A and B give A mapped to 0 and B mapped to 2.
			previousLetter = (((i - 1) >= 0) ? activity.getSectionLetter(items.get(i - 1).get("sort_key")) : " ");

			if (!previousLetter.equals(currentLetter)) {

				String word = activity.getSectionLetter(items.get(i).get("sort_key"));

				activity.letterIndex.put(word, i);

				activity.letters[i] = word;
				
			}
		}

	}

	@Override
	public int getCount() {

		return this.items.size();
		
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
		
	}

	@Override
	public long getItemId(int position) {

		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectGameViewHolder holder;
		
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			
			// 根据自定义的Item布局加载布局
			convertView = this.inflater.inflate(R.layout.select_game_list_item, null);
			
			holder = new SelectGameViewHolder(this);
			
			// 名称
			holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
			
		} else {
			
			holder = (SelectGameViewHolder) convertView.getTag();
			
		}

		Map<String, String> items = this.items.get(position);

		// 名称
		holder.nameText.setText(items.get("name"));
		
		// 当前字母
		String currentLetter = activity.getSectionLetter(this.items.get(position).get("sort_key"));

		// 上一个字母
		String nextLetter = (((position - 1) >= 0) ? activity.getSectionLetter(this.items.get(position - 1).get("sort_key"))
				: " ");

		// 如果与上一个字母不同，重新显示该字母
		if (!nextLetter.equals(currentLetter)) {
			
			// Rows are recycled, so the header is set either VISIBLE or GONE on every call, and a
			// reused row never keeps an earlier row's letter.
			holder.alphaText.setVisibility(View.VISIBLE);
			holder.alphaText.setText(currentLetter);
			
		} else {
			
			holder.alphaText.setVisibility(View.GONE);
			
		}

		return convertView;
	}

}
