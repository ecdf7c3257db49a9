/*
 * Fragment that shows an already-built view for a ScreenController and resets that controller when
 * the fragment is destroyed.
 */
package app.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import led.gui.ScreenController;

@SuppressLint("ValidFragment")
public class ViewFragment extends Fragment {

	ScreenController owner;
	View view;
	boolean destroyed = false;

	public ViewFragment(ScreenController owner, View view) {
		super();
		this.view = view;
		this.owner = owner;
	}

	/**
	 * Used when the system recreates the fragment. With no view, onCreateView returns null and
	 * nothing is shown.
	 */
	public ViewFragment() {
		super();
		// Default constructor to keep Android happy.
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewParent parent = view.getParent();
			// A view can have only one parent, so it is detached from any other container before
			// being returned.
			if (parent != container && parent != null)
				((ViewGroup) parent).removeView(view);
			return view;
		} else
			return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (owner != null)
			owner.reset();
		// Drops references so the view and controller are not kept alive by a destroyed fragment.
		view = null;
		owner = null;
		destroyed = true;
	}

}
