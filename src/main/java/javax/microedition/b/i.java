package javax.microedition.b;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Passes every draw on to the owning item, which does the painting.
 */
class i extends View {

	final h ew;

	public i(h owner, Context context) {
		super(context);
		this.ew = owner;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	// The owner paints using the canvas width and height.
    	ew.a(canvas);
    }
	
}
