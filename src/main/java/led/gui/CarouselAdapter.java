/*
 * Supplies CarouselWidget pages to a ViewPager. Each position maps to an item of the carousel's
 * itemsSource. That item is bound as a root call and pushed as a parameter while the cell template
 * scope is attached, prepared and asked for its view. The view is wrapped in a PageFragment stored
 * in carousel.viewsByPosition, which the carousel's scroll listener reads to animate pages.
 */
package led.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import app.core.Context2;
import app.core.LedData;
import app.log.AppLogger;

class CarouselAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private android.support.v4.app.FragmentManager fragmentManager;
    private Context context;

    final CarouselWidget carousel;

    public CarouselAdapter(CarouselWidget fp, Context c, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.carousel = fp;
        this.fragmentManager = fm;
        this.context = c;
    }

    @Override
    public Fragment getItem(final int position) {

        AppLogger.getInstance().debug("CarouselAdapter", "getItem pos:" + position);
        PageFragment fragment;
        final ScreenController page;
        // Every page build resets the shared scale to 0.6 before it is handed to the new
        // PageFragment.
        carousel.scale = 0.6f;
        // getCount returns the item count, so positions are already below it; the modulo keeps the
        // index in range in any case.
        LedData n = carousel.itemsSource.getChildAt(position % carousel.itemsSource.size());
        Context2 bound = carousel.getContext2().beginRootCall(n, false);
        carousel.getContext2().getContext().pushParam(n);
        View v;
        // A page is current only if its item index equals currentIndex and fewer fragments are
        // recorded than there are items. For example, with 5 items, currentIndex 2 and none
        // recorded yet, page 2 is built as current.
        boolean isCurrent = (carousel.currentIndex == position % carousel.itemsSource.size()) && carousel.viewsByPosition.size() < carousel.itemsSource.size();
        try {
            String cellTypeName = carousel.getCellType();

            // "Default" in any letter case selects the CellViewTemplate scope.
            if (cellTypeName.equalsIgnoreCase("Default")) {
                cellTypeName = "CellViewTemplate";
            }
            page = (ScreenController) carousel.getScope(cellTypeName);
            page.attachTo(null, null);
            page.prepare();
            v = page.getView();

            android.support.v4.view.ViewPager.LayoutParams params = new android.support.v4.view.ViewPager.LayoutParams();
            params.gravity = Gravity.CENTER;

            v.setLayoutParams(params);

            if (null != this.carousel.clickHandler) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View childView) {
                        // The clicked item is this page's item, which may be a neighbour shown
                        // beside the current page.
                        LedData item = carousel.itemsSource.getChildAt(position % carousel.itemsSource.size());
                        Context2 clickBound = carousel.getContext2().beginRootCall(item, true);
                        carousel.clickHandler.execute();
                        carousel.getContext2().endCall(clickBound);
                    }
                });
            }

        } finally {
            // Pops the parameter before ending the call, the reverse of the setup order, and does
            // so even if building the page throws.
            carousel.getContext2().getContext().popParam();
            carousel.getContext2().endCall(bound);
        }

        // The last two flags say whether this page lies before or after the pager's current item.
        fragment = PageFragment.newInstance(page, v,
                context, position, carousel.scale, isCurrent,
                carousel.pager.getCurrentItem() > position,
                carousel.pager.getCurrentItem() < position);
        // A later build for the same position overwrites the earlier fragment in the map.
        carousel.viewsByPosition.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return carousel.itemsSource.size();
    }

}
