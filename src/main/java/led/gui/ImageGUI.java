/*
 * Shows an image in an ImageView. The image comes either from a binary value decoded to a bitmap,
 * or from a path loaded as a bundled asset or as a file. applyHidden does the work on each call:
 * it hides the view for an empty path, sets scaling from MaintainAspectRatio and FillStyle, and
 * applies border, corner radius and background. It then loads only when the resolved path differs
 * from lastImagePath. Attribute fields are evaluated once and cached until reset(), which also
 * clears the shown bitmap.
 */
package led.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.android.BitmapWorkerTask;
import app.android.GuiGlobals;
import app.android.ImageLoader;
import app.android.MainActivity;
import app.core.FilePaths;
import app.core.LedBinary;
import app.core.LedData;
import app.core.ProfileType;
import app.event.Selection;
import app.event.SimpleSelection;
import app.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGUI extends led.gui.BaseGUI2 {


  public ImageGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);

  }

  public static int imageCount = 0;

  private ImageView createImageView()
  {
     return ImageLoader.getInstance().createImageView();
  }

  @Override
  public void applyHidden() {
    super.applyHidden();

    if(view != null) {
      view.setDrawingCacheEnabled(true);
      ImageView iv = (ImageView) this.view;
      LedData img = getImage();
      boolean maintainAspectRatio = isMaintainAspectRatio();
      String fillStyle = getFillStyle();

      String imageFilePath;
      // A missing or empty path hides the view with GONE so it takes no layout space, and clears
      // lastImagePath so the next path loads again.
      if (!LedBinary.isBinary(img)) {

        if (img == null || img.getString() == null || img.getString().isEmpty() ) {
          iv.setImageBitmap(null);
          iv.setVisibility(View.GONE);
          lastImagePath = null;
          return;
        }
        // A path shows the view again after an empty one hid it, unless Hidden hides it.
        if (!app.core.ValueResolver.parseBoolean(getHiddenValue(), false)) {
          iv.setVisibility(View.VISIBLE);
        }

        // The resolved path is also the value compared against lastImagePath below.
        imageFilePath = FilePaths.getDefaultInstance().resolveFlagged(img.getString(),false);
      }
      else {
        // Binary images have no path and take the decode branch below.
        imageFilePath = "";
      }

      // Aspect kept: FillStyle fit, in any case, shows the whole image centred; any other value
      // fills the view and crops. Aspect not kept: the image is stretched to fill.
      if(maintainAspectRatio) {
        iv.setAdjustViewBounds(true);

        if(fillStyle.equalsIgnoreCase("fit"))
          iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        else
          iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else {
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
      }

      String borderColor = getBorderColorValue();
      int color = 0;
      int width = 0;

      // An empty border color leaves width 0. A 0x prefix becomes # for Color.parseColor, so
      // 0xFF0000 is read as #FF0000. Width is in dp, converted to pixels. A parse failure is
      // logged and width falls back to 0.
      if (!borderColor.isEmpty()) {
        try {
          color = Color.parseColor(borderColor.replaceFirst("0x", "#"));
          width = (int) getBorderWidthValue();
          width = GuiGlobals.dipToPx(width);
        } catch (Exception e) {
          AppLogger.getInstance().errorWithThrowable("Image", "failed to parse image border attributes", e);
          width = 0;
        }
      }

      // The dp radius is truncated to an int before conversion, so 4.7 becomes 4 dp.
      int roundCornerRadius = GuiGlobals.dipToPx((int) getRoundCornerRadiusValue());

      ImageLoader.getInstance().styleImageView(iv, width, color, roundCornerRadius);

      // The background color has no try around it, so it must parse as a color or parseColor
      // throws here.
      iv.setBackgroundColor(Color.parseColor(getBackgroundColorValue().replaceFirst("0x", "#")));
      if (!LedBinary.isBinary(img)) {
        // Skips the reload when the path matches the last one, since applyHidden may run many
        // times for the same image.
        if (this.lastImagePath == null || !this.lastImagePath.equals(imageFilePath)) {
          this.lastImagePath = imageFilePath;
          loadImage(imageFilePath, iv);
        }
      }
      else {
        byte arr[] = LedBinary.getBytes(img);
        // Decoded on every call, and a null bitmap from bad data is ignored by setImageBitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(arr,0,arr.length);
        this.setImageBitmap(bitmap);
      }
    }

  }

  public LedData getImage() {
    return getImageAttr(getContext2().getContext().getEnvironment());
  }

  private Object imageAttr;

  public LedData getImageAttr(app.core.ValueResolver context) {
    if(imageAttr == null) {
      imageAttr = evalField("Image");
    }
    return toNode(imageAttr, context);
  }


  /**
   * Also returns early when no view exists yet.
   */
  public void setImageBitmap(Bitmap bitmap) {
    if(bitmap == null || view == null)
      return;
    AppLogger.getInstance().debug("Image", "setImageBitmap. check why do we still need this method");
    ((ImageView) view).setImageBitmap(bitmap);
  }

  /**
   * Path last handed to loadImage; null makes the next applyHidden load again.
   */
  private String lastImagePath = null;

  /**
   * Checks the name after the last slash, e.g. img/logo.png gives logo.png. A bundled asset of
   * that name is decoded by a BitmapWorkerTask given the full path; any other path is shown by
   * ImageLoader as a file URI.
   */
  public void loadImage(String imageFilePath, ImageView iv) {
    String assetfile = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1);
    if (MainActivity.isBundledAsset(assetfile)) {
      BitmapWorkerTask task = new BitmapWorkerTask(iv);
      task.execute(imageFilePath);
    }
    else {
      File imgFile = new  File(imageFilePath);
      Uri fileUri = Uri.fromFile(imgFile);
      ImageLoader.getInstance().displayImage(iv, fileUri);
    }
  }


  @Override
  public void doInit(ScreenController sc, ViewGroup containerView) {
    super.doInit(sc, containerView);
    this.addSelfListener();
  }

  // don't have any children...
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }

  private Object maintainAspectAttr;

  public LedData getMaintainAspectAttr(app.core.ValueResolver context) {
    if(maintainAspectAttr == null) {
      maintainAspectAttr = evalField("MaintainAspectRatio");
    }

    return toNode(maintainAspectAttr, context);
  }


  /**
   * Only DID_DISAPPEAR acts: it drops the bitmap and clears lastImagePath so the image reloads
   * when shown again. Other events are ignored.
   */
  @Override
  public void handleEvent(VisibilityEvent event, Object data) {


    switch(event) {
      case DID_DISAPPEAR:
        AppLogger.getInstance().debug("Image", "DID_DISAPPEAR on image occured");
        System.out.flush();

        if(this.view != null) {
          ((ImageView)this.view).setImageBitmap(null);
          lastImagePath = null;
        }
      break;
    }

  }


  private Object fillStyleAttr;

  public LedData getFillStyleAttr(app.core.ValueResolver context) {
    if(fillStyleAttr == null) {
      fillStyleAttr = evalField("FillStyle");
    }

    return toNode(fillStyleAttr, context);
  }

  /**
   * Does nothing; applyHidden sets the background color itself.
   */
  @Override
  public void applyBackgroundColor() {

  }

  public boolean isMaintainAspectRatio() {
    return getBoolean(getMaintainAspectAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "MaintainAspectRatio");
  }


  public String getFillStyle() {
    return getString(getFillStyleAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "FillStyle");
  }

  private Object fillCache;


  @Override
  protected View createView() {
    return createImageView();
  }


  @Override
  public List<Object> getChildren()
  {
    return new ArrayList<Object>();
  }

  private Object borderAttr;

  /**
   * Clears the cached attributes and lastImagePath and removes the bitmap before the base reset,
   * so the next applyHidden re-reads every attribute and reloads the image.
   */
  @Override
  public void reset() {
    this.imageAttr = null;
    this.fillCache = null;
    this.maintainAspectAttr = null;
    this.fillStyleAttr = null;
    this.borderAttr = null;
    this.lastImagePath = null;
    ImageView iv = (ImageView) this.view;
    if(iv != null) {
      iv.setImageBitmap(null);
    }
    super.reset();
  }
}
