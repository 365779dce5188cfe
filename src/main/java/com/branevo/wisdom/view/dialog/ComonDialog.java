/*
 * Dialog frame with a title bar and a FrameLayout body. Subclasses call setDialogView to inflate
 * their own layout into the body, then look up its views with findViewById on the dialog. The
 * callback argument is not stored here, so each subclass keeps its own copy.
 */
package com.branevo.wisdom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branevo.wisdom.R;

/**
 * @ClassName: ComonDialog
 * @Description:对话框的公共外框, 标题加内容
 */

public class ComonDialog extends Dialog {

    private TextView tvTitle;
    private FrameLayout flContent;

    public ComonDialog(Context context, DialogLisenterBack dBack) {
        super(context);
        // The window requires requestWindowFeature before content is added, so this call has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comon);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        flContent = (FrameLayout) findViewById(R.id.fl_dialog_content);
    }

    /** 自定义内容布局 */
    public void setDialogView(int layoutId) {
        // Clearing first means a later call replaces the body instead of stacking a second layout
        // under the first.
        flContent.removeAllViews();
        // Passing flContent as the root attaches the inflated views to it and applies their layout
        // params relative to it.
        LayoutInflater.from(getContext()).inflate(layoutId, flContent);
    }

    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCanceledOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
