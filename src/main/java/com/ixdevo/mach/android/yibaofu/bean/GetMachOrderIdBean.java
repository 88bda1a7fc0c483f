/*
 * Holds one pay_order_id string on top of BaseBean; Function2Bean maps getMachOrderId,
 * getThirdMachOrderId and getWinddorKTVOrderId all to this class.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class GetMachOrderIdBean extends BaseBean {

    private String pay_order_id;
    public String getPay_order_id() {
        return pay_order_id;
    }
    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    

}
