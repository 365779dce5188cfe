/*
 * Yes/no dialog built on ComonDialog, with a default title, a tip text, a cancel button and a
 * confirm button. Only a confirm reaches the stored callback. ExitDialog builds on it.
 */
package com.branevo.wisdom.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branevo.wisdom.R;

/**
 * @ClassName: SureDialog
 */

public class SureDialog extends ComonDialog implements View.OnClickListener {

    private TextView tvTip;
    private DialogLisenterBack dBack;

    /**
     * Asks a yes/no question. Confirming sends type "2".
     */
    public SureDialog(Context context, final DialogLisenterBack dBack) {
        super(context, dBack);
        // It is kept here because ComonDialog does not store the callback it receives.
        this.dBack = dBack;
        setDialogView(R.layout.dialog_sure);
        bindView();
    }

    private void bindView() {
        setDialogTitle("提示");
        // setTipContent writes through this reference, so it works once the constructor has
        // returned, as ExitDialog relies on.
        tvTip = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_determine).setOnClickListener(this);
    }

    public void setTipContent(String content) {
        tvTip.setText(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel closes without calling back, so the caller only ever learns of confirmations.
            case R.id.tv_cancel://取消
                dismiss();
                break;
            case R.id.tv_determine://确定
                // The confirm reports an empty msg. ExitDialog replaces this type with its own
                // before the caller sees it.
                dBack.okLisenger("2", "");
                dismiss();
                break;
        }
    }
}
