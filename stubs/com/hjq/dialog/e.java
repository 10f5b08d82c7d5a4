// Stands in for com.hjq.dialog.e, the button listener of com.hjq.dialog.MessageDialog
// (under the short name its callers use): b is the confirm button, a the cancel button.
package com.hjq.dialog;

import android.app.Dialog;

public interface e {

    /** The cancel button was pressed. */
    void a(Dialog dialog);

    /** The confirm button was pressed. */
    void b(Dialog dialog);
}
