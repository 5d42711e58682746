/*
 * Forwards a string resource ID to the setText method of the ProBannerView given at construction.
 */
package com.renlavex.divetru.fragment;

import com.renlavex.divetru.view.ProBannerView;

public final class ProBannerBinder {
    public final ProBannerView banner;

    public ProBannerBinder(ProBannerView banner) {
        this.banner = banner;
    }

    public final void setBannerText(int textResId) {
        this.banner.setText(textResId);
    }
}
