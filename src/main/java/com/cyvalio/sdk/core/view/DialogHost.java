package com.cyvalio.sdk.core.view;

import android.app.Dialog;

/**
 * What hosts the SDK's views (the account centre, the login flow): a stack of views and
 * dialogs, the title bar, the waiting dialog and toasts.
 */
public interface DialogHost {
    void pushViewToStack(BaseView view);

    void popViewFromStack();

    void popViewFromStackWithUpdatedContent();

    void pushDialogToStack(Dialog dialog);

    void popDialogFromStack();

    void showTitleBar(boolean show);

    void showLogoBar(int visibility);

    void showTitleSteps(int visibility, int step);

    void setTitleDesc(int visibility, String title);

    void setTitleStep1Content(String text);

    void setTitleStep2Content(String text);

    void showWaitingDialog();

    void cancelWaitingDialog();

    void showToastMsg(String message);
}
