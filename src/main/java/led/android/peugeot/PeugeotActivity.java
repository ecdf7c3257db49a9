/*
 * Inherits all startup and resume behavior from ComoAppActivity unchanged.
 */
package led.android.peugeot;

import led.android.comoapp.ComoAppActivity;

public class PeugeotActivity extends ComoAppActivity {}
