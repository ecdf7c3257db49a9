/*
 * Builds a PlaceholderView scope for a map element, using only whatever defaults the inherited
 * addDefaults supplies. When no defaults are collected, content reaches the view unchanged;
 * otherwise it passes through content.select first.
 */
package led.gui;

import android.annotation.SuppressLint;

import app.core.BaseScope;
import app.core.LedData;
import app.core.Scope;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MapView extends BaseMapView
{
    @Override
    public Scope instantiate(LedData content, Scope parent)
    {
        List<LedData> defaults = new ArrayList<>();
        addDefaults(defaults);
        LedData content0  = defaults.size() == 0 ? content : content.select(defaults);
        BaseScope obj = new PlaceholderView(this, content0, parent);
        obj.init();
        return obj;
    }
}
