/*
 * Runs the gauge's default command through its item command listener when the bar is clicked, and
 * does nothing if either is unset.
 */
package javax.microedition.lcdui;

import android.view.View;

class GaugeClickListener implements View.OnClickListener {

    final Gauge gauge;

    GaugeClickListener(Gauge gauge) {
        this.gauge = gauge;
    }

    @Override
    public void onClick(View view) {

        if (gauge.getItemCommandListener() == null) return;

        if (gauge.defaultCommand == null) return;

        gauge.getItemCommandListener().commandAction(gauge.defaultCommand, gauge);
    }
}
