/*
 * Stand-in for com.chaos.view.PinView of the pin-entry library com.chaos.view:pinview,
 * which no package registry serves. It keeps only what the app uses: a view that can be
 * declared in a layout (<com.chaos.view.PinView .../>) and whose getText() gives the typed code.
 * Here it is a plain EditText for digits.
 */
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinView extends EditText {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
