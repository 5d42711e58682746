// Stand-in for AndroidX appcompat's ViewPropertyAnimatorCompatSet listener (minified k.i_2), used
// only by the animator-set code merged into fragment/PresetAnimator.
package k;

public final class i_2 {
    public final Object set;

    public i_2(Object set) {
        this.set = set;
    }
}
