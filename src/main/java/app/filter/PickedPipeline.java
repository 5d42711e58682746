/*
 * Abstract ShaderPipeline subclass built with null name, holder, prior shader and keys; exposes
 * three per-channel suffix strings.
 */
package app.filter;

public abstract class PickedPipeline extends ShaderPipeline {
	public static final String[] pickedSuffixes = new String[] {".pickedRed", ".pickedGreen", ".pickedBlue"};

	protected PickedPipeline() {
		super(null, 0, null, null, null);
	}
}
