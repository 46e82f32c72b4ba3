/*
 * Started on its own thread by MenuButtonClickListener2 the first time a submenu opens; it only
 * posts a ClickTwiceRunnable for the same view back to the UI thread.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ClickDelayTask implements Runnable{

    private final View view;
    final MenuButtonClickListener2 parent;

    ClickDelayTask(MenuButtonClickListener2 parent , View view){
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        parent.activity.runOnUiThread(new ClickTwiceRunnable(this,this.view));
    }

}
