/*
 * Adapts an Android Button to a widget defined by a LedData source node. Its text, image names,
 * Selected, Enabled and HighlightedTextColor fields are each evaluated once into a cached source,
 * then resolved against the current context environment on every read; reset drops every cache.
 * applyHidden pushes text, size, selected and enabled state to the view and rebinds a click
 * listener that runs the OnClick task inside a root call. applyBackgroundColor loads image
 * backgrounds and font settings. A normal image name containing "back" turns the button into the
 * activity's hardware back button, and handleEvent registers it on WILL_SHOW and releases it on
 * WILL_DISAPPEAR.
 */
package led.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.Context2;
import app.core.FilePaths;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;
import app.log.Logger2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ButtonWidget extends BaseGUI2 {
    private Font2 font;
    /**
     * Each field ending in Source holds the evalField result for one named field; null means not
     * yet evaluated, so the matching getBinding method evaluates it on first use and reset sets it
     * back to null.
     */
    private Object textSource;
    private Object normalImageSource;
    private Object highlightedImageSource;
    private Object disabledImageSource;
    private Object highlightedTextColorSource;
    private Object imageCache;
    private Object selectedImageSource;
    /**
     * Looked up from the OnClick scope on first use; if no such scope exists it stays null and the
     * lookup is repeated on every call.
     */
    private Task clickHandler;
    private Object selectedSource;
    private Object enabledSource;

    public ButtonWidget(ProfileType pt, LedData sourceNode, Scope parentScope) {
        super(pt, sourceNode, parentScope);
    }

    /**
     * Called from every applyHidden, so each refresh replaces the previous listener on the same
     * Button.
     */
    private void bindClickListener() {
        final Button button = (Button) view;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OnClick task runs in a root call bound to savedState; the finally block ends
                // that call even when the task throws, so the context is not left inside the call.
                Context2 bound = getContext2().beginRootCall(savedState, true);

                // Press feedback: the background is tinted here and the filter stays until the
                // next applyHidden clears it.
                button.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);

                try {
                    Task clickAction = getClickHandler();
                    // With no OnClick scope a click only tints the background.
                    if (null != clickAction) {
                        clickAction.execute();
                    }
                } finally {
                    getContext2().endCall(bound);
                }
            }
        });
    }
    /**
     * True only between registerBackHandler and a matching unregister, so the static back-button
     * slot is cleared only if this button filled it and holds it still.
     */
    boolean backButtonRegistered = false;

    /**
     * MainActivity holds one static back-button slot; registering replaces whatever button was
     * there before.
     */
    private void registerBackHandler() {
        AppLogger.getInstance().info("ButtonInstance", "registering for hardware back...");
        MainActivity.setBackButton((Button) view);
        backButtonRegistered = true;
    }

    /**
     * The click listener is removed as well, and the slot is cleared only if this button
     * registered and the slot still holds this view, so a button that took the slot later keeps
     * it.
     */
    private void unregisterBackHandler() {
        view.setOnClickListener(null);
        AppLogger.getInstance().info("ButtonInstance", "UNregistering for hardware back...");
        if (backButtonRegistered && MainActivity.getBackButton() == view) {
            MainActivity.setBackButton(null);
        }
        backButtonRegistered = false;
    }

    public void applyHidden() {
        super.applyHidden();

        final Button button = (Button) view;

        // Removes the press tint left by a previous click before the state is applied again.
        button.getBackground().clearColorFilter();

        String text = this.getText();
        // An empty Text value leaves the button's current text unchanged rather than blanking it.
        if (!text.isEmpty()) {
            button.setText(text);
        }

        ViewSize3 s = getViewSize();
        if (null != s) {
            // The width is truncated to whole dips before conversion; a result of 0 or less means
            // no size was given, so no maximum width is set. The height below follows the same
            // rule.
            int pxW = GuiGlobals.dipToPx((int) s.getWidth());
            if (0 < pxW) {
                button.setMaxWidth(pxW);
            }

            int pxH = GuiGlobals.dipToPx((int) s.getHeight());
            if (0 < pxH) {
                button.setHeight(pxH);
            }
        }

        // Selected and Enabled are re-evaluated on every applyHidden, so changes in their bindings
        // show on the next refresh.
        button.setSelected(isSelected());
        button.setEnabled(isEnabled());

        bindClickListener();
    }

    /**
     * Resolves the cached Selected binding against the current environment and converts it with
     * getBoolean; isEnabled and the string getters below work the same way with their own field
     * names.
     */
    public boolean isSelected() {
        return this.getBoolean(
                getSelectedBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "Selected");
    }

    public boolean isEnabled() {
        return this.getBoolean(
                getEnabledBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "Enabled");
    }

    public Task getClickHandler() {
        if (null == clickHandler) {
            clickHandler = (Task) getScope("OnClick");
        }
        return clickHandler;
    }

    /**
     * Unlike the other caches, an empty Font node is not cached: null is returned and the node is
     * looked up again on the next call. The type name comes from the node's "t" attribute prefixed
     * with "led.", so t="gui.Font" gives "led.gui.Font", and a missing "t" falls back to
     * "led.gui.Font".
     */
    public Font2 getFont() {
        if (null == font) {
            LedData fontNode = this.getSourceNode().getFirst("Font");
            if (fontNode.isEmpty()) {
                return null;
            } else {
                String typeName = fontNode.getStringValue("t");
                if (null == typeName) {
                    typeName = "led.gui.Font";
                } else {
                    typeName = "led." + typeName;
                }
                font = (Font2) ProfileRegistry.getInstance().instantiateType(typeName, fontNode, this);
            }
        }
        return font;
    }

    public String getText() {
        return this.getString(
                getTextBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "Text");
    }

    public LedData getTextBinding(ValueResolver ctx) {
        if (null == textSource) {
            textSource = evalField("Text");
        }
        return toNode(textSource, ctx);
    }

    /**
     * Only the paths OnClick and Font resolve; any other path gives an empty selection.
     */
    @Override
    public Selection findChild(String path) {
        if ("OnClick".equals(path)) {
            return new SimpleSelection(getClickHandler(), false);
        } else if ("Font".equals(path)) {
            return new SimpleSelection(getFont(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public LedData getNormalImageBinding(ValueResolver ctx) {
        if (null == normalImageSource) {
            normalImageSource = evalField("NormalImageName");
        }
        return toNode(normalImageSource, ctx);
    }

    /**
     * WILL_SHOW takes the back-button slot and WILL_DISAPPEAR releases it; other events are
     * ignored.
     */
    @Override
    public void handleEvent(VisibilityEvent event, Object context) {
        if (event == VisibilityEvent.WILL_SHOW) {
            registerBackHandler();
        } else if (event == VisibilityEvent.WILL_DISAPPEAR) {
            unregisterBackHandler();
        }
    }

    public LedData getHighlightedImageBinding(ValueResolver ctx) {
        if (null == highlightedImageSource) {
            highlightedImageSource = evalField("HighlightedImageName");
        }
        return toNode(highlightedImageSource, ctx);
    }

    public String getNormalImageName() {
        return this.getString(
                getNormalImageBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "NormalImageName");
    }

    public String getHighlightedImageName() {
        return this.getString(
                getHighlightedImageBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "HighlightedImageName");
    }

    public String getDisabledImageName() {
        return this.getString(
                getDisabledImageBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "DisabledImageName");
    }

    @Override
    protected View createView() {
        return new Button(GuiGlobals.getMainFrame().getContext());
    }

    /**
     * Lists the OnClick task then the font, leaving out whichever is absent.
     */
    @Override
    public List<Object> getChildren() {
        ArrayList list = new ArrayList();
        if (null != getClickHandler()) {
            list.add(getClickHandler());
        }
        if (null != getFont()) {
            list.add(getFont());
        }
        return list;
    }

    /**
     * Bundled assets are read from "led/" in the app assets; other names go through FilePaths. Any
     * failure is swallowed, so the result may be null or may wrap a null bitmap. Callers check
     * for both.
     */
    BitmapDrawable loadImage(String imageName) {
        BitmapDrawable d = null;
        try {
            Bitmap b = null;
            if (MainActivity.isBundledAsset(imageName)) {
                InputStream is = GuiGlobals.getPushListener().getAssets().open("led/" + imageName);
                b = BitmapFactory.decodeStream(is);
            } else {
                FilePaths fpi = FilePaths.getDefaultInstance();
                String imagePath = fpi.resolveFlagged(imageName, false);
                try {
                    b = BitmapFactory.decodeFile(imagePath);
                } catch (Exception bitmapException) {
                    Logger2 logger = AppLogger.getInstance();
                    if (logger.isEnabled()) {
                        logger.error("Button", "image name: " + imageName);
                        logger.error("Button", "exception: " + bitmapException.toString());
                    }
                }
            }
            Resources r = GuiGlobals.getMainFrame().getContext().getResources();
            d = new BitmapDrawable(r, b);
        } catch (Exception e) {
        }

        return d;
    }

    /**
     * Clears every cached field source plus the click handler and font, so the next getters
     * evaluate and look them up again.
     */
    @Override
    public void reset() {
        textSource = null;
        normalImageSource = null;
        highlightedImageSource = null;
        disabledImageSource = null;
        highlightedTextColorSource = null;
        selectedImageSource = null;
        imageCache = null;
        selectedSource = null;
        enabledSource = null;
        clickHandler = null;
        font = null;
    }

    public LedData getDisabledImageBinding(ValueResolver ctx) {
        if (null == disabledImageSource) {
            disabledImageSource = evalField("DisabledImageName");
        }
        return toNode(disabledImageSource, ctx);
    }

    public LedData getHighlightedTextColorBinding(ValueResolver ctx) {
        if (null == highlightedTextColorSource) {
            highlightedTextColorSource = evalField("HighlightedTextColor");
        }
        return toNode(highlightedTextColorSource, ctx);
    }

    public void applyBackgroundColor() {
        super.applyBackgroundColor();

        final Button button = (Button) view;

        String normalImagePath = getNormalImageName();
        String selectedImagePath = getSelectedImageName();
        String disabledImagePath = getDisabledImageName();
        String highlightedImagePath = getHighlightedImageName();


        // Runs only when the presence of "back" in the normal image name differs from the
        // registration flag. For example "btn_back.png" on an unregistered button adds the
        // listener and takes the back slot; a registered button whose name no longer contains
        // "back" only removes its listener, leaving the flag and slot to unregisterBackHandler.
        if (null != normalImagePath && normalImagePath.contains("back") != backButtonRegistered) {
            if (backButtonRegistered) {
                removeSelfListener();
            } else {
                AppLogger.getInstance().debug("ButtonInstance", "back button detected!");
                addSelfListener();
                registerBackHandler();
            }
        }

        // The four images are tried in the order normal, selected, highlighted, disabled, and each
        // one that loads replaces the background set before it, so the last image that loads is
        // the one shown.
        if (null != normalImagePath && !normalImagePath.isEmpty()) {
            BitmapDrawable d = loadImage(normalImagePath);
            // loadImage returns null if creating the drawable fails, and a missing file gives a
            // drawable whose bitmap is null; both are skipped.
            if (null != d && null != d.getBitmap()) {

                NavigationDialog.setBackgroundCompat(button, d);
            }
        }

        if (!selectedImagePath.isEmpty()) {
            BitmapDrawable d = loadImage(selectedImagePath);
            if (null != d && null != d.getBitmap()) {

                NavigationDialog.setBackgroundCompat(button, d);
            }
        }

        if (!highlightedImagePath.isEmpty()) {
            BitmapDrawable d = loadImage(highlightedImagePath);
            if (null != d && null != d.getBitmap()) {

                NavigationDialog.setBackgroundCompat(button, d);
            }
        }

        if (!disabledImagePath.isEmpty()) {
            BitmapDrawable d = loadImage(disabledImagePath);
            if (null != d && null != d.getBitmap()) {

                NavigationDialog.setBackgroundCompat(button, d);
            }
        }

        Font2 font = getFont();
        if (null != font) {
            // Size, typeface and color are applied only when a font node exists; otherwise the
            // Button keeps its defaults.
            button.setTextSize((float) font.getSize());
            button.setTypeface(font.getTypeface());
            button.setTextColor(font.getColorInt());

            String colorStr = getHighlightedTextColor();
            // A "0x" prefix is turned into "#" so that "0xFF0000" becomes "#FF0000" for
            // Color.parseColor; if parsing fails, color stays 0 and that value is still applied.
            if (!colorStr.isEmpty()) {
                int color = 0;
                try {
                    color = Color.parseColor(colorStr.replace("0x", "#"));
                } catch (Exception colorInitException) {
                }
                button.setHighlightColor(color);
            }
        }
    }

    public LedData getSelectedImageBinding(ValueResolver ctx) {
        if (null == selectedImageSource) {
            selectedImageSource = evalField("SelectedImageName");
        }
        return toNode(selectedImageSource, ctx);
    }

    /**
     * Selected and Enabled bindings are cached the same way as the image bindings, so isSelected
     * and isEnabled evaluate the field only once per reset.
     */
    public LedData getSelectedBinding(ValueResolver ctx) {
        if (null == selectedSource) {
            selectedSource = evalField("Selected");
        }
        return toNode(selectedSource, ctx);
    }

    public LedData getEnabledBinding(ValueResolver ctx) {
        if (null == enabledSource) {
            enabledSource = evalField("Enabled");
        }
        return toNode(enabledSource, ctx);
    }

    public String getHighlightedTextColor() {
        return this.getString(
                getHighlightedTextColorBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "HighlightedTextColor");
    }

    public String getSelectedImageName() {
        return this.getString(
                getSelectedImageBinding(
                        getContext2().getContext().getEnvironment()
                ),
                getContext2().getContext().getEnvironment(),
                "SelectedImageName");
    }

}
