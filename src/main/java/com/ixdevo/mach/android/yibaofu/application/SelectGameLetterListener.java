/*
 * Jumps the game list to the first row of the touched letter and shows that letter in the overlay
 * for a short time. Letters that have no games are ignored.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;

import com.ixdevo.mach.android.widget.LetterListView.OnLetterChangedListener;

/**
 * 游戏列表LetterListView事件处理类
 * 
 */
class SelectGameLetterListener implements OnLetterChangedListener {

	final SelectGameActivity activity;

	SelectGameLetterListener(SelectGameActivity act) {

		activity = act;

	}

	@Override
	public void onLetterChanged(String letter) {

		if (activity.letterIndex.get(letter) != null) {

			int position = activity.letterIndex.get(letter);

			activity.listView.setSelection(position);
			
			activity.overlayView.setText(activity.letters[position]);
			
			activity.overlayView.setVisibility(View.VISIBLE);
			
			// Removing the pending hide first restarts the 1500 ms timer, so the overlay stays up
			// while the letter keeps changing.
			activity.handler.removeCallbacks(activity.letterScrollHandler);
			activity.handler.postDelayed(activity.letterScrollHandler, 1500);
			
		}

	}

}
