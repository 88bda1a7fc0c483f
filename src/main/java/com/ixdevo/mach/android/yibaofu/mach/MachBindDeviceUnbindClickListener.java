/*
 * Click handler for a row's unbind button. It records the row position as the activity's
 * selectedIndex, then opens a password dialog whose result goes to a PasswordCheckHandler built
 * with this listener.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.View;

import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

 class MachBindDeviceUnbindClickListener implements View.OnClickListener {
    final MachBindDeviceListAdapter adapter;
    private final int position;

    MachBindDeviceUnbindClickListener(MachBindDeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index is set before the dialog opens, so it already holds this row's position while
        // the dialog is up.
        adapter.activity.selectedIndex = position;

        MessageInputDialog dialog = new MessageInputDialog(adapter.activity.context,
                R.layout.choose_dialog_with_password_edittext,
                new PasswordCheckHandler(MachBindDeviceUnbindClickListener.this),
                "请输入登录密码",
                "密码",
                "确定",
                "取消");

        dialog.show();

    }
}
