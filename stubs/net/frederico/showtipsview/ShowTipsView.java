// Stand-in for the ShowTipsView library's overlay (net.frederico.showtipsview), which no registry here
// serves. show() lays it, after the set delay, over the whole activity: the background colour at the
// set opacity, a ring round the target view, the title and description on the half of the screen
// away from the target, and a "Got it" button that closes the overlay and calls the callback.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowTipsView extends FrameLayout {

    View target;
    String title;
    String description;
    int delay;
    int backgroundAlpha = 255;
    int backgroundColor = Color.BLACK;
    int closeButtonColor = Color.DKGRAY;
    int titleColor = Color.WHITE;
    int circleColor = Color.WHITE;

    private ShowTipsViewInterface callback;
    private final LinearLayout content;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] targetAt = new int[2];
    private final int[] selfAt = new int[2];

    ShowTipsView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        content.setPadding(pad, pad, pad, pad);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(dp(3));
        setClickable(true);
        setWillNotDraw(false);
    }

    void setUp() {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        descriptionView.setGravity(Gravity.CENTER);
        content.addView(descriptionView);

        Button gotIt = new Button(getContext());
        gotIt.setText("Got it");
        gotIt.setTextColor(Color.WHITE);
        gotIt.setBackgroundColor(closeButtonColor);
        gotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ShowTipsView.this);
                }
                if (callback != null) {
                    callback.gotItClicked();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        content.addView(gotIt, buttonParams);

        ring.setColor(circleColor);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void show(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                if (target != null) {
                    target.getLocationInWindow(targetAt);
                    boolean targetInTopHalf = targetAt[1] + target.getHeight() / 2 < decor.getHeight() / 2;
                    ((LayoutParams) content.getLayoutParams()).gravity =
                            targetInTopHalf ? Gravity.BOTTOM : Gravity.TOP;
                }
                decor.addView(ShowTipsView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(Math.max(0, Math.min(255, backgroundAlpha)),
                Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
        if (target != null && target.getWidth() > 0) {
            target.getLocationInWindow(targetAt);
            getLocationInWindow(selfAt);
            float cx = targetAt[0] - selfAt[0] + target.getWidth() / 2f;
            float cy = targetAt[1] - selfAt[1] + target.getHeight() / 2f;
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(8);
            // Only a stroked ring is drawn over the background colour, so the target stays
            // covered; the library clears a circle round the target.
            canvas.drawCircle(cx, cy, radius, ring);
        }
        super.onDraw(canvas);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
