package com.renlavex.divetru.fragment;

/**
 * One intro page: the bundled photo (drawable), its preset (string resource holding Preset JSON),
 * the title and body texts with their colours, and where the title sits on the picture as
 * horizontal and vertical bias in percent.
 */
public final class IntroPage {
    public final int imageRes;
    public final int presetRes;
    public final int titleRes;
    public final int bodyRes;
    public final int titleColor;
    public final int bodyColor;
    public final int horizontalBiasPercent;
    public final int verticalBiasPercent;

    public IntroPage(int imageRes, int presetRes, int titleRes, int bodyRes, int titleColor, int bodyColor,
                     int horizontalBiasPercent, int verticalBiasPercent) {
        this.imageRes = imageRes;
        this.presetRes = presetRes;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.horizontalBiasPercent = horizontalBiasPercent;
        this.verticalBiasPercent = verticalBiasPercent;
    }
}
