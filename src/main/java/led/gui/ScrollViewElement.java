/*
 * GUI element that wraps one content controller, taken from its View property, in a scroll view.
 * createView chooses a vertical or horizontal scroll view from LimitContentHeightToFrame. attachTo
 * then places the content inside it with the content's own size and margins. Hidden state and
 * prepare go straight to the content. reset clears the cached values and the content before the
 * base reset.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class ScrollViewElement extends BaseGUI2 {
    /**
     * The content as attached by attachTo. It is null before attaching and after reset.
     */
    private ScreenController childView;
    private Object limitContentHeightProperty;
    private Object scrollCache;
    private ScreenController viewTemplate;
    private Object limitCache;


    public ScrollViewElement(ProfileType type, LedData source, Scope parent) {
        super(type, source, parent);
    }


    public LedData resolveLimitContentHeightToFrame(ValueResolver env) {
        if (limitContentHeightProperty == null) {
            limitContentHeightProperty = evalField("LimitContentHeightToFrame");
        }

        return toNode(limitContentHeightProperty, env);
    }


    @Override
    public void setHidden(boolean hidden) {
        getContent().setHidden(hidden);
    }

    public boolean isLimitContentHeightToFrame() {
        return getBoolean(resolveLimitContentHeightToFrame(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "LimitContentHeightToFrame");
    }


    @Override
    public Selection findChild(String name) {
        // Only View resolves, and its selection holds the content controller as a single value.
        return "View".equals(name) ? new SimpleSelection(getContent(), false) : SimpleSelection.empty();
    }


    @Override
    public void attachTo(ScreenController controller, ViewGroup parent) {
        super.attachTo(controller, parent);
        childView = getContent();

        // Width and height start as FILL_PARENT, and the content's sizes are given in dp and
        // converted to pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // A width or height of 0 keeps FILL_PARENT for that dimension.
        int itemWidth = childView.getWidthDp();
        if (itemWidth != 0) {
            params.width = GuiGlobals.dipToPx(itemWidth);
        }

        int itemHeight = childView.getHeightDp();
        if (itemHeight != 0) {
            params.height = GuiGlobals.dipToPx(itemHeight);
        }

        // Margins are read in left, top, right, bottom order and used as pixels with no
        // conversion.
        int[] itemInset = childView.getMargins();
        params.leftMargin = itemInset[0];
        params.topMargin = itemInset[1];
        params.rightMargin = itemInset[2];
        params.bottomMargin = itemInset[3];

        // The parent's attachTo has to come first, because it creates view, which the child
        // attaches into.
        childView.attachTo(this, (ViewGroup) view);
        childView.getView().setLayoutParams(params);
    }


    /**
     * The View scope is looked up once and cached until reset clears it.
     */
    public ScreenController getContent() {
        if (viewTemplate == null) {
            viewTemplate = (ScreenController) getScope("View");
        }

        return viewTemplate;
    }


    public void scrollToBottom() {
        // A HorizontalScrollView's content is no taller than the frame, so its bottom shows already.
        if (!(view instanceof ScrollView))
            return;
        ScrollView scrollView = (ScrollView) view;
        // The target is the content height. ScrollView clamps any value past the end.
        scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
    }


    @Override
    protected View createView() {
        // When LimitContentHeightToFrame is true, the content scrolls horizontally, and
        // scrollToBottom leaves it as it is.
        return isLimitContentHeightToFrame() ? new HorizontalScrollView(GuiGlobals.getMainFrame().getContext()) : new ScrollView(GuiGlobals.getMainFrame().getContext());
    }


    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<Object>();
        // getContent resolves and caches the View scope, so this call also fills viewTemplate.
        if (getContent() != null) {
            children.add(getContent());
        }

        return children;
    }


    @Override
    public void reset() {
        // Clearing limitContentHeightProperty and viewTemplate makes the next access evaluate
        // LimitContentHeightToFrame and View again. A view created after the reset can therefore
        // scroll in the other direction.
        limitCache = null;
        limitContentHeightProperty = null;
        scrollCache = null;
        viewTemplate = null;
        // The attached content is reset before it is dropped. A reset before attachTo has nothing
        // to reset here.
        if (childView != null)
            childView.reset();
        childView = null;
        super.reset();
    }


    @Override
    public void applyBackgroundColor() {
        super.applyBackgroundColor();
    }


    @Override
    public void prepare() {
        // Preparation is left wholly to the content.
        getContent().prepare();
    }
}
