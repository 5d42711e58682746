// Stand-in for a minified Material date picker class, used only by the merged click handler in
// ui/ActionClickHandler.
package com.google.android.material.datepicker;

public class m_2 {
    public void X() {
    }
}
