package com.ixlevex.renzi.common;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose text size the caller makes fit through TextViewCompat's auto-size.
 */
public class AutofitButton extends AppCompatButton {

    public AutofitButton(Context context) {
        super(context);
    }
}
