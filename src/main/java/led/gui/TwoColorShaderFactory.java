/*
 * Supplies a two-colour vertical gradient across the drawable's full height, used when a tile has
 * both gradient colours set. A new shader is built on each resize.
 */
package led.gui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class TwoColorShaderFactory extends ShapeDrawable.ShaderFactory
{
    final TileView2 tileView;
    final int startColor;
    final int endColor;

    TwoColorShaderFactory(TileView2 view, int startColor, int endColor)
    {
        tileView = view;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public Shader resize(int width, int height)
    {
        return new LinearGradient(0.0f, 0.0f, 0.0f, height, this.startColor, this.endColor, Shader.TileMode.MIRROR);
    }
}
