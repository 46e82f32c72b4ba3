/*
 * Adds a ViewFlow setter and a scroll callback to the view-switch listener.
 */
package com.lanrelio.communitycloud.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);
    void onScrolled(int h, int v, int oldh, int oldv);    
}
