/*
 * Dialog for entering a new nickname. Confirm sends the trimmed text to the listener with type "3"
 * and closes; UserActivity then only shows it, and it is saved later by the screen's save action.
 */
package com.branevo.wisdom.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.ToastUtil;

/**
 * @ClassName: NicknameDialog
 */

public class NicknameDialog extends ComonDialog implements View.OnClickListener {

    private EditText etDialogEdit;
    private String value;
    private DialogLisenterBack dBack;

    public NicknameDialog(Context context, final DialogLisenterBack dBack) {
        super(context,dBack);
        this.dBack = dBack;
        setDialogView(R.layout.dialog_nickname);
        bindView();
    }

    private void bindView() {
        setDialogTitle("修改昵称");
        etDialogEdit = (EditText) findViewById(R.id.et_dialog_edit);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_determine).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_determine:
                String edit = etDialogEdit.getText().toString().trim();
                // Whitespace-only input trims to empty, so a toast appears and the dialog stays
                // open without calling the listener.
                if(TextUtils.isEmpty(edit)) {
                    ToastUtil.showMessage("昵称不能为空");
                    return;
                }
                dBack.okLisenger("3",edit);
                dismiss();
                break;
        }
    }

}
