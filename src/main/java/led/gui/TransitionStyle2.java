/*
 * Page transition styles that TileFrame matches by exact name.
 */
package led.gui;

public enum TransitionStyle2 {
	UpSlide, DownSlide, LeftSlide, RightSlide, Fade
}
