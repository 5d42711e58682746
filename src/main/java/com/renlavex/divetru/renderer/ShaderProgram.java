package com.renlavex.divetru.renderer;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

/**
 * A GLSL program made of one vertex and one fragment shader. The includes are helper sources
 * without #version or main; they are appended to the fragment source, because a GLES program may
 * hold only one shader of each stage. Creating one does no GL work; build() compiles and links on
 * the GL thread.
 */
public final class ShaderProgram {
    public final String name;
    public final String vertexSource;
    public final String fragmentSource;
    /**
     * Null, empty, or helper sources; null entries are skipped.
     */
    public final String[] includes;
    private int programId;
    private boolean built;
    private final HashMap<String, Integer> locations = new HashMap<>();

    public ShaderProgram(String name, String vertexSource, String fragmentSource, String... includes) {
        this.name = name;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.includes = includes;
    }

    /**
     * Compiles and links the program once; later calls do nothing.
     */
    public void build() {
        if (built) {
            return;
        }
        built = true;
        StringBuilder fragment = new StringBuilder(fragmentSource);
        if (includes != null) {
            for (String include : includes) {
                if (include != null) {
                    fragment.append('\n').append(include);
                }
            }
        }
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragment.toString());
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("ShaderProgram", name + " link: " + GLES20.glGetProgramInfoLog(programId));
        }
        // The linked program keeps the code; the shader objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        locations.clear();
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("ShaderProgram", name + (type == GLES20.GL_VERTEX_SHADER ? " vertex: " : " fragment: ")
                    + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * The location of a uniform, else of an attribute of that name, else -1.
     */
    public int getLocation(String variable) {
        Integer cached = locations.get(variable);
        if (cached != null) {
            return cached;
        }
        int location = GLES20.glGetUniformLocation(programId, variable);
        if (location == -1) {
            location = GLES20.glGetAttribLocation(programId, variable);
        }
        locations.put(variable, location);
        return location;
    }
}
