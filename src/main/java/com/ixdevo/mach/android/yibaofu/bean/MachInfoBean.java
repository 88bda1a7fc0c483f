/*
 * Result bean that Function2Bean returns for getMachInfo, adding five amount fields to BaseBean: a
 * current credit card amount, plus monthly and per-order maximums for credit and debit. Each field
 * is a string kept exactly as set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class MachInfoBean extends BaseBean {

    /**
     * No field is parsed or range-checked here, so a limit check, such as an order amount against
     * debit_order_max_amount, needs both values converted to numbers first.
     */
    private String credit_card_current_amount;
    private String credit_month_max_amount;
    private String credit_order_max_amount;
    private String debit_month_max_amount;
    private String debit_order_max_amount;
    
    public String getCredit_card_current_amount() {
        return credit_card_current_amount;
    }
    public String getCredit_month_max_amount() {
        return credit_month_max_amount;
    }
    public String getCredit_order_max_amount() {
        return credit_order_max_amount;
    }
    public String getDebit_month_max_amount() {
        return debit_month_max_amount;
    }
    public String getDebit_order_max_amount() {
        return debit_order_max_amount;
    }
    public void setCredit_card_current_amount(String credit_card_current_amount) {
        this.credit_card_current_amount = credit_card_current_amount;
    }
    public void setCredit_month_max_amount(String credit_month_max_amount) {
        this.credit_month_max_amount = credit_month_max_amount;
    }
    public void setCredit_order_max_amount(String credit_order_max_amount) {
        this.credit_order_max_amount = credit_order_max_amount;
    }
    public void setDebit_month_max_amount(String debit_month_max_amount) {
        this.debit_month_max_amount = debit_month_max_amount;
    }
    public void setDebit_order_max_amount(String debit_order_max_amount) {
        this.debit_order_max_amount = debit_order_max_amount;
    }
    

}
