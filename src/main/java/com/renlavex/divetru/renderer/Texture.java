package com.renlavex.divetru.renderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * An OpenGL texture: a 2D image (from a bitmap or as framebuffer storage), an external OES texture
 * fed by a SurfaceTexture, or a float lookup table. Creating one does no GL work, so it may be made
 * on any thread; the GL objects are made on the GL thread by upload() or when a Framebuffer binds it.
 */
public final class Texture {
    public int width;
    public int height;
    public int textureId;
    public int internalFormat = GLES20.GL_RGBA;
    public int format = GLES20.GL_RGBA;
    public int type = GLES20.GL_UNSIGNED_BYTE;
    /**
     * A bitmap waiting to be uploaded as GL_TEXTURE_2D by the next upload().
     */
    public Bitmap pendingBitmap;
    /**
     * A surface texture waiting to be attached to a new external OES texture, and the one attached.
     */
    public SurfaceTexture pendingSurface, surface;
    /**
     * The surface texture's transform, uniform ik of the EXTERNAL shader.
     */
    public final float[] transform = new float[16];
    /**
     * Rows of a float table waiting for upload, all of one length; each value fills components
     * channels one after the other.
     */
    public float[][] pendingPixels;
    public int components = 4;
    // True once storage of the current size and format exists for textureId.
    private boolean allocated;

    public Texture() {
        Matrix.setIdentityM(transform, 0);
    }

    /**
     * GL thread: uploads whatever is pending, then latches the newest frame of the attached
     * surface texture.
     */
    public void upload() {
        Bitmap bitmap = pendingBitmap;
        if (bitmap != null) {
            pendingBitmap = null;
            if (textureId == 0 || surface != null) {
                textureId = generate(GLES20.GL_TEXTURE_2D);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            internalFormat = GLES20.GL_RGBA;
            format = GLES20.GL_RGBA;
            type = GLES20.GL_UNSIGNED_BYTE;
            surface = null;
            allocated = true;
        }
        SurfaceTexture newSurface = pendingSurface;
        if (newSurface != null) {
            pendingSurface = null;
            textureId = generate(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            newSurface.attachToGLContext(textureId);
            surface = newSurface;
            allocated = true;
        }
        if (surface != null) {
            surface.updateTexImage();
            surface.getTransformMatrix(transform);
        }
        float[][] rows = pendingPixels;
        if (rows != null) {
            pendingPixels = null;
            int length = rows[0].length / components;
            FloatBuffer data = ByteBuffer.allocateDirect(rows.length * rows[0].length * Float.BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (float[] row : rows) {
                data.put(row);
            }
            data.flip();
            // Half floats can be filtered linearly on every GLES 3 device, full floats cannot.
            int[] internal = {GLES30.GL_R16F, GLES30.GL_RG16F, GLES30.GL_RGB16F, GLES30.GL_RGBA16F};
            int[] formats = {GLES30.GL_RED, GLES30.GL_RG, GLES20.GL_RGB, GLES20.GL_RGBA};
            if (textureId == 0 || surface != null) {
                textureId = generate(GLES20.GL_TEXTURE_2D);
            }
            surface = null;
            width = length;
            height = rows.length;
            internalFormat = internal[components - 1];
            format = formats[components - 1];
            type = GLES20.GL_FLOAT;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, data);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            allocated = true;
        }
    }

    /**
     * Sets a new size and format. The texture keeps its id; the storage is made again on the GL
     * thread when a framebuffer next binds it.
     */
    public void configure(int width, int height, int internalFormat, int format, int type) {
        this.width = width;
        this.height = height;
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
        allocated = false;
    }

    public boolean hasSize(int width, int height) {
        return this.width == width && this.height == height;
    }

    /**
     * GL thread: makes the texture and its empty storage if they don't exist yet.
     */
    void allocate() {
        if (textureId == 0) {
            textureId = generate(GLES20.GL_TEXTURE_2D);
            allocated = false;
        }
        if (!allocated && surface == null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, null);
            // 32-bit float textures cannot be filtered linearly on every device.
            int filter = type == GLES20.GL_FLOAT ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
            allocated = true;
        }
    }

    /**
     * GL thread: deletes the texture. A later use makes a new one.
     */
    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = 0;
        allocated = false;
    }

    private static int generate(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
