/*
 * Shows an inflated layout in a PopupWindow centred in the anchor's window. Each instance holds at
 * most one window, since show first dismisses the previous one. Every window it shows is also put
 * in a static list, so dismissAll can close them all from anywhere.
 */
package com.ixdevo.mach.android.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class LoadingDialog
{
	/**
	 * Shared by every instance so dismissAll can close windows shown by any of them; dismiss and
	 * dismissAll remove entries.
	 */
	private static ArrayList<PopupWindow> windows = new ArrayList<PopupWindow>();
	
	private View contentView;
	private PopupWindow popupWindow;
	private View anchor;

	public LoadingDialog(Context context, int layoutID, View anchor)
	{
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutID, null);
	
		this.anchor = anchor;
	}
	
	public static void dismissAll()
	{
		try
		{
			// Any exception ends the loop silently; the list is cleared either way.
			for (int i=0; i<windows.size(); i++)
			{
				PopupWindow window = windows.get(i);

				if (window != null)
				{
					window.dismiss();
				}
			}
		}
		catch (Exception e)
		{
		}
		windows.clear();
	}

	public void show()
	{
		try
		{
			dismiss();

		    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);

			// Tracked only after showAtLocation returns, so a window whose show threw is not in
			// the list.
			windows.add(popupWindow);
			popupWindow.update();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
        }
	}

	public void dismiss()
	{
		// Kept because the field is nulled before the list is searched for this window by
		// identity.
		PopupWindow dismissed = popupWindow;
		if (popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		try
		{
			for (int i=0; i<windows.size(); i++)
			{
				PopupWindow window = windows.get(i);

				if (dismissed == window)
				{
					windows.remove(i);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

}
