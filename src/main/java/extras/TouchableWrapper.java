/*
 * Wraps a map view and watches every touch on its way to the children, turning drags into marker
 * animations on one of two fragments. On each event it reads FragmentActivity.fragCheck to pick
 * the target: 0 drives MapFragment, Constants.DROP_LOCATION drives DropLocationFragment, and any
 * other value triggers no animation. Both branches share the static flag
 * FragmentActivity.mMapIsTouched, set true on a move and false on lift, and delayed re-checks of
 * that flag decide whether animateUp or animateDown actually runs. Events are never consumed here;
 * each goes on to the normal dispatch.
 */
package extras;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.meltania.carrygoapp.FragmentActivity;

import fragments.DropLocationFragment;
import fragments.MapFragment;

public class TouchableWrapper extends FrameLayout {

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (FragmentActivity.fragCheck == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    Log.e("marker_anim", "action move");
                    // Only the first move of a drag finds the flag false, because it is set true
                    // right after this check; later moves schedule nothing, so one drag posts one
                    // animateUp check.
                    if (!FragmentActivity.mMapIsTouched) {
                        Handler h = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (FragmentActivity.mMapIsTouched) {
                                    MapFragment.animateUp();
                                }
                            }
                        };
                        // The Handler is tied to the calling thread, the UI thread for touch
                        // dispatch. After 50 ms the flag is checked again: move at 0 ms, still
                        // dragging at 50 ms, animateUp runs; lifted by then, it does not.
                        h.postDelayed(r, 50);
                    }

                    FragmentActivity.mMapIsTouched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("marker_anim", "action up");
                    if (FragmentActivity.mMapIsTouched) {
                        Handler h = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (!FragmentActivity.mMapIsTouched) {
                                    MapFragment.animateDown();
                                }
                            }
                        };
                        // The 500 ms wait lets a new drag cancel the down animation: lift at 1000
                        // ms, move again at 1200 ms sets the flag true, so at 1500 ms animateDown
                        // is skipped.
                        h.postDelayed(r, 500);
                    }

                    FragmentActivity.mMapIsTouched = false;
                    break;
                default:
                    break;
            }
        } else if (FragmentActivity.fragCheck == Constants.DROP_LOCATION) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    Log.e("marker_anim", "action move");
                    if (!FragmentActivity.mMapIsTouched) {
                        Handler h = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (FragmentActivity.mMapIsTouched) {
                                    DropLocationFragment.animateUp();
                                }
                            }
                        };
                        h.postDelayed(r, 50);
                    }

                    FragmentActivity.mMapIsTouched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("marker_anim", "action up");
                    if (FragmentActivity.mMapIsTouched) {
                        Handler h = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (!FragmentActivity.mMapIsTouched) {
                                    DropLocationFragment.animateDown();
                                }
                            }
                        };
                        h.postDelayed(r, 500);
                    }

                    FragmentActivity.mMapIsTouched = false;
                    break;
                default:
                    break;
            }
        }
        // Returning the normal dispatch result keeps the map receiving every gesture; this
        // override only observes.
        return super.dispatchTouchEvent(event);
    }

}
