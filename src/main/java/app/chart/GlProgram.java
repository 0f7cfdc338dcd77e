package app.chart;

import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextUtils;

import app.gl.GlUtil;
import app.gl.ShaderManager;
import app.log.LogFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Base class for all GL chart shader programs using a simple 2D
 * vertex buffer.
 *
 */
public abstract class GlProgram {

    /**
     * Program name for logging.
     */
    public final String name;

    /**
     * Indicates where the current opengl program is stored.
     */
    public int programId;

    /**
     * Color value:
     */
    public float[] color = new float[4];

    /**
     * Type of the chart.
     */
    public final ChartType type;

    /**
     * Model matrix.
     */
    public float[] modelMatrix = new float[16];

    /**
     * Buffer for the putting the final matrix in.
     */
    public float[] mvpMatrix = new float[16];

    /**
     * Location of uniform matrix in the shader.
     */
    public int matrixLocation;

    /**
     * Location of the vertex attribute in the shader.
     */
    public int vertexLocation;

    /**
     * Location of uniform color value in the shader.
     */
    public int colorLocation;

    /**
     * Number of points.
     */
    public int pointCount;

    /**
     * Init.
     *
     * @param tag
     *            program name for debugging
     * @param t
     *            type of the chart
     */
    public GlProgram(String tag, ChartType t) {
        name = tag;
        type = t;
    }

    /**
     * Delete the initialized program.
     */
    public synchronized void deleteProgram() {
        // The id is reset to 0 so that a later draw creates the program again.
        int prog = this.programId;
        // cleanup
        GLES20.glDeleteProgram(prog);
        GlUtil.checkGlError("glDeleteProgram program=" + prog, 0);
        this.programId = 0;
    }

    /**
     * Draw the chart.
     *
     * @param view
     *            viewport transformation matrix
     */
    public void draw(float[] view) {
        // Creation is deferred to the first draw, which must run with a current GL context.
        if(programId == 0) {
            createProgram();
        }
    }

    /**
     * Compile and link the shader program and look up its locations.
     */
    public void createProgram() {
        ShaderManager sm;
        // The shared ShaderManager must exist before any program is created.
        synchronized(ShaderManager.class) {
            sm = ShaderManager.instance;
            if(sm == null) {
                throw new NullPointerException("No instance created. Use create() first.");
            }
        }
        // Shader files are named from the chart type, for example "<shaderName>_v.glsl" and
        // "<shaderName>_f.glsl". An empty source leaves program at 0.
        String vs = sm.loader.load(this.type.shaderName + "_v.glsl");

        int vsh = 0;
        int fsh = 0;
        int program = 0;

        if(!TextUtils.isEmpty(vs)) {
            String fs = sm.loader.load(this.type.shaderName + "_f.glsl");
            if(!TextUtils.isEmpty(fs)) {
                vsh = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vs);
                if(vsh != 0) {
                    fsh = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fs);
                    if(fsh == 0) {
                        GLES20.glDeleteShader(vsh);
                    }
                    if(fsh != 0) {
                        program = GLES20.glCreateProgram();
                        GlUtil.checkGlError("glCreateProgram", 0);

                        if(program == 0) {
                            GlUtil.LOG.logger.error(LogFormatter.format("Could not create program", new Object[0]));
                        }
                        GLES20.glAttachShader(program, vsh);
                        GlUtil.checkGlError("glAttachShader", 0);

                        GLES20.glAttachShader(program, fsh);
                        GlUtil.checkGlError("glAttachShader", 0);

                        GLES20.glLinkProgram(program);

                        // The shaders are already attached and linked, so GL keeps them alive
                        // until the program is deleted.
                        GLES20.glDeleteShader(vsh);
                        GLES20.glDeleteShader(fsh);

                        int[] linkStatus = new int[1];
                        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                        // A failed link deletes the program and falls through with program 0.
                        if(linkStatus[0] != GLES20.GL_TRUE) {
                            GlUtil.LOG.logger.error(LogFormatter.format("Could not link program: ", new Object[0]));
                            GlUtil.LOG.error(GLES20.glGetProgramInfoLog(program));
                            GLES20.glDeleteProgram(program);
                            program = 0;
                        }
                    }
                }
            }
        }
        // programId is stored before the check below, so after any failure it stays 0 and the next
        // draw retries.
        this.programId = program;

        // A fresh direct buffer reads 0, so any earlier failure ends in the exception below.
        IntBuffer linkStatus = ByteBuffer.allocateDirect(4)
                .order(ByteOrder.nativeOrder()).asIntBuffer();
        linkStatus.position(0);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus);
        linkStatus.position(0);

        if(linkStatus.get() == 0) {
            throw new RuntimeException(GLES20.glGetProgramInfoLog(program));
        }

        // Get uniform handles:
        this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "uniMatrix");
        GlUtil.checkGlError("glGetUniformLocation", 0);

        // Gather attribute indices:
        this.vertexLocation = GLES20.glGetAttribLocation(this.programId, "attVertex");
        GlUtil.checkGlError("glGetAttribLocation", 0);

        // Assign color data:
        this.colorLocation = GLES20.glGetUniformLocation(this.programId, "uniColor");
        GlUtil.checkGlError("glGetUniformLocation", 0);
    }

    /**
     * Set the color.
     * 
     * @param c
     *            RGBA encoded color
     */
    public void setColor(int c) {
        // Each 0..255 channel maps to 0..1. Example: an alpha of 128 gives about 0.502.
        color[0] = Color.red(c) / 255.0f;
        color[1] = Color.green(c) / 255.0f;
        color[2] = Color.blue(c) / 255.0f;
        color[3] = Color.alpha(c) / 255.0f;
    }

    /**
     * Notify the program that the surface size has changed.
     *
     * @param w
     *            new surface width in pixels
     * @param h
     *            new surface height in pixels
     */
    public abstract void onSizeChanged(int w, int h);

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Only a program that was actually created is deleted.
        if(programId != 0) {
            this.deleteProgram();
        }
    }

}
