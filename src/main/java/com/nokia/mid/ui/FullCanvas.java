package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that fills the whole screen, as every canvas does here.
 */
public abstract class FullCanvas extends Canvas {
}
