/*
 * Toggles the login password clear button and icon according to whether the password field holds
 * non-blank text. It also sets the activity's remember-password flag before any edit of the
 * watched field.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UserLoginVisibilityWatcher implements TextWatcher
{

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // This is set on every edit, deletions included, and nothing in this class sets it back to
        // false.
        activity.rememberPassword = true;
    }

    /**
     * 
     * 监听密码输入,如果有输入,则显示清除的叉叉符号,否则不显示
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // 监听密码
        if(activity.passwordInput.getText().toString().trim().length() <= 0)
        {
            // Blank means a trimmed length of 0, so a password of spaces alone hides both
            // controls.
            activity.delPasswordButton.setVisibility(View.GONE);
            activity.delPasswordIcon.setVisibility(View.GONE);
        } else
        {
            activity.delPasswordButton.setVisibility(View.VISIBLE);
            activity.delPasswordIcon.setVisibility(View.VISIBLE);
        }
    }

    public void afterTextChanged(Editable s)
    {
    }

    UserLoginVisibilityWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    final UserLoginActivity activity;

}
