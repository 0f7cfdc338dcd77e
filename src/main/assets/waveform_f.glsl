precision mediump float;
uniform vec4 uniColor;
uniform float uniBarBegin;
uniform float uniBarWidth;
uniform float uniBarEnd;
varying float varIndex;
void main() {
    // The gap after the newest sample; it wraps around the ring when end < begin.
    bool inBar = uniBarEnd > uniBarBegin
        ? (varIndex > uniBarBegin && varIndex < uniBarEnd)
        : (varIndex > uniBarBegin || varIndex < uniBarEnd);
    if (uniBarWidth > 0.0 && inBar) discard;
    gl_FragColor = uniColor;
}
