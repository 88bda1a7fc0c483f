package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachInfoBean;

public class MachInfoCardLimitActivity extends MyActivity {
	private TopBar topBar;
	private TextView creditEachLimitText;
	private TextView creditMonthLimitText;
	private TextView debitEachLimitText;

	private TextView creditMaxValueText;
	private TextView creditCurrentValueText;	
	
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private RelativeLayout progressBarLayout;
	
	boolean loading = false;
	
	//初始化控件
	public void initViews()
	{
		creditEachLimitText = (TextView)findViewById(R.id.textViewCreditEachLimit);	
		creditMonthLimitText = (TextView)findViewById(R.id.textViewCreditMonthLimit);
		creditMaxValueText = (TextView)findViewById(R.id.textViewCrdeitMaxValue);
		debitEachLimitText = (TextView)findViewById(R.id.textViewDebitEachLimit);	
	}
	
	
	//业务处理相关函数
	/**
	 * 设置进度条进度(0-100)
	 * @param newProgress 新的进度
	 */
	void setProgressValue(int newProgress)
	{
		int progressBarWidth = progressBar.getWidth();
			
		progressBar.setProgress(newProgress);	
		int imageOffset = progressBarWidth * newProgress / 100;
		
		if (newProgress == 0){
			arrowImage.setPadding(0, 0, 0, 0);
			creditCurrentValueText.setPadding(0, 0, 0, 0);
		}
		else if (newProgress == 100){
			arrowImage.setPadding(arrowImage.getLeft() - arrowImage.getWidth() + imageOffset, 0, 0, 0);
			
			int textOffset = creditCurrentValueText.getLeft() - creditCurrentValueText.getWidth() + imageOffset;
			creditCurrentValueText.setPadding(textOffset, 0, 0, 0);
		}
		else {
			if (newProgress < 5){
				arrowImage.setPadding(0, 0, 0, 0);
			}else {
				arrowImage.setPadding(arrowImage.getLeft() - arrowImage.getWidth() / 2 + imageOffset, 0, 0, 0);
			}
			
			if (newProgress < 10){
				creditCurrentValueText.setPadding(0, 0, 0, 0);
			}else{
				int textOffset = creditCurrentValueText.getLeft() - creditCurrentValueText.getWidth() / 2 + imageOffset;
				creditCurrentValueText.setPadding(textOffset, 0, 0, 0);
			}
		}
	}
	
	/**
	 * 根据服务器返回数据更新界面
	 * 
	 * @param result  <code>DeviceCallThread</code>的返回结果对象<code>ApiResponse</code>
	 */
	private void handleMachInfo(ApiResponse result)
	{
		if (result.getCode() == 0)
		{
			MachInfoBean bean = (MachInfoBean) result.getBean();
			if (bean != null) //有数据可用
			{
				creditEachLimitText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(bean.getCredit_order_max_amount()))+ "元");
				creditMonthLimitText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(bean.getCredit_month_max_amount())) + "元");
				debitEachLimitText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(bean.getDebit_order_max_amount())) + "元");
				creditMaxValueText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(bean.getCredit_month_max_amount()))+ "元");
				creditCurrentValueText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(bean.getCredit_card_current_amount())) + "元");

				double maxValue = Double.parseDouble(bean.getCredit_month_max_amount());
				int progress = 0;
				if (maxValue != 0)
				{
					progress = PaymentUtils.multiplyToInt(
							PaymentUtils.divideToDouble(Double.parseDouble(bean.getCredit_card_current_amount()), maxValue, 2), 100.0);
				}
				setProgressValue(progress);
			}
			else
			{
				PaymentUtils.showMessageDialog(this, getString(R.string.system_fail));
			}
		}
		else
		{
			PaymentUtils.showResultMessage(this, result);
		}
	}
	
	private void queryMachInfo()
	{		
		PaymentUtils.showCancelableProgress(this, 
				getString(R.string.query_title), getString(R.string.query_content));
		new DeviceCallThread(device, commHandler, "getMachInfo").start();
	}
	
	private void addPreDrawListener()
	{
		ViewTreeObserver vto = progressBarLayout.getViewTreeObserver();
		loading = false;
		vto.addOnPreDrawListener(new CardLimitPreDrawListener(this));	
	}
	
	@Override
	public void handleCommand(ApiResponse result) {		
		if (result.equalsTag("getMachInfo"))
			handleMachInfo(result);
	}

	@Override
	public void onClick(View v) {		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mach_card_limit_info);
		
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setListener(new CardLimitTopBarListener(this));
		creditCurrentValueText = (TextView)findViewById(R.id.textViewCrdeitCurrentValue);
		arrowImage = (ImageView)findViewById(R.id.imageViewUp);
		progressBar = (ProgressBar)findViewById(R.id.machCreditBanlanceProgressBar);
		progressBarLayout = (RelativeLayout)findViewById(R.id.layoutProgressBar);
		
		initViews();
		queryMachInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		addPreDrawListener();
		LocationHelper.startLocation(myApplication, null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
