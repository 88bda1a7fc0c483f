/*
 * Holds the four views of one branch list row; BranchListAdapter.getView fills them and attaches
 * the holder to the row as its tag.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BranchViewHolder{
	public ImageView selectIcon;
	public TextView nameText;
	public ImageView dataImage;
	public RelativeLayout layoutRoot;
	final BranchListAdapter outerAdapter;
	
	public BranchViewHolder(BranchListAdapter outerAdapter){
		this.outerAdapter = outerAdapter;
	}
}
