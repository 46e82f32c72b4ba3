/*
 * Holds a single reference to an OpenDialogWebStyleActivity, set once in its constructor.
 */
package mobile.wonders.wdyun.ui;

public final class OpenDialogActivityHolder {
    final OpenDialogWebStyleActivity activity;

    public OpenDialogActivityHolder(OpenDialogWebStyleActivity openDialogactivity){
        this.activity = openDialogactivity;
    }
}
