/*
 * Transition kinds. The four slides must stay first and in this order.
 */
package led.gui;

public enum TransitionStyle
{
    UpSlide,
    DownSlide,
    LeftSlide,
    RightSlide,
    Fade,
    Current
}
