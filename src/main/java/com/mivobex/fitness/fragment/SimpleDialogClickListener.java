/*
 * Callbacks for SimpleDialogFragment's two buttons; SimpleListener supplies an empty left-button
 * handler, leaving only the right one to implement.
 */
package com.mivobex.fitness.fragment;

public interface SimpleDialogClickListener {

    void onDialogLeftBtnClick(SimpleDialogFragment dialog);

    void onDialogRightBtnClick(SimpleDialogFragment dialog);

    public abstract class SimpleListener implements SimpleDialogClickListener {
        @Override
        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

        }
    }
}
