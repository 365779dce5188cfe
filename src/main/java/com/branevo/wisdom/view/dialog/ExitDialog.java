package com.branevo.wisdom.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branevo.wisdom.R;

/**
 * @ClassName: ExitDialog
 */

public class ExitDialog extends ComonDialog implements View.OnClickListener {

    private DialogLisenterBack dBack;

    /**
     * Confirms logout. Confirming sends type "4".
     */
    public ExitDialog(Context context, final DialogLisenterBack dBack) {
        super(context, dBack);
        this.dBack = dBack;
        setDialogView(R.layout.dialog_sure);
        bindView();
    }

    private void bindView() {
        setDialogTitle("退出登录");
        ((TextView) findViewById(R.id.tv_tip)).setText("确定退出登录吗?");
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_determine).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel://取消
                dismiss();
                break;
            case R.id.tv_determine://确定
                dBack.okLisenger("4", "");
                dismiss();
                break;
        }
    }
}
