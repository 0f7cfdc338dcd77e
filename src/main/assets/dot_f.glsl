precision mediump float;
uniform vec4 uniColor;
void main() {
    gl_FragColor = uniColor;
}
