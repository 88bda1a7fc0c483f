package com.ixdevo.mach.android.util.slipButton;

/**
 * 滑动按钮监听器接口
 *
 */

public interface VerticalSlipChangeListener {

    /**
     * 按钮状态改变时调用
     * 
     * @param checked 新的按钮状态
     */
    void onSwitchChanged(boolean checked);
    
}
