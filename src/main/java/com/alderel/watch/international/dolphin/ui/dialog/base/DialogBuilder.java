/*
 * Gives code outside the package its only way to set a BaseDialog's layout, since setLayoutId is
 * package-private.
 */
package com.alderel.watch.international.dolphin.ui.dialog.base;

/**
 * Makes a {@link BaseDialog} for a layout.
 */
public class DialogBuilder {
    public static BaseDialog create(int layoutId) {
        return new BaseDialog().setLayoutId(layoutId);
    }
}
