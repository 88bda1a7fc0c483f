/*
 * Orders OrderCenter's mixed records newest first by their time strings, reading getTime from
 * transaction items and getCreate_time from pay-record items.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class OrderTimeComparator implements Comparator
{
	final OrderCenter	orderCenter;

	public OrderTimeComparator(OrderCenter orderCenter)
	{
		this.orderCenter = orderCenter;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		String time1 = "";
		String time2 = "";
		if (obj1 instanceof TransactionItemBean) time1 = ((TransactionItemBean) obj1).getTime();
		if (obj1 instanceof ApplicationPayRecordItemBean) time1 = ((ApplicationPayRecordItemBean) obj1).getCreate_time();
		if (obj2 instanceof TransactionItemBean) time2 = ((TransactionItemBean) obj2).getTime();
		if (obj2 instanceof ApplicationPayRecordItemBean) time2 = ((ApplicationPayRecordItemBean) obj2).getCreate_time();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both dates start as the current time; if either parse fails, the catch leaves the
		// unparsed ones there, so such records sort as if just created.
		Date date1 = new Date();
		Date date2 = new Date();
		try
		{
			date1 = time.parse(time1);
			date2 = time.parse(time2);
		}
		catch (ParseException e)
		{
		}
		// Arguments are swapped for descending order: if obj1 is earlier, the result is positive
		// and obj1 goes after obj2.
		return date2.compareTo(date1);
	}
}
