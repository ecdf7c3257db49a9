package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Config constants (barcode scanner with native libraries, not served).
 */
public class Config {

    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
