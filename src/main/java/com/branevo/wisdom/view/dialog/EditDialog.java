/*
 * Dialog asking for a device name. Cancel only closes it, while confirm passes the trimmed,
 * non-empty text to the listener with type "1" and then closes.
 */
package com.branevo.wisdom.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.ToastUtil;

/**
 * @ClassName: EditDialog
 */

public class EditDialog extends ComonDialog implements View.OnClickListener {

    private EditText etEdit;
    private DialogLisenterBack dBack;

    public EditDialog(Context context, final DialogLisenterBack dBack) {
        super(context, dBack);
        // The same listener also goes to ComonDialog's constructor; this copy is used on confirm.
        this.dBack = dBack;
        setDialogView(R.layout.dialog_edit);
        bindView();
    }

    private void bindView() {
        setDialogTitle("设备信息修改");
        etEdit = (EditText) findViewById(R.id.et_edit);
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
                String deviceName = etEdit.getText().toString().trim();
                // Input is trimmed first, so a name of only spaces counts as empty, shows a toast
                // and keeps the dialog open.
                if(TextUtils.isEmpty(deviceName)) {
                    ToastUtil.showMessage("设备名不能为空");
                    return;
                }
                dBack.okLisenger("1",deviceName);
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
