/*
 * Shows the old-password field's clear button and icon while that field holds non-blank text, and
 * hides both otherwise.
 */
package com.ixdevo.mach.android.yibaofu.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class OldPassWatcher implements TextWatcher {
    final AccountModifyPassActivity activity;

    OldPassWatcher(AccountModifyPassActivity activity) {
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
        // The text is read through the activity and trimmed, so "   " counts as empty and hides
        // both views, while " a" shows them.
        if (activity.operatorPassInput.getText().toString().trim().length() <= 0) {
            activity.clearInputButton.setVisibility(View.GONE);
            activity.clearInputIcon.setVisibility(View.GONE);
        } else {
            activity.clearInputButton.setVisibility(View.VISIBLE);
            activity.clearInputIcon.setVisibility(View.VISIBLE);
        }
    }
}
