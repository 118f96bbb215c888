/*
 * Check box that can change state without firing its listener by detaching the stored listener
 * around setChecked.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SiwaluCheckBox extends AppCompatCheckBox {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SiwaluCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedSilently(boolean checked, boolean userAction) {
        // Non-user changes run with no listener attached and then reattach it; user actions notify
        // normally.
        if (!userAction) {
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(this.checkedChangeListener);
        } else {
            super.setChecked(checked);
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Kept because CompoundButton offers no getter, and setCheckedSilently needs it to
        // reattach.
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}
