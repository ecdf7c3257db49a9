/*
 * Scratch-card GUI whose view is a ScratchView showing an image from the Image field; each scratch
 * progress change runs the OnScratch task with the percentage as input. applyHidden loads the
 * image from binary data or from a resolved file path, and hides the view when the field is empty.
 * Image is evaluated lazily and cached until reset, and OnScratch is resolved lazily through
 * getScope.
 */
package led.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.android.BitmapWorkerTask;
import app.android.GuiGlobals;
import app.core.Context2;
import app.core.FilePaths;
import app.core.LedBinary;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

public class ScratchCardGui extends BaseGUI2 {
    private Object imageCache;
    /**
     * Holds the resolved file path of the last path-based image; it stays null for binary images.
     */
    private String imagePath = null;
    private Task onScratch;
    public static int count =0;
    public ScratchCardGui(ProfileType header, LedData source, Scope parent) {
        super(header, source, parent);

    }

    @Override
    public void applyHidden() {
        super.applyHidden();
        Bitmap bitmap = null;
        String resolvedPath = null;
        // Nothing is loaded before createView has produced the view.
        if(view != null) {
            ScratchView scratchView = (ScratchView) view;
            LedData node = getImage();
            if (!LedBinary.isBinary(node)) {
                // A null or empty image string clears the bitmap and sets the view to GONE,
                // skipping decoding.
                if (node == null || node.getString() == null || node.getString().isEmpty()) {
                    scratchView.setImageBitmap(null);
                    scratchView.setVisibility(View.GONE);
                    return;
                }

                resolvedPath = FilePaths.getDefaultInstance().resolveFlagged(node.getString(), false);
            }
            if (!LedBinary.isBinary(node)) {
                imagePath = resolvedPath;
                try {
                    // The file is decoded sampled to 350 by 350. A decoding failure is logged and
                    // leaves bitmap null, which setBitmap ignores.
                    bitmap = BitmapWorkerTask.decodeSampledBitmap(imagePath, 350, 350);
                } catch (Exception e) {
                    AppLogger.getInstance().errorWithCause("ScratchCardInstance", e);
                }
            } else {
                byte[] data = LedBinary.getBytes(node);
                // Binary images are decoded in full from the byte array.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            setBitmap(bitmap);
        }
    }
    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<>();
        if (getOnScratch() != null) {
            children.add(getOnScratch());
        }
        return children;
    }
    public LedData getImage() {
        return getImageHandle(getContext2().getContext().getEnvironment());
    }
    public LedData getImageHandle(ValueResolver handle) {
        if (imageCache == null) {
            imageCache = evalField("Image");
        }
        return toNode(imageCache, handle);
    }



    public void fireScratch(double val) {
        // The scratch value is bound as the root call's input for the task, and endCall in finally
        // restores the context even if the task throws.
        Context2 ctx = getContext2().beginRootCall(LedData.wrap(val), true);
        try {
            Task task = getOnScratch();
            if (task != null) {
                task.execute();
            }
        } finally {
            getContext2().endCall(ctx);
        }
    }
    public void setBitmap(Bitmap b){
        if(b != null && view != null) {
            ((ScratchView) view).setImageBitmap(b);
        }
    }

    @Override
    public Selection findChild(String name) {
        if ("OnScratch".equals(name)) {
            return new SimpleSelection(getOnScratch(), false);
        } else {
            return SimpleSelection.empty();
        }
    }

    public Task getOnScratch() {
        if (onScratch == null) {
            onScratch = (Task)getScope("OnScratch");
        }
        return onScratch;
    }

    /**
     * createView registers this listener on the view, so each percent change reported by the
     * ScratchView runs fireScratch.
     */
    ScratchViewListener listener = new ScratchViewListener() {
        @Override
        public void onPercentChanged(int percent) {
            fireScratch(percent);
        }
    };


    void reveal(){
        ((ScratchView)view).resetScratch();
    }
    @Override
    public void reset() {
        // Clearing the image caches makes the next applyHidden re-evaluate Image.
        imageCache = null;
        imagePath = null;
        super.reset();
    }

    @Override
    protected View createView() {
        ScratchView result = new ScratchView(GuiGlobals.getMainFrame().getContext());
        result.setCustomEventListener(listener);

        return result;
    }

}
