/*
 * Builds the four-stop vertical gradient for a tile's pressed face, with colour changes 3px in
 * from the top and bottom edges.
 */
package led.gui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class FourStopShaderFactory extends ShapeDrawable.ShaderFactory
{
    final TileView2 tileView;
    final int[] colors;

    FourStopShaderFactory(TileView2 view, int[] colors)
    {
        tileView = view;
        this.colors = colors;
    }

    @Override
    public Shader resize(int width, int height)
    {
        float offset0 = 0.0f;
        float offset1 = 3.0f / height;
        // For height 100 the stops are 0, 0.03, 0.97 and 1, one for each of the four colours
        // TileView2 passes in.
        float offset2 = 1.0f - 3.0f / height;
        float offset3 = 1.0f;
        float[] offsets = new float[] { offset0, offset1, offset2, offset3 };
        return new LinearGradient(0.0f, 0.0f, 0.0f, height, this.colors, offsets, Shader.TileMode.MIRROR);
    }
}
