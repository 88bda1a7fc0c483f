/*
 * Shows or hides the clear controls for the login user-name field as its text changes, and empties
 * the password field on each change. It reads the field from the activity instead of the text
 * passed to the callback.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UserLoginClearWatcher implements TextWatcher
{

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
 

    /**
     * 
     * 监听用户名输入,如果有输入,则显示清除的叉叉符号,否则不显示,并清空密码
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // 监听用户名
        if(activity.userNameInput.getText().toString().trim().length() <= 0)
        {
            // The trimmed length is tested, so a name made only of spaces counts as empty and
            // hides both the clear button and its icon.
            activity.delUserNameButton.setVisibility(View.GONE);
            activity.delUserNameIcon.setVisibility(View.GONE);
        } else
        {
            activity.delUserNameButton.setVisibility(View.VISIBLE);
            activity.delUserNameIcon.setVisibility(View.VISIBLE);
        }
        activity.passwordInput.setText("");        
    }

    public void afterTextChanged(Editable s)
    {
    }

    UserLoginClearWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    final UserLoginActivity activity;
}
