// Stand-in for the ShowTipsView library's builder (net.frederico.showtipsview), which no registry here
// serves: sets up a ShowTipsView for a target view.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {

    private final ShowTipsView tips;

    public ShowTipsBuilder(Activity activity) {
        tips = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        tips.target = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        tips.title = title;
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        tips.description = description;
        return this;
    }

    public ShowTipsBuilder setDelay(int millis) {
        tips.delay = millis;
        return this;
    }

    /** Opacity of the background colour, 0 (clear) to 255 (opaque). */
    public ShowTipsBuilder setBackgroundAlpha(int alpha) {
        tips.backgroundAlpha = alpha;
        return this;
    }

    public ShowTipsBuilder setBackgroundColor(int color) {
        tips.backgroundColor = color;
        return this;
    }

    public ShowTipsBuilder setCloseButtonColor(int color) {
        tips.closeButtonColor = color;
        return this;
    }

    public ShowTipsBuilder setTitleColor(int color) {
        tips.titleColor = color;
        return this;
    }

    public ShowTipsBuilder setCircleColor(int color) {
        tips.circleColor = color;
        return this;
    }

    public ShowTipsView build() {
        tips.setUp();
        return tips;
    }
}
