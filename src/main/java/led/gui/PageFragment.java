/*
 * Support-library fragment that shows a view handed to it by newInstance, together with its screen
 * controller and context. Position, scale and the first, left and right flags travel in the
 * arguments Bundle. onCreateView applies the scale and a Y rotation to the view and clears the
 * flags it used, and onDestroy resets the controller and drops the view and controller references.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.log.AppLogger;

public class PageFragment extends Fragment {

    /**
     * newInstance sets these directly rather than through the arguments, so they are not in the
     * Bundle.
     */
    View view;
    ScreenController controller;
    Context context;
    boolean ready = false;

    public static PageFragment newInstance(
            ScreenController controller,
            View view,
            Context context,
            int pos,
            float scale,
            boolean isFirst,
            boolean isLeft,
            boolean isRight) {
        PageFragment f = new PageFragment();
        f.view = view;
        f.controller = controller;
        f.context = context;
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("IsFirst", isFirst);
        b.putBoolean("IsLeft", isLeft);
        b.putBoolean("IsRight", isRight);

        f.setArguments(b);
        return f;
    }

    public View getPageView() {
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = null;
        if (container != null && view != null) {
            float scale = getArguments().getFloat("scale");
            boolean isFirst = getArguments().getBoolean("IsFirst");

            // setScaleX, setScaleY and setRotationY are only called above Gingerbread MR1; on
            // older versions the view is returned unscaled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                // The first page is shrunk to 0.8 regardless of scale. The flag is then cleared in
                // the arguments, so a later onCreateView uses the given scale instead.
                if (isFirst) {
                    view.setScaleX(0.8f);
                    view.setScaleY(0.8f);
                    getArguments().putBoolean("IsFirst", false);
                } else {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // IsLeft rotates by 60 degrees and IsRight by -60. Each flag is cleared after
                    // use, and if both were set, the right rotation wins.
                    if(getArguments().getBoolean("IsLeft")) {
                        view.setRotationY(60f);
                        getArguments().putBoolean("IsLeft", false);
                    }
                    if(getArguments().getBoolean("IsRight")) {
                        view.setRotationY(-60f);
                        getArguments().putBoolean("IsRight", false);
                    }
                }
            }
            result = view;

        }
        return result;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        int pos = getArguments().getInt("pos");
        AppLogger.getInstance().debug("MyFragment.destroy:", "pos:" + pos);

        if(controller != null){
            controller.reset();
        }
        view = null;
        controller = null;
    }
}
