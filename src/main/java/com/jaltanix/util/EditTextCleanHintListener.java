/*
 * Hides an EditText's hint while it has focus and restores it on blur, keeping the hint in the
 * view's tag.
 */
package com.jaltanix.util;

import android.view.View;
import android.widget.EditText;

public class EditTextCleanHintListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast means this listener may only be attached to EditText views.
        EditText editText = (EditText) v;
        if(hasFocus){
            String hint = editText.getHint().toString();
            editText.setTag(hint);
            editText.setHint("");
        }else{
            Object tag = editText.getTag();
            if(tag!=null){
                String hint = tag.toString();
                editText.setHint(hint);
            }
        }
    }
}
