/*
 * Replacement for GPUImage's old package (jp.co.cyberagent.android.gpuimage), which is not served
 * and renders with OpenGL: this one does the same filtering on the CPU. See README.md.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * A filter given as a vertex and a fragment shader. No shader is compiled here: this base filter
 * stands for the pass-through pair and leaves every pixel as it is.
 */
public class GPUImageFilter {

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    int filterColor(int color) {
        return color;
    }
}
