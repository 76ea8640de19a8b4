// Stand-in for the Umeng update SDK's UmengDialogButtonListener: told which button of the update
// dialog was pressed (DialogInterface.BUTTON_POSITIVE = update now, BUTTON_NEGATIVE = later).
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
