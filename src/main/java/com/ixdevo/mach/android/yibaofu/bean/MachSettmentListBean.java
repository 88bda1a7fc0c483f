package com.ixdevo.mach.android.yibaofu.bean;

import com.google.a.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result bean for queryMachSettledData; query_result is sorted newest end_time first as it is set.
 */
public class MachSettmentListBean extends BaseBean {
    private List<MachSettmentItemBean> query_result;
    
    
    @Override
    public String createData()
    {
        // Builds eleven identical sample items and serializes them with the JSON library,
        // producing a canned response.
        List<MachSettmentItemBean> itemList = new ArrayList<MachSettmentItemBean>();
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
        j json = new j();
        String retString =  json.a(tempList);
        return retString;
    }
    
    public List<MachSettmentItemBean> getQuery_result() {
        return query_result;
    }
    
    /**
     * The comparator is created during field initialization, before any setQuery_result call can
     * use it.
     */
    MachSettmentListBean$ComparatorSystemNews comparator =
            new MachSettmentListBean$ComparatorSystemNews(this);
    
    public void setQuery_result(List<MachSettmentItemBean> query_result) {
        // This sorts the caller's list in place, and a null list throws here. The stored list
        // keeps the sorted order.
        Collections.sort(query_result, this.comparator);
        this.query_result = query_result;
    }
}
