/*
 * Supplies the tile's ViewPager with one fragment per page, wrapping each page's view in a new
 * RelativeLayout that is handed to a ViewFragment. The page count is the size of the list given at
 * construction.
 */
package led.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.android.GuiGlobals;
import app.android.ViewFragment;
import app.core.Scope;

class TilePagerAdapter extends FragmentStatePagerAdapter {
	final TileFrame tileFrame;
	private ArrayList<ScreenController> pages;

	/**
	 * The untyped list must hold ScreenController items; the scope argument is not kept.
	 */
	public TilePagerAdapter(TileFrame tileFrame, ArrayList pages, Scope scope, FragmentManager fm) {
		super(fm);
		this.tileFrame = tileFrame;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		ScreenController item = pages.get(position);
		View view = item.getView();
		RelativeLayout panel = new RelativeLayout(GuiGlobals.getMainFrame().getContext());
		panel.addView(view);
		return new ViewFragment(item, panel);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
