/*
 * Avatar source picker built on ComonDialog, with camera, album and cancel entries. Each choice
 * reports a type string to the stored callback and then closes the dialog, while cancel only
 * closes it.
 */
package com.branevo.wisdom.view.dialog;

import android.content.Context;
import android.view.View;

import com.branevo.wisdom.R;

/**
 * @ClassName: ImageDialog
 */

public class ImageDialog extends ComonDialog implements View.OnClickListener {

    private DialogLisenterBack dBack;

    /**
     * Picks where a new avatar comes from: type "1" the camera, type "2" the album.
     */
    public ImageDialog(Context context, final DialogLisenterBack dBack) {
        super(context, dBack);
        // It is stored here because ComonDialog does not keep the callback it receives.
        this.dBack = dBack;
        // The body has to be inflated before bindView, or findViewById could not find the three
        // entries.
        setDialogView(R.layout.dialog_image);
        bindView();
    }

    private void bindView() {
        setDialogTitle("更换头像");
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both choices send an empty msg. The callback runs before dismiss, so the caller reacts
        // while the dialog is still showing.
        switch (view.getId()) {
            case R.id.tv_camera://拍照
                dBack.okLisenger("1", "");
                dismiss();
                break;
            case R.id.tv_album://相册
                dBack.okLisenger("2", "");
                dismiss();
                break;
            // Cancel closes without calling back, so the caller hears nothing when the user backs
            // out.
            case R.id.tv_cancel://取消
                dismiss();
                break;
        }
    }
}
