package com.renlavex.divetru.renderer;

import android.opengl.GLES20;

/**
 * An OpenGL framebuffer drawing into one texture. Creating one does no GL work, so filters and
 * pyramids may be built on any thread; the framebuffer and its texture storage are made on the GL
 * thread at the first bind.
 */
public final class Framebuffer {
    public final Texture texture;
    public int framebufferId;
    // Texture id attached to framebufferId.
    private int attachedId;

    /**
     * Draws into the given texture, for example one configured later or an input texture.
     */
    public Framebuffer(Texture texture) {
        this.texture = texture;
    }

    public Framebuffer(int width, int height) {
        this(width, height, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
    }

    public Framebuffer(int width, int height, int internalFormat, int format, int type) {
        this(new Texture());
        texture.configure(width, height, internalFormat, format, type);
    }

    /**
     * Binds the framebuffer and sets the viewport to the whole texture. Binding never clears, so
     * the old content is kept whether keep is set or not; keep only tells that the caller relies
     * on it.
     */
    public void bind(boolean keep) {
        texture.allocate();
        if (framebufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
            attachedId = 0;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        if (attachedId != texture.textureId) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture.textureId, 0);
            attachedId = texture.textureId;
        }
        GLES20.glViewport(0, 0, texture.width, texture.height);
    }

    /**
     * Binds the default framebuffer, the screen or the window surface.
     */
    public static void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * GL thread: deletes the framebuffer and its texture.
     */
    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        framebufferId = 0;
        attachedId = 0;
        texture.release();
    }
}
