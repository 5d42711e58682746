// Stand-in for AndroidX core's ViewPropertyAnimatorListener (minified Z2.u0_2), used only as a
// cast in the animator-set code merged into fragment/PresetAnimator.
package Z2;

public final class u0_2 {
}
