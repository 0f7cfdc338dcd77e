uniform mat4 uniMatrix;
attribute vec4 attVertex;
void main() {
    gl_Position = uniMatrix * vec4(attVertex.xy, 0.0, 1.0);
}
