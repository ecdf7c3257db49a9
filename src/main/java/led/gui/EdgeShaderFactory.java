/*
 * Builds the six-stop vertical gradient for a tile's raised face: narrow colour bands at the top
 * and bottom edges with a flat middle between them.
 */
package led.gui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class EdgeShaderFactory extends ShapeDrawable.ShaderFactory
{
    final TileView2 tileView;
    final int[] colors;

    EdgeShaderFactory(TileView2 view, int[] colors)
    {
        tileView = view;
        this.colors = colors;
    }

    @Override
    public Shader resize(int width, int height)
    {
        float offset1 = 5.0f / height;
        float offset2 = 10.0f / height;
        // The inner stop is 10px from the edge, capped at 20% of the height, but never nearer than
        // 5px. For height 40, min(0.25, 0.2) gives 0.2 and max(0.125, 0.2) keeps 0.2.
        float offset2a = Math.min(offset2, 0.2f);
        float offset2b = Math.max(offset1, offset2a);
        float offset0 = 0.0f;
        float offset3 = 3.0f / height;
        float offset4 = offset2b;
        float offset5 = 1.0f - offset4;
        float offset6 = 1.0f - 3.0f / height;
        float offset7 = 1.0f;
        float[] offsets = new float[] { offset0, offset3, offset4, offset5, offset6, offset7 };
        return new LinearGradient(0.0f, 0.0f, 0.0f, height, this.colors, offsets, Shader.TileMode.MIRROR);
    }
}
