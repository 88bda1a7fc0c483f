/*
 * Shows the confirm field's clear button and icon while that field holds non-blank text, and hides
 * both otherwise.
 */
package com.ixdevo.mach.android.yibaofu.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ConfirmPassWatcher implements TextWatcher {
    final AccountModifyPassActivity activity;

    ConfirmPassWatcher(AccountModifyPassActivity activity) {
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
        // The text is read from the activity's field rather than from s, and it is trimmed, so a
        // field holding only spaces counts as empty and hides both views.
        if (activity.confirmPassInput.getText().toString().trim().length() <= 0) {
            activity.clearConfirmButton.setVisibility(View.GONE);
            activity.clearConfirmIcon.setVisibility(View.GONE);
        } else {
            activity.clearConfirmButton.setVisibility(View.VISIBLE);
            activity.clearConfirmIcon.setVisibility(View.VISIBLE);
        }
    }
}
