package com.ixdevo.mach.android.yibaofu.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders settlement items by end_time, newest first.
 */
public class MachSettmentListBean$ComparatorSystemNews implements Comparator{
    
	final MachSettmentListBean listBean;
    
    public MachSettmentListBean$ComparatorSystemNews(MachSettmentListBean bean)
    {
    	listBean = bean;
    }

    @Override
    public int compare(Object object1, Object object2) {
        MachSettmentItemBean o1 = (MachSettmentItemBean) object1;
        MachSettmentItemBean o2 = (MachSettmentItemBean) object2;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        Date date1= new Date();
        Date date2 = new Date();
        
        try
        {
            // If either time fails to parse, the dates not yet set stay at the current time. The
            // ordering can then be inconsistent within one sort.
            date1 = sdf.parse(o1.getEnd_time());
            date2 = sdf.parse(o2.getEnd_time());
        }
        catch(ParseException e)
        {
            
        }
        
        
        // The arguments are reversed from the natural order, which makes the sort descending.
        return date2.compareTo(date1);
    }
}
