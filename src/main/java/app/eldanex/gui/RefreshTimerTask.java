/*
 * Timer task that calls the window's refresh on the timer's own thread each time it fires.
 */
package app.eldanex.gui;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    final AppWindow window;

    RefreshTimerTask(AppWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.refresh();
    }
}
