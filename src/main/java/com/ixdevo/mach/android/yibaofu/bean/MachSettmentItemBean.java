/*
 * Holds one settlement period as strings: start and end times, a state and an amount. It derives
 * two display values from them: a settled or not-settled label from the state, and a day or day
 * range from the two timestamps. MachSettmentListBean holds these items and sorts them by end
 * time.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MachSettmentItemBean {

    /**
     * getStateString tests the literal "1", not this constant, so changing the constant alone
     * leaves that test as it is.
     */
    public static final String STATUS_SETTLED = "1";
    public static final String STATUS_SETTLED_SHOW_TEXT = "已结算";
    public static final String STATUS_NOT_SETTLED = "0";
    public static final String STATUS_NOT_SETTLED_SHOW_TEXT = "未结算";

    private String start_time;
    private String end_time;
    private String state;
    private String settlement_amount;
    public String getEnd_time() {
        return end_time;
    }

    public String getSettlement_amount() {
        return settlement_amount;
    }

    public String getStart_time() {
        return start_time;
    }
    public String getState() {
        return state;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public void setSettlement_amount(String settlement_amount) {
        this.settlement_amount = settlement_amount;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getStateString() {
        // Only the exact string "1" counts as settled; null, "0" and any other value all give the
        // not-settled text.
        if(state != null && state.equals("1"))
        {
            return STATUS_SETTLED_SHOW_TEXT;
        }
        else
        {
            return STATUS_NOT_SETTLED_SHOW_TEXT;
        }
    }
    public String getSettmentDate() {
        String start_Ts =getStart_time();
        String end_Ts = getEnd_time();
        
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd");
        Date date= new Date();
        try
        {
            date = sdfFrom.parse(start_Ts);
        }
        catch(ParseException e)
        {
        }
        
        String startDay = sdfTo.format(date);
        
        try
        {
            // A failed parse is swallowed and date keeps its earlier value, so if the end time
            // cannot be parsed, the end day always equals the start day and only one day is
            // returned.
            date = sdfFrom.parse(end_Ts);
        }
        catch(ParseException e)
        {
        }
        
        String endDay = sdfTo.format(date);
        
        // Example: start and end at 10:00 on consecutive days give two yyyy-MM-dd days joined by
        // 至, while two times on the same day give that day once.
        if(startDay.equals(endDay))
        {
            return startDay;
        }
        else
        {
            return startDay +"至" + endDay;
        }
        
    }

}
