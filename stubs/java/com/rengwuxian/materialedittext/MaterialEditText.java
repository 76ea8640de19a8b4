// Stand-in for MaterialEditText (com.rengwuxian.materialedittext), a styled EditText: here a plain
// EditText, since the callers use only EditText members.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
