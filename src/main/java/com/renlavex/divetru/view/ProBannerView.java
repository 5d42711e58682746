/*
 * Inflates the upgrade banner and binds its buy button and two text views, throwing with the first
 * missing view's ID. The setters fill the texts by putting a number in place of the first "%i" in
 * a string resource. setEnabled toggles only the buy button. A click on the buy button goes to an
 * ActionClickHandler holding this view, while setOnBuyRunnable stores the buyAction runnable.
 */
package com.renlavex.divetru.view;

import ui.ActionClickHandler;

import views.ViewBindings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlavex.divetru.R;

public class ProBannerView extends FrameLayout {
    public final Context context;
    public final TextView maxFreeText;
    public final TextView messageText;
    public final Button buyButton;
    public Runnable buyAction;

    public ProBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.viewgroup_probanner, this, false);
        this.addView(view);

        // Bind the banner's views, failing on the first one that is missing
        int missingId = R.id.pro_buy;
        final Button button = ViewBindings.findChildViewById(view, R.id.pro_buy);
        if (button != null) {
            missingId = R.id.pro_maxfree;
            final TextView maxFree = ViewBindings.findChildViewById(view, R.id.pro_maxfree);
            if (maxFree != null) {
                missingId = R.id.pro_message;
                final TextView message = ViewBindings.findChildViewById(view, R.id.pro_message);
                if (message != null) {
                    final ConstraintLayout root = (ConstraintLayout) view;
                    button.setOnClickListener(new ActionClickHandler(0, this));
                    messageText = message;
                    maxFreeText = maxFree;
                    buyButton = button;
                    // The final fields are assigned only on this path; every other path ends in
                    // the throw below, which names the missing ID.
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setEnabled(boolean enableDisable) {

        buyButton.setEnabled(enableDisable);
        buyButton.invalidate();
    }

    public void setText(int points) {
        // replaceFirst takes a regular expression, and "%i" has no special characters, so it
        // matches literally and only its first occurrence is replaced. For example, with points 3
        // a resource text "%i left" becomes "3 left".
        messageText.setText(context.getResources().getString(R.string.pro_message).replaceFirst("%i", Integer.toString(points)));
    }

    public void setMaxFree(int maxFree) {
        maxFreeText.setText(context.getResources().getString(R.string.pro_maxfree).replaceFirst("%i", Integer.toString(maxFree)));
    }

    public void setOnBuyRunnable(Runnable r) {
        buyAction = r;
    }
}
