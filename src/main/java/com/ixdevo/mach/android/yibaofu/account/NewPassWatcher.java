/*
 * Shows the new-password field's clear button and icon while that field holds non-blank text, and
 * hides both otherwise.
 */
package com.ixdevo.mach.android.yibaofu.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class NewPassWatcher implements TextWatcher {
    final AccountModifyPassActivity activity;

    NewPassWatcher(AccountModifyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The text is trimmed before its length is tested, so typing only spaces keeps the button
        // and icon hidden; any other character shows them.
        if (activity.newPassInput.getText().toString().trim().length() <= 0) {
            activity.clearNewButton.setVisibility(View.GONE);
            activity.clearNewIcon.setVisibility(View.GONE);
        } else {
            activity.clearNewButton.setVisibility(View.VISIBLE);
            activity.clearNewIcon.setVisibility(View.VISIBLE);
        }
    }
}
