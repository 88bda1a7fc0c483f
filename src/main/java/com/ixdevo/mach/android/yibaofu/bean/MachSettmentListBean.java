/*
 * Wraps a list of settlement items and keeps it ordered with the latest end time first whenever
 * the list goes through setQuery_result. createData builds a sample response of this same type and
 * serializes it with Gson.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class MachSettmentListBean extends BaseBean {
    private List<MachSettmentItemBean> query_result;
    
    
    @Override
    public String createData()
    {
        List<MachSettmentItemBean> itemList = new ArrayList<MachSettmentItemBean>();
        // Builds eleven identical items whose start and end times are one day apart, so each would
        // show a two-day range and the sort leaves their order as it is.
        for (int i = 0; i < 11; i++)
        {
            MachSettmentItemBean temp = new MachSettmentItemBean();
            temp.setSettlement_amount("100");
            temp.setState("1");
            temp.setStart_time("2013-03-14 10:00:00");
            temp.setEnd_time("2013-03-15 10:00:00");
            itemList.add(temp);
        }
        MachSettmentListBean tempList = new  MachSettmentListBean();
        tempList.setError_code("0");
        tempList.setError_msg("");
        tempList.setError_tip("");
        tempList.setQuery_result(itemList);
        Gson json = new Gson();
        return json.toJson(tempList);
    }
    
    public List<MachSettmentItemBean> getQuery_result() {
        return query_result;
    }
    
    /**
     * transient keeps Gson from serializing the comparator, and the field initializer gives every
     * instance its own comparator.
     */
    transient ComparatorSystemNews comparator =
            new ComparatorSystemNews(this);
    
    public void setQuery_result(List<MachSettmentItemBean> query_result) {
        // Sorts the caller's list in place before storing it, and a null list throws
        // NullPointerException. Gson sets fields by reflection without calling this setter, so a
        // list filled that way stays unsorted.
        Collections.sort(query_result, this.comparator);
        this.query_result = query_result;
    }

	public static class ComparatorSystemNews implements Comparator{
    
		final MachSettmentListBean listBean;
    
	    public ComparatorSystemNews(MachSettmentListBean bean)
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
	            date1 = sdf.parse(o1.getEnd_time());
	            date2 = sdf.parse(o2.getEnd_time());
	        }
	        catch(ParseException e)
	        {
            
	        }
        
        
	        // Reversing the arguments puts later end times first: when o1 ends a day after o2, the
	        // result is negative and o1 sorts ahead. If o1's end time fails to parse, o2's is
	        // never parsed, and both dates stay at the current time.
	        return date2.compareTo(date1);
	    }
	}
}
