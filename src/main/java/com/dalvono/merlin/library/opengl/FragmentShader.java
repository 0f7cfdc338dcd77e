/*
 * Holds GLSL ES fragment shader sources as string constants and compiles a given source as a
 * fragment-stage shader through the shared Shader loader; each drawable object pairs one of these
 * constants with its own vertex shader.
 */
package com.dalvono.merlin.library.opengl;

import android.opengl.GLES20;

public class FragmentShader extends Shader {
    public static final String WHITE =
            "void main() {" +
                    "   gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);" +
                    "}";

    /**
     * Fragments whose interpolated z is below 3.14 are opaque white; above that the uniform color
     * is scaled by |sin z|, so the color pulses as z grows, e.g. z = 4.71 gives nearly full
     * uniColor and z = 6.28 gives nearly black.
     */
    public static final String DOT =
            "uniform mediump vec4 uniColor;" +
                    "varying mediump float z;" +
                    "void main() {" +
                    "   if (z < 3.14) {" +
                    "       gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);;" +
                    "   } else {" +
                    "       gl_FragColor = abs(sin(z)) * uniColor;" +
                    "   }" +
                    "}";

    public static final String TEXTURE =
            "uniform mediump sampler2D texture;" +
                    "varying mediump vec2 tPos;" +
                    "void main() {" +
                    "    gl_FragColor = texture2D(texture, tPos);" +
                    "}";

    public static final String TICK =
            "varying mediump float x;" +
                    "void main() {" +
                    "   gl_FragColor = abs(sin(3.14 * 30.0 * x)) * vec4(0.1, 0.1, 0.1, 1.0);" +
                    "}";

    /**
     * Only fragments whose zw.x is exactly 1.0 are kept; their brightness is uniColor times 0.5 *
     * (2 + sin zw.y), which stays between 0.5 and 1.5 times the uniform color.
     */
    public static final String TREND =
            "uniform mediump vec4 uniColor;" +
                    "varying mediump vec2 zw;" +
                    "void main() {" +
                    "   if (zw.x != 1.0) {" +
                    "       discard;" +
                    "   }" +
                    "   gl_FragColor = 0.5 * (2.0 + sin(zw.y)) * uniColor;" +
                    "}";


    /**
     * Outputs white whose alpha fades across a bar given in the same units as x; when uniBarBegin
     * exceeds uniBarEnd the bar has wrapped past the right edge, so each side of the wrap gets its
     * own ramp, and x outside the bar keeps alpha 1.
     */
    public static final String WAVEFORM =
            "uniform mediump float uniBarBegin;" +
                    "uniform mediump float uniBarWidth;" +
                    "uniform mediump float uniBarEnd;" +
                    "varying mediump float x;" +
                    "void main() {" +
                    "   lowp float fading = 1.0;" +
                    "   if (uniBarBegin > uniBarEnd) {" +
                    "       if (x < uniBarEnd) {" +
                    "           fading = smoothstep(uniBarEnd - uniBarWidth, uniBarEnd, x);" +
                    "       } else if (x >= uniBarBegin) {" +
                    "           fading = smoothstep(uniBarBegin, uniBarBegin + uniBarWidth, x);" +
                    "       }" +
                    "   } else if (x >= uniBarBegin && x < uniBarEnd) {" +
                    "       fading = smoothstep(uniBarBegin, uniBarEnd, x);" +
                    "   }" +
                    "   gl_FragColor = vec4(1.0, 1.0, 1.0, fading);" +
                    "}";

    public static int load(final String src) {
        return load(GLES20.GL_FRAGMENT_SHADER, src);
    }
}
