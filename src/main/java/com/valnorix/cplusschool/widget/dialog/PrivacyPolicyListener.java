package com.valnorix.cplusschool.widget.dialog;

import android.app.Dialog;

/**
 * The two buttons of PrivacyPolicyDialog.
 */
public interface PrivacyPolicyListener {

    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
