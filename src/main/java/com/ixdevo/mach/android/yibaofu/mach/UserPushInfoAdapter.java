/*
 * Shows push messages in a list with an optional selection check on each row. Selection state
 * lives in a static map from row position to Boolean. The map is shared through getCheckedMap and
 * resetChecked with UserPushInfoItemClickListener, which flips entries in edit mode. The item list
 * is static too, so the most recently constructed adapter sets it for every caller of the static
 * methods.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.UserPushInfoItem;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPushInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private static ArrayList<UserPushInfoItem> items;

    private static HashMap<Integer, Boolean> checkedMap;

    public UserPushInfoAdapter(Context context, ArrayList<UserPushInfoItem> items) {
        this.items = items;
        inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Each new adapter starts a fresh map and marks every current position false, so
        // get(position) is non-null for each row.
        checkedMap = new HashMap<Integer, Boolean>();
        resetChecked();
    }

    public static void resetChecked() {
        // Example: three items give keys 0, 1 and 2 mapped to false. Keys at or above the current
        // size are left as they are.
        for (int i=0; i<items.size(); i++){
            getCheckedMap().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UserPushInfoItem item = items.get(position);

        UserPushInfoViewHolder holder;

        if(convertView == null) {
            holder = new UserPushInfoViewHolder();
            convertView = inflater.inflate(R.layout.user_push_info_item, null);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.checkDel);
            holder.contentText = ( TextView )convertView.findViewById(R.id.ItemContent);
            holder.dateText = (TextView)convertView.findViewById(R.id.ItemDate);

            convertView.setTag(holder);
        }
        else {
            holder = (UserPushInfoViewHolder)convertView.getTag();
        }

        holder.contentText.setText( item.getMessage() );
        holder.dateText.setText( item.createTime );

        // editMode is read from the activity class, so every row checks the same flag.
        if( UserPushInfoActivity.editMode ){
            // Relies on a map entry for this position, which resetChecked puts in for every
            // position below the item count.
            if( getCheckedMap().get( position ) ) {
                holder.checkIcon.setImageResource(R.drawable.ico_choose_on);
            }
            else {
                holder.checkIcon.setImageResource(R.drawable.ico_choose_off);
            }
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // Unread messages are drawn in fake bold; both branches set the flag because rows are
        // recycled.
        if( !item.isReaded ) {
            holder.contentText.getPaint().setFakeBoldText(true);
        }
        else {
            holder.contentText.getPaint().setFakeBoldText(false);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Clears every selection on each data change, including the change
        // UserPushInfoTopBarListener triggers on entering edit mode.
        resetChecked();
    }
}
