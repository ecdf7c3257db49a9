package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Config constants (barcode scanner with native libraries, not served); the
 * stand-in scanner does not use the settings, so the values are only distinct.
 */
public class Config {

    public static final int X_DENSITY = 0;
    public static final int Y_DENSITY = 1;
}
