/*
 * Map overlay holding a single marker, built from the given point and title and drawn with the
 * given drawable. createItem and size both read the private overlayItems list, which is filled
 * once in the constructor and not changed afterwards. As a result, size is 1 and any index other
 * than 0 makes createItem throw.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

class LocationItemOverlay extends ItemizedOverlay {

	private List overlayItems;
	final LocationOverlay overlay;

	public LocationItemOverlay(LocationOverlay overlay, Drawable drawable,
			Context context, GeoPoint point, String title) {
		super(drawable);
		overlayItems = new ArrayList();
		this.overlay = overlay;
		OverlayItem item = new OverlayItem(point, title, null);
		overlayItems.add(item);
		// Called only after the item is in the list, because createItem and size read that list.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return (OverlayItem) overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
