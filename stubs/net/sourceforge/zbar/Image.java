package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Image (barcode scanner with native libraries, not served): a greyscale ("Y800") frame.
 */
public class Image {

    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
