/*
 * Builds PagerWidget pages. For each position, the matching item is bound as a root call and
 * pushed as a parameter while the cell template scope is attached, prepared and asked for its
 * view. The result is wrapped in a ViewFragment.
 */
package led.gui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import app.android.ViewFragment;
import app.core.Context2;
import app.core.LedData;

class PagerWidgetAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    final PagerWidget owner;


    public PagerWidgetAdapter(PagerWidget owner, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(final int position) {

        final ScreenController page;
        // Unlike the carousel adapter there is no modulo; position is used directly and stays
        // below getCount.
        LedData itemData = owner.itemsSource.getChildAt(position);
        Context2 bound = owner.getContext2().beginRootCall(itemData, false);
        owner.getContext2().getContext().pushParam(itemData);
        View v;
        try {
            String cellTypeName = owner.getCellType();

            // "Default" in any letter case selects the CellViewTemplate scope.
            if (cellTypeName.equalsIgnoreCase("Default")) {
                cellTypeName = "CellViewTemplate";
            }
            page = (ScreenController) owner.getScope(cellTypeName);
            page.attachTo(null, null);
            page.prepare();
            v = page.getView();

            android.support.v4.view.ViewPager.LayoutParams params = new android.support.v4.view.ViewPager.LayoutParams();
            params.gravity = Gravity.CENTER;

            v.setLayoutParams(params);

            if (null != this.owner.clickHandler) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View childView) {
                        // The clicked item is the one at the pager's current position, not
                        // necessarily this page's own position.
                        LedData item = owner.itemsSource.getChildAt(owner.pager.getCurrentItem());
                        Context2 clickBound = owner.getContext2().beginRootCall(item, true);
                        owner.clickHandler.execute();
                        owner.getContext2().endCall(clickBound);
                    }
                });
            }

        } finally {
            // The parameter is popped before the call ends, even when building the page throws.
            owner.getContext2().getContext().popParam();
            owner.getContext2().endCall(bound);
        }

        return new ViewFragment(page, v);

    }

    @Override
    public int getCount() {
        return owner.itemsSource.size();
    }

}
