/*
 * Callback by which dialogs report a choice as a type code and text.
 */
package com.branevo.wisdom.view.dialog;

/**
 * @ClassName: DialogLisenterBack
 */

public interface DialogLisenterBack {
    void okLisenger(String type, String msg);
}
