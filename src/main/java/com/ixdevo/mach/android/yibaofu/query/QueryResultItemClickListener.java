/*
 * Opens the detail for a tapped row by reading the "transaction_id" stored in that row's map and
 * asking the list activity to query it by id.
 */
package com.ixdevo.mach.android.yibaofu.query;

import android.view.View;
import android.widget.AdapterView;

class QueryResultItemClickListener implements AdapterView.OnItemClickListener {
	private final QueryResultListActivity activity;

	QueryResultItemClickListener(QueryResultListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores a tap that arrives while items is still null or holds no rows.
		if (this.activity.items != null) {
			if (this.activity.items.size() != 0) {
				String transactionId = (String) this.activity.items.get(position).get("transaction_id");
				activity.queryTransactionById(transactionId);
			}
		}
	}

}
