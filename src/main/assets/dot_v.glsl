uniform mat4 uniMatrix;
attribute vec4 attVertex;
void main() {
    gl_Position = uniMatrix * attVertex;
}
