/*
 * Orders push items newest first by parsing createTime with the pattern yyyy-MM-dd HH:mm:ss and
 * comparing the second date with the first.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.yibaofu.bean.UserPushInfoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class UserPushInfoDateComparator implements Comparator
{

    final UserPushInfoActivity activity;

    public UserPushInfoDateComparator(UserPushInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        UserPushInfoItem item0 = ( UserPushInfoItem )lhs;
        UserPushInfoItem item1 = ( UserPushInfoItem )rhs;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both dates default to the current time. If item0 fails to parse, item1 is never parsed
        // and both keep this default. If only item1 fails, it counts as now and sorts ahead of
        // parsed items.
        Date date0 = new Date();
        Date date1 = new Date();
        try
        {
            date0 = formatter.parse( item0.createTime );
            date1 = formatter.parse( item1.createTime );
        }
        catch ( ParseException e )
        {

        }

        // Reversed comparison: item0 at 10:00 and item1 at 11:00 make date1 later, so the result
        // is positive and item1 comes first.
        return date1.compareTo( date0 );
    }

}
