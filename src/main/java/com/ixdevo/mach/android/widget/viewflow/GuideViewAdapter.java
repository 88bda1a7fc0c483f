/*
 * Supplies a single guide page to an adapter-backed view. The one entry in titles sets both the
 * item count and the view type count, and each position is its own view type. The page is inflated
 * from a layout, and its start button reports clicks to the owning activity.
 */
package com.ixdevo.mach.android.widget.viewflow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class GuideViewAdapter extends BaseAdapter {    
    private final String[] titles = {"View1"};
    private MyActivity activity;
    private LayoutInflater inflater;
    private DisplayMetrics metrics;

    public GuideViewAdapter(Context context) {
        // The context must be a MyActivity, because it is cast here and later serves as the start
        // button's click listener.
        activity = (MyActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
    
    public int getCount() {
        return titles.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        // A recycled view is returned unchanged, so the button listener is attached only on first
        // inflation.
        if (view == null) {
            switch (type) {
                case 0: view = inflater.inflate(R.layout.begin_guide_view2, null);
                    Button button = (Button) view.findViewById(R.id.buttonStartUse);
                    button.setOnClickListener(activity);
                    break;                  
                default:
                    break;
            }
        }
        return view;
    }

    public int getItemViewType(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return titles.length;
    }

}
