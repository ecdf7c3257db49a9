/*
 * Carousel profile type on BaseGUI. It contributes selection, scrolling, cell and sizing defaults,
 * plus an Items node, an EmptyCarouselMessage text and a Size of -1 by -1, ahead of the base GUI
 * defaults. The collected list is applied with select and an initialised CarouselWidget is
 * created.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Carousel extends BaseGUI {

	private LedData defaults;

	public Carousel() {
		try {
			defaults = XmlLoader.parse("<Defaults ManagesSelection=\"Yes\" WidthFromContent=\"No\" CellLazyLoadActionName=\"\" AutoScroll=\"No\" Index=\"0\" CellTypeIdentifier=\"Default\" CustomSelectionHandling=\"No\" ScrollSpeed=\"0.25\" CellBackgroundImageName=\"\" HeightFromContent=\"NO\" CellSelectedBackgroundImageName=\"\"><Items t=\"crux.AsInput\"/><EmptyCarouselMessage>No items to present</EmptyCarouselMessage><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
		} catch (XmlException e) {
			DefaultLogSink.getInstance().logException(e);
		}

	}

	@Override
	public void addDefaults(List<LedData> targ) {
		// Adding before calling super places this Size ahead of the BaseGUI Size in the list.
		targ.add(defaults);
		super.addDefaults(targ);
	}

	@Override
	public Scope instantiate(LedData composite, Scope parent) {
		List<LedData> defaultz = new ArrayList<LedData>();
		this.addDefaults(defaultz);
		if (defaultz.size() != 0) {
			composite = composite.select(defaultz);
		}
		BaseScope scope = new CarouselWidget(this, composite, parent);
		scope.init();
		return scope;
	}

}
