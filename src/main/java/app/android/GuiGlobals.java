/*
 * Holds process-wide static UI state and helpers: layout constants, the main frame used as a
 * context and for dp conversion, the activity that receives pushes, a lazily cached screen size, a
 * typeface cache and an id counter. setMainFrame and setPushListener must run first. Before they
 * do, dipToPx cannot convert, getScreenSize cannot work, and ImageLoader and the analytics code
 * cannot find a context. reset clears the frame, listener, intent and cached screen size, but
 * leaves the typeface cache and id counter untouched.
 */
package app.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.log.AppLogger;

/**
 * Global app gui settings
 */
public class GuiGlobals
{
    // Constants
    public static int matchParent = -1;
    /**
     * These negative sizes equal Android's LayoutParams MATCH_PARENT (-1) and WRAP_CONTENT (-2),
     * and dipToPx passes them through unchanged.
     */
    public static int wrapContent = -2;
    public static int fillParent = -1;
    public static int defaultDuration = 3000;

    public static String pushAction = "PUSH_ACTION";
    public static String parseDataKey = "com.parse.Data";
    public static String messageAction = "led.celleb.MESSAGE";

    public static int flag = 1;

    // Device screen dimensions
    private static Point screenSize = null;

    private static android.support.v4.util.LruCache<String, Bitmap> bitmapCache = null;

    private static MainActivity pushListener = null;
    private static Intent intent = null;

    /**
     * The top level frame; used for dp to px conversion and as context source.
     */
    private static FrameLayout mainFrame = null;

    /**
     * Source of nextId values; each call returns the current value and then increments it, so ids
     * keep growing across reset.
     */
    private static int idCounter = 1048592;

    /*** API ****************************************************************/

    public static int dipToPx(int dp)
    {
        int ret = dp;

        // Zero and negative values, such as matchParent and wrapContent, are returned unconverted,
        // and so is every value while no main frame is set. For example, 10 dp at density 2.0
        // gives 20 px, with any fraction truncated by the cast.
        if (dp > 0)
        {
            if (mainFrame == null)
            {
                AppLogger.getInstance().info("GUIGlobals", "m_MainAppFrame == null (BAD)");
            }
            else
            {
                ret = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mainFrame.getResources().getDisplayMetrics());
            }
        }

        return ret;
    }

    // Scales and offsets the RGB channels of a color, keeping its alpha.
    public static int adjustBrightness(int argb, float mult, float add)
    {
        // Each channel becomes c*mult+add, truncated; for example, red 100 with mult 1.2 and add
        // 10 gives 130. Alpha is copied unchanged.
        return Color.argb(Color.alpha(argb), (int)(Color.red(argb) *mult +add), (int)(Color.green(argb) *mult +add), (int)(Color.blue(argb) *mult +add));
    }

    /**
     * Parses a color string; returns 0 for dynamic ("%...") or invalid values.
     */
    public static int parseColor(String color)
    {
        int ret = 0;

        try
        {
            // A null string throws here and is caught, so it gives 0, the same as invalid input.
            if (!color.startsWith("%")) // Not dynamic
            {
                // 0xFF000000 style colors converted to #FF000000
                ret = Color.parseColor(color.replaceFirst("0x", "#"));
            }
        }
        catch (Exception e)
        {
            // Invalid color: keep 0
        }

        return ret;
    }

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(final Context context, final String typefaceName)
    {
        synchronized(typefaceCache) // Avoid parallel loading
        {
            Typeface ret;
            // The lookup runs inside the lock, so concurrent callers asking for the same name wait
            // for a single load instead of loading it in parallel.
            if (!typefaceCache.containsKey(typefaceName)) // Not loaded yet?
            {
                try
                {
                    if (typefaceName.isEmpty()) // Empty name -> default typeface
                    {
                        ret = Typeface.create((String) null, Typeface.NORMAL);
                    }
                    else
                    {
                        // Custom typefaces
                        try
                        {
                            // Fallback order: the asset fonts/<name>.otf, then a system family of
                            // that name, then the default typeface.
                            ret = Typeface.createFromAsset(context.getAssets(), "fonts/" +typefaceName +".otf");
                        }
                        catch (Exception e)
                        {
                            // Else: Assume system font
                            try
                            {
                                ret = Typeface.create(typefaceName, Typeface.NORMAL);
                            }
                            catch (Exception e0)
                            {
                                ret = Typeface.create((String) null, Typeface.NORMAL); // (Default font)
                            }
                        }
                    }

                    // Only successful loads are cached; if the outer catch fires, the result is
                    // null and the next call tries again.
                    typefaceCache.put(typefaceName, ret); // Add to list of known typefaces
                }
                catch (Exception e)
                {
                    ret = null;
                }
            }
            else
            {
                ret = typefaceCache.get(typefaceName);
            }
            return ret;
        }
    }

    /*** Getter/Setter ******************************************************/

    public static void setMainFrame(FrameLayout frame)
    {
        mainFrame = frame;
    }
    public static void setPushIntent(Intent in){ intent = in; }
    public static void setPushListener(MainActivity listener)
    {
        pushListener = listener;
    }

    public static int nextId()
    {
        return idCounter++;
    }

    public static int[] repeatToArray(int v)
    {
        // Returns four copies of the value, for example {0,0,0,0} for 0, in a new array on each
        // call so callers can modify it.
        int[] ret = {v, v, v, v};
        return ret;
    }

    public static FrameLayout getMainFrame()
    {
        return mainFrame;
    }

    public static Point getScreenSize()
    {
        if (screenSize == null) // Cached until reset()
        {
            // Requires setMainFrame to have run; the size is read once and reused until reset
            // clears it.
            Display display = ((WindowManager)mainFrame.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
        }
        return screenSize;
    }

    public static int[] getZeroInsets()
    {
        return GuiGlobals.repeatToArray(0);
    }

    public static MainActivity getPushListener()
    {
        return pushListener;
    }

    public static void reset()
    {
        mainFrame = null;
        bitmapCache = null;
        intent = null;
        pushListener = null;
        screenSize = null;
    }
}
