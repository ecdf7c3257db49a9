package net.sourceforge.zbar;

import java.util.ArrayList;

/**
 * Stand-in for ZBar's SymbolSet (barcode scanner with native libraries, not served): the codes of the last scan.
 */
public class SymbolSet extends ArrayList<Symbol> {
}
