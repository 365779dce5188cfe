/*
 * Logout confirmation built on SureDialog. It sets a logout title and question, and wraps the
 * caller's callback so every confirm reaches the caller under the logout type.
 */
package com.branevo.wisdom.view.dialog;

import android.content.Context;

/**
 * @ClassName: ExitDialog
 */

public class ExitDialog extends SureDialog {

    /**
     * Confirms logout. Confirming sends type "4".
     */
    public ExitDialog(Context context, final DialogLisenterBack dBack) {
        // The wrapper ignores the type SureDialog sends and passes msg through unchanged.
        super(context, new DialogLisenterBack() {
            @Override
            public void okLisenger(String type, String msg) {
                dBack.okLisenger("4", msg);
            }
        });
        setDialogTitle("退出登录");
        setTipContent("确定退出登录吗?");
    }
}
