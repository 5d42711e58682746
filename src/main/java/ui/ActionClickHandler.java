/*
 * Handles clicks on several views, with the mode choosing both the action and the type the target
 * must have. Mode 0 runs the banner's buy action if one is set, and mode 2 clears the end-icon
 * field's text and refreshes it. Mode 3 delegates to handleClick, and any other mode toggles the
 * password field between hidden and plain text.
 */
package ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.renlavex.divetru.view.ProBannerView;
import com.google.android.material.datepicker.m_2;

import textfield.ClearTextEndIcon;
import textfield.EndIconHandler;
import textfield.PasswordToggleEndIcon;

public final class ActionClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public ActionClickHandler(int mode, Object target) { this.mode = mode; this.target = target; }

    /**
     * The password toggle reads the selection end before swapping the transformation method and
     * restores it afterwards, so the cursor stays in place. A negative value, meaning no
     * selection, skips the restore.
     */
    @Override
    public void onClick(View v) { switch(mode) { case 0: Runnable run = ((ProBannerView) target).buyAction; if (run != null) run.run(); break; case 1: ((m_2) target).X(); throw null; case 2: ClearTextEndIcon host = (ClearTextEndIcon) target; if (host.editText != null) { Editable text = host.editText.getText(); if (text != null) text.clear(); host.refresh(); } break; case 3: ((EndIconHandler) target).handleClick(); break; default: PasswordToggleEndIcon pwd = (PasswordToggleEndIcon) target; if (pwd.textView != null) { int selEnd = pwd.textView.getSelectionEnd(); if (pwd.textView != null && pwd.textView.getTransformationMethod() instanceof PasswordTransformationMethod) { pwd.textView.setTransformationMethod(null); } else { pwd.textView.setTransformationMethod(PasswordTransformationMethod.getInstance()); } if (selEnd >= 0) pwd.textView.setSelection(selEnd); pwd.refresh(); } break; } }
}
