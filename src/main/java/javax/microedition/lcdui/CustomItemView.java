/*
 * Android view whose onDraw hands each canvas to the owning CustomItem's draw, which wraps it and
 * calls paint.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class CustomItemView extends View {

	final CustomItem owner;

	public CustomItemView(CustomItem owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	owner.draw(canvas);
    }
	
}
