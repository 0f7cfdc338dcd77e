uniform mat4 uniMatrix;
attribute vec4 attVertex;
varying float varIndex;
void main() {
    // x is the sample index in the ring buffer; the fragment shader hides the sweep bar by it.
    varIndex = attVertex.x;
    gl_Position = uniMatrix * attVertex;
}
