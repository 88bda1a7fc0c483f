/*
 * Holds a list of fee rate items and finds the item for a product id with pay_way 3, filling in
 * default limits when the stored limits are not positive.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

/**
 * 返回{product_id|lower_limit|upper_limit|rate}的json数组
 * 
 */
public class QueryAppFeeResultBean extends BaseBean {
	private List<AppFeeItem> product_rates;
	
	/**
	 * Returns null for a null or empty id, a null or empty list, or no match; null items are
	 * skipped. Otherwise it returns the first match, after patching that same list item in place,
	 * so later lookups see the patched limits. A parse failure is printed and leaves the bound at
	 * 0. Example: id "19", lower "-1", upper "0" sets lower to "100" and upper to "300000". A
	 * lower limit of 0 is kept, because only a value below 0 is replaced, and ids outside the five
	 * listed keep their limits.
	 */
	public AppFeeItem getFeeItemByApplicationId(String applicaitonId){
		
		if(applicaitonId == null || applicaitonId.equals(""))
			return null;
		
		if(product_rates == null || product_rates.size() == 0 )
			return null;
		AppFeeItem item = null;
		int len = product_rates.size();
		for(int i = 0; i < len; i++){
			item = product_rates.get(i);
			if(item == null)
				continue;
			// only the rate entry with pay_way 3 is used
			if (item.getProduct_id().equalsIgnoreCase(applicaitonId) && item.getPay_way().equalsIgnoreCase(String.valueOf(3))) {
				int min = 0;
				int max = 0;
				try {
					min = Integer.parseInt(item.getLower_limit());
					max = Integer.parseInt(item.getUpper_limit());	
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (min < 0) {
					if (applicaitonId.equals("14")) {
						item.setLower_limit("100");
					} else if (applicaitonId.equals("13")) {
						item.setLower_limit("100");
					} else if (applicaitonId.equals("19")) {
						item.setLower_limit("100");
					} else if (applicaitonId.equals("18")) {
						item.setLower_limit("100");
					} else if (applicaitonId.equals("21")){
						item.setLower_limit("100");
					}
				}
				if (max <= 0) {
					if (applicaitonId.equals("14")) {
						item.setUpper_limit("100000");
					} else if (applicaitonId.equals("13")) {
						item.setUpper_limit("100000");
					} else if (applicaitonId.equals("19")) {
						item.setUpper_limit("300000");
					} else if (applicaitonId.equals("18")) {
						item.setUpper_limit("1000000");
					} else if(applicaitonId.equals("21")){
						item.setUpper_limit("2000000");
					}
				}
				return item;
			}
		
		}
		return null;
		
		
	}

	public List<AppFeeItem> getProduct_rates() {
		return product_rates;
	}

	public void setProduct_rates(List<AppFeeItem> product_rates) {
		this.product_rates = product_rates;
	}

}
