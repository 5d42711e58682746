/*
 * Builds a chain of full-screen GLSL passes that share one vertex shader and runs them in render:
 * a prior pass, separable min filtering, per-pixel luma/alpha moments, box-blurred guided-filter
 * regression, and a final linear pass that rescales input colours by a per-pixel gain.
 * Intermediate results move between caller frames, the first framebuffer of extFrames and the
 * pipeline's own pingPong pair by binding one framebuffer as target and sampling another. Local
 * two-entry arrays plus swap keep the newest result at index 1 after each step. pingPong[0] is
 * cleared on every call, and the two entries trade places at the end.
 */
package app.filter;

import android.opengl.GLES20;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;
import com.google.android.gms.internal.measurement.F1_2;

import app.libraries.TaggedHolder;

public class ShaderPipeline extends Filter {

	public final ShaderProgram priorPass;
	public final ShaderProgram minPass;
	public final ShaderProgram minFrameAwarePass;
	public final ShaderProgram meanCorrPass;
	public final ShaderProgram plainPass;
	public final ShaderProgram minVPass;
	public final ShaderProgram minHPass;
	public final ShaderProgram blurVPass;
	public final ShaderProgram blurHPass;
	public final ShaderProgram regressionPass;
	public final ShaderProgram linearPass;

	public final TaggedHolder frame0holder;
	/**
	 * Two framebuffers owned by the pipeline; render clears entry 0 to white, samples it during
	 * the prior pass and the linear pass, then exchanges the entries so the next call uses the
	 * other one.
	 */
	public final Framebuffer[] pingPong;

	public ShaderPipeline(String name, int titleRes, TaggedHolder frame0holder,
						  String fShader, String[] otherPresetKeys) {
		// The five slider names come in this order; render reads slider values by presetKeys
		// indices 0 to 4 as strength, min radius, blur radius, epsilon and the depth switch.
		super(name, titleRes, true, null, new String[]{"Strength", "PriorRadius", "Radius", "e", "DepthSwitch"});
		pingPong = new Framebuffer[]{new Framebuffer(1,1), new Framebuffer(1,1)};

		// Maps the quad attribute df from [-1,1] to texture coordinates c in [0,1] (-1 gives 0, 1
		// gives 1) and applies the 3x3 matrix dg, using its z result as w for a projective 2D
		// transform.
		String vShader =
				"#version 100\n" +

						"" +
						"attribute vec2 df;" +
						"" +
						"uniform mat3 dg;" +
						"" +
						"varying vec2 c;" +
						"" +
						"void main(){" +
						"c = df*0.5+0.5;" +
						"vec3 di = dg*vec3(df,1);" +
						"gl_Position = vec4(di.st, 0 ,di.z);" +
						"}";

		// Copies texture a unchanged; used to duplicate one framebuffer's contents into another.
		String fShaderPlain =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +
				"gl_FragColor = texture2D(a, c);" +
				"}";

		// Samples the four diagonal neighbours one texel away (i holds +1/w, +1/h, -1/w, -1/h) and
		// outputs whichever has the lowest alpha; .a, .q and .w all name the fourth component.
		String fShaderMin =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform vec2 h;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +
				"vec4 i = vec4(1,1,-1,-1) / h.stst;" +

				"" +
				"vec4 j = texture2D(a,c+i.xy);" +
				"vec4 k = texture2D(a,c+i.ra);" +
				"vec4 l = texture2D(a,c+i.pt);" +
				"vec4 m = texture2D(a,c+i.zw);" +

				"" +
				"float bm = min(min(j.a,k.q),min(l.w,m.a));" +

				"" +
				"vec4 bn;" +
				"if(j.q == bm)" +
				"bn = j;" +
				"else if(k.w == bm)" +
				"bn = k;" +
				"else if(l.a == bm)" +
				"bn = l;" +
				"else if(m.q == bm)" +
				"bn = m;" +

				"" +
				"gl_FragColor = bn;" +
				"}";

		// Variant of the diagonal min made by exact text replacement, so any edit to fShaderMin
		// must keep the replaced lines word for word; when uniform ex exceeds 0.5 it blends the
		// chosen texel 80% toward the colour at the centre of texture bi.
		String fShaderMinFrameAware = fShaderMin
				.replace("float bm = min(min(j.a,k.q),min(l.w,m.a));",
						"float bm = min(min(j.w,k.a),min(l.q,m.w));")
				.replace("uniform vec2 h;",
						"uniform sampler2D bi;" +
								"uniform vec2 h;" +
								"uniform float ex;")
				.replace("gl_FragColor = bn;",
						"if(ex>0.5){" +
								"vec4 ey = texture2D(bi,vec2(0.5));" +
								"bn = mix(bn,ey,0.8);" +
								"}" +
								"gl_FragColor = bn;");

		String fShaderMeanCorr =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"" +
				"varying vec2 c;" +
						"" +
				"const vec3 dp = vec3(0.30, 0.59, 0.11);" +
						"" +
				"void main(){" +
				"vec4 dq = texture2D(a, c);" +

				"float ib = dq.w;" +
				"float bb = dot(dp,dq.rgb);" +

				"" +
				"" +
				"gl_FragColor = vec4(bb, ib, bb*bb, bb*ib);" +
				"}";

		// Divides texture a by texture bi component by component.
		String fShaderDiv =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform sampler2D bi;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +
				"vec4 da = texture2D(bi,c);" +

				"" +
				"gl_FragColor = texture2D(a, c)/da;" +
				"}";

		// Vertical erosion of alpha only: steps bq = 1..dd texels up and down (dd from b.g, e.g. 2
		// gives offsets of ±1 and ±2) and keeps the running minimum in g's alpha, while rgb stay
		// those of the centre texel.
		String fShaderMinV =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform vec2 h;" +
				"uniform vec4 b;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +
				"vec2 i = vec2(0,1) / h.xy;" +

				"int dd = int(b.g);" +

				"" +
				"vec4 g = texture2D(a, c);" +
				"for(int bq=1;bq<=dd;bq++){" +
				"vec2 dw = float(bq)*i.st;" +

				"float dx = texture2D(a, c+dw).w;" +
				"float dy = texture2D(a, c-dw).a;" +

				"" +
				"g.q = min(g.w, min(dx, dy));" +
				"}" +

				"" +
				"gl_FragColor = g;" +
				"}";

		// Horizontal counterpart built by string replacement; b.y reads the same component as b.g
		// and the swizzles pick the same channels, so these replacements only work while the
		// matched text in fShaderMinV stays identical.
		String fShaderMinH = fShaderMinV
				.replace("vec2 i = vec2(0,1)", "vec2 i = vec2(1,0)")
				.replace(".g)",".y)")
				.replace("g.q = min(g.w, min(dx, dy));","g.a = min(g.q, min(dx, dy));")
				.replace("float dx = texture2D(a, c+dw).w;","float dx = texture2D(a, c+dw).q;")
				.replace("float dy = texture2D(a, c-dw).a;","float dy = texture2D(a, c-dw).w;");

		// Vertical box blur in highp: sums 2*dd+1 samples from -dd to dd texels and divides by
		// that count, e.g. dd = 3 averages 7 texels.
		String fShaderBlurV =
				"#version 100\n" +
				"precision highp float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform vec2 h;" +
				"uniform vec4 b;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +
				"vec2 i = vec2(0,1) / h.xy;" +

				"int dd = int(b.g);" +

				"" +
				"vec4 de = vec4(0.0);" +
				"for(int bq=-dd;bq<=dd;bq++){" +

				"de += texture2D(a, c+float(bq)*i.st);" +
				"}" +

				"" +
				"de /= 2.0*float(dd)+1.0;" +

				"gl_FragColor = de;" +

				"}";

		// Horizontal blur via text replacement; .rg and .st are the same components, so only the
		// direction changes.
		String fShaderBlurH = fShaderBlurV
				.replace("vec2 i = vec2(0,1)", "vec2 i = vec2(1,0)")
				.replace(".g)",".y)")
				.replace(".st)",".rg)");

		// Guided-filter coefficients from blurred moments: variance = mean(I²) - mean(I)²,
		// covariance = mean(I·p) - mean(I)·mean(p), slope j = cov/(var + b.b), offset k = mean(p)
		// - j·mean(I); both are stored plus 0.5 so negative values fit a [0,1] target.
		String fShaderGuidedAb =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform vec4 b;" +
				"" +
				"varying vec2 c;" +
						"" +
				"void main(){" +

				"float co = b.b;" +

				"vec4 ht = texture2D(a, c);" +
				"float hu = ht.s;" +
				"float hv = ht.y;" +
				"float hw = ht.b;" +
				"float hx = ht.q;" +

				"float hy = hw-hu*hu;" +
				"float hz = hx-hu*hv;" +

				"float j = hz/(hy + co);" +
				"float k = hv - j * hu;" +

				"" +
				"gl_FragColor = vec4(j+0.5, k+0.5, 0, 1);" +
				"}";

		// Subtracts the 0.5 bias from the blurred coefficients, evaluates q = j·luma + k with q
		// floored at 0.2, and scales each colour's distance from the colour at the centre of
		// texture v by gain (1/q - 1)·0.8·strength + 1; e.g. strength 0.5 and q 0.5 give gain 1.4.
		// A negative b.w outputs q as grey instead.
		final String fShaderLinear =
				"#version 100\n" +
				"precision mediump float;" +

				"" +
				"uniform sampler2D a;" +
				"uniform sampler2D bi;" +
				"uniform sampler2D v;" +
				"uniform vec4 b;" +
				"uniform vec2 h;" +
				"" +
				"varying vec2 c;" +
				"" +
				"vec3 ab(vec3);" +
				"vec3 ac(vec3);" +
				"vec2 gs(sampler2D,vec2,vec2);" +
						"" +
				"const vec3 dp = vec3(0.30, 0.59, 0.11);" +
						"" +
				"void main(){" +

				"" +
				"vec2 hk = gs(a,c,h).xy - vec2(0.5);" +

				"vec3 da = texture2D(v,vec2(0.5)).rgb;" +
				"" +
				"vec3 p = ab(texture2D(bi,c).stp);" +

				"float hq = hk.x * dot(p, dp) + hk.g;" +
				"hq = max(hq, 0.2);" +

				"float hm = 0.8*b.s;" +

				"" +
				"float hr = (1.0/hq - 1.0) * hm + 1.0;" +
				"hr = max(0.0,hr);" +

				"" +
				"p = (p - da) * hr + da;" +
				"p = clamp(p,0.0,1.0);" +
				"p = ac(p);" +
				"" +
				"if(b.w>=0.0)"+
				"gl_FragColor = vec4(p,1.0);" +
				"else "+
				"gl_FragColor = vec4(vec3(hq),1.0);" +
				"}";

		// Only the prior and linear programs take the caller's otherPresetKeys, and the prior pass
		// uses the caller-supplied fragment shader.
		priorPass = new ShaderProgram("priorShader", vShader, fShader, otherPresetKeys);
		minPass = new ShaderProgram("minShader", vShader, fShaderMin);
		minFrameAwarePass = new ShaderProgram("minFrameAwareShader", vShader, fShaderMinFrameAware);
		// divPass is kept in a local and is reachable only through passes.
		ShaderProgram divPass = new ShaderProgram("divShader", vShader, fShaderDiv);
		meanCorrPass = new ShaderProgram("meanCorrShader", vShader, fShaderMeanCorr);
		plainPass = new ShaderProgram("plain", vShader, fShaderPlain);
		minVPass = new ShaderProgram("minV", vShader, fShaderMinV);
		minHPass = new ShaderProgram("minH", vShader, fShaderMinH);
		blurVPass = new ShaderProgram("blurV", vShader, fShaderBlurV);
		blurHPass = new ShaderProgram("blurH", vShader, fShaderBlurH);
		regressionPass = new ShaderProgram("ab", vShader, fShaderGuidedAb);
		linearPass = new ShaderProgram("linear", vShader, fShaderLinear, otherPresetKeys);

		passes.add(priorPass);
		passes.add(minPass);
		passes.add(minFrameAwarePass);
		passes.add(divPass);
		passes.add(meanCorrPass);
		passes.add(plainPass);
		passes.add(minVPass);
		passes.add(minHPass);
		passes.add(blurVPass);
		passes.add(blurHPass);
		passes.add(regressionPass);
		passes.add(linearPass);

		this.frame0holder = frame0holder;
	}

	@Override
	public final void render(EditRenderer renderer, Framebuffer[] frames,
							 TaggedHolder extFrames,
							 Texture inputTexture,
							 Texture frame0, Preset preset) {
		// The cast fails at runtime unless extFrames holds a Framebuffer array; its first entry is
		// scratch and moment storage throughout.
		Framebuffer targetFrame = ((Framebuffer[])extFrames.value)[0];
		// Keeps a reference to the pingPong[0] used in this call, since the pingPong entries are
		// exchanged before the linear pass result is consumed later.
		Framebuffer firstMinslice = pingPong[0];

		// Initializing target
		pingPong[0].bind(false);
		GLES20.glClearColor(1.0f,1.0f,1.0f,1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Restores a black clear colour so clears issued after this method are unaffected by the
		// white reset.
		GLES20.glClearColor(0,0,0,1);

		// Compute and save first minslice as target in frames
		frames[0].bind(false);
		renderer.runShaderWithParams(inputTexture, pingPong[0].texture, null, null,
				priorPass, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);

		((Framebuffer[])frame0holder.value)[0].bind(false);
		// Copies the first prior result into the first framebuffer of frame0holder.
		renderer.runShaderWithParams(frames[0].texture, null, null, null,
				plainPass, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		frame0holder.forEachLevel(new F1_2(this, renderer, 21, false));

		// Compute minslice
		frames[0].bind(false);
		renderer.runShaderWithParams(inputTexture, pingPong[0].texture, null, null,
				priorPass, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);

		// Compute transmission
		int minRadius = preset.getSliderValue(presetKeys.get(1)) + 1;
		// Vertical min writes targetFrame from frames[0], horizontal min writes frames[0] back
		// from targetFrame; each swap makes the just-written buffer index 1.
		Framebuffer[] buffers = new Framebuffer[]{targetFrame, frames[0]};
		buffers[0].bind(false);
		renderer.runShaderWithParams(buffers[1].texture, null, null, null,
				minVPass, 1.0f,
				new float[]{0.0f, (float) minRadius, 0.0f, 0.0f});
		swap(buffers);
		buffers[0].bind(false);
		renderer.runShaderWithParams(buffers[1].texture, null, null, null,
				minHPass, 1.0f,
				new float[]{0.0f, (float) minRadius, 0.0f, 0.0f});
		swap(buffers);
		// frames[0] now holds the min-filtered image
		targetFrame.bind(false);
		// targetFrame now holds the four moments of the eroded image.
		renderer.runShaderWithParams(frames[0].texture, null, null, null,
				meanCorrPass, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);

		// Tunable strength
		float strength = preset.getSliderValue(presetKeys.get(0)) / 100.0f;

		// Offset by 22 and floored at 0, e.g. slider -30 gives radius 0, a one-texel blur.
		int radius = Math.max(0, preset.getSliderValue(presetKeys.get(2)) + 22);

		// Slider 0 gives 0.01 and slider 20 gives 0.02; this is the regularizer added to the
		// variance.
		float epsilon = Math.max(0, preset.getSliderValue(presetKeys.get(3)) / 2000f + 0.01f);
		// Its sign picks colour output (zero or above) or the grey gain map.
		float depthSwitch = preset.getSliderValue(presetKeys.get(4));

		// Moments are copied into frames[2], then the swap puts them at index 1, where swapAndBlur
		// expects its input.
		Framebuffer[] blurFrames = new Framebuffer[]{frames[2], frames[3]};
		blurFrames[0].bind(false);
		renderer.runShaderWithParams(targetFrame.texture, null, null, null,
				plainPass, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		swap(blurFrames);
		swapAndBlur(renderer, blurFrames, radius);
		// Regression reads the blurred moments at index 1 and writes coefficients to index 0; the
		// following swap and blur leave blurred coefficients in blurFrames[1], which is frames[3].
		blurFrames[0].bind(false);
		renderer.runShaderWithParams(blurFrames[1].texture, null, null, null,
				regressionPass, 1.0f,
				new float[]{strength, (float) radius, epsilon, 0.0f});
		swap(blurFrames);
		swapAndBlur(renderer, blurFrames, radius);

		frames[0].bind(false);
		// Inputs are the smoothed coefficients, the original input as colour source, and this
		// call's reset pingPong buffer as the reference colour.
		renderer.runShaderWithParams(blurFrames[1].texture, inputTexture, firstMinslice.texture, null,
				linearPass, 1.0f,
				new float[]{strength, (float) radius, epsilon, depthSwitch});

		// Exchanges the two pingPong entries so the next render clears and uses the other buffer.
		pingPong[0] = pingPong[1];
		pingPong[1] = firstMinslice;

		renderer.checkGlError();
	}

	public static void swap(Framebuffer[] frames) {
		Framebuffer temp = frames[0];
		frames[0] = frames[1];
		frames[1] = temp;
	}

	// Separable box blur: vertical then horizontal pass, swapping after each
	public final void swapAndBlur(EditRenderer renderer, Framebuffer[] frames, int radius) {
		// Expects its input at frames[1] and leaves the blurred result at frames[1]: vertical pass
		// into index 0, swap, horizontal pass into index 0, swap.
		frames[0].bind(false);
		// Passed as the second parameter component, which the blur shaders read as their integer
		// radius.
		float level = radius;
		renderer.runShaderWithParams(frames[1].texture, null, null, null,
				blurVPass, 1.0f, new float[]{0.0f, level, 0.0f, 0.0f});
		swap(frames);
		frames[0].bind(false);
		renderer.runShaderWithParams(frames[1].texture, null, null, null,
				blurHPass, 1.0f, new float[]{0.0f, level, 0.0f, 0.0f});
		swap(frames);
	}

}
