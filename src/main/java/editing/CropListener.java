package editing;

/**
 * Crop callbacks of the edit screen: a new aspect ratio from the ratio bar, and the pan/zoom
 * (a logic.Placement) the crop gesture ended with.
 */
public interface CropListener {
    void onCropDrag(float aspectW, float aspectH);

    void onCropApplied(Object transform);
}
