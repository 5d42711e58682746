package app.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Matrix3f;

import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

/**
 * The watermark, filter "wm": the logo from the app's resources, followed by the preset's label
 * when it has one. EditRenderer skips it in the filter chain and draws it over the finished frame
 * through drawPass, with the matrix that places the image. Sliders: Opacity in percent; X and Y
 * place the mark's centre from -100 (left, top) to 100 (right, bottom) of the room the mark leaves
 * in the image; Size 0 makes the mark a quarter of the image width, -100 nothing.
 */
public final class ResourceFilter extends Filter {
    public final Resources resources;
    public final Texture mark = new Texture();
    // Label drawn into the mark texture, null before the first draw.
    public String markLabel;

    public ResourceFilter(Context context) {
        super("wm", 0, false, new ShaderProgram("wm", vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform float aq;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec4 g=texture2D(a,c);\n" +
                        // Bitmaps upload premultiplied; the blending multiplies by alpha itself.
                        "g.rgb/=max(g.a,.001);\n" +
                        "g.a*=aq;\n" +
                        "gl_FragColor=g;\n" +
                        "}\n"),
                "Opacity", "X", "Y", "Size");
        resources = context.getResources();
    }

    /**
     * Blends the mark over the bound output. swap places the image: the unit quad covers it.
     */
    @Override
    public void drawPass(EditRenderer r, Framebuffer[] buffers, boolean horisontal,
                         Texture input, Texture guide,
                         Matrix3f swap, Preset preset) {
        if (buffers != null) {
            buffers[0].bind(horisontal);
        } else
            Framebuffer.unbind();
        String label = preset.label == null ? "" : preset.label;
        if (!label.equals(markLabel)) {
            mark.pendingBitmap = makeMark(label);
            markLabel = label;
        }
        mark.upload();

        float opacity = preset.getSliderValue(presetKeys.get(0)) / 100f;
        float x = preset.getSliderValue(presetKeys.get(1)) / 100f;
        float y = preset.getSliderValue(presetKeys.get(2)) / 100f;
        // Half extents in quad units, where the image spans -1..1 on both axes.
        float halfWidth = 0.25f * (100 + preset.getSliderValue(presetKeys.get(3))) / 100f;
        float halfHeight = halfWidth * mark.height / mark.width * input.width / input.height;
        if (halfWidth <= 0) {
            return;
        }
        Matrix3f matrix = new Matrix3f(swap.getArray());
        matrix.translate(x * (1 - halfWidth), y * (1 - halfHeight));
        matrix.scale(halfWidth, halfHeight);
        r.runShader(mark, null, null, matrix, null, passes.get(0), true, opacity);
        r.checkGlError();
    }

    /**
     * The logo, with the label written after it in white.
     */
    public Bitmap makeMark(String label) {
        Bitmap logo = BitmapFactory.decodeResource(resources, R.drawable.watermark_logo);
        if (label.isEmpty()) {
            return logo;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(logo.getHeight() * 0.6f);
        int gap = logo.getHeight() / 4;
        int textWidth = (int) Math.ceil(paint.measureText(label));
        Bitmap bitmap = Bitmap.createBitmap(logo.getWidth() + gap + textWidth, logo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(logo, 0, 0, null);
        canvas.drawText(label, logo.getWidth() + gap, logo.getHeight() * 0.7f, paint);
        return bitmap;
    }
}
