package com.galtavex.beisu.testing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.okhttp.HttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives screens as the phone would: starts activities, lets timers and server calls run, follows started screens. */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given time; after each step, waits (up to 10 s) for the server calls in flight. */
    public static void settle(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            long end = System.currentTimeMillis() + 10000;
            try {
                do {
                    Thread.sleep(5);
                } while (busy() && System.currentTimeMillis() < end);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Server calls in flight. */
    private static boolean busy() {
        return HttpClient.CLIENT.dispatcher().runningCallsCount() > 0;
    }

    /** Runs the main looper until done holds (the server calls it waits for have answered), for at most 10 s. */
    public static void settleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
    }

    /** Runs call as a page's script reaches a @JavascriptInterface method: on a thread of its own (a device's JavaBridge thread), waiting for it to end. */
    public static void onBridgeThread(Runnable call) {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** followStarted, once the given screen has started one (settleUntil). */
    public static Activity awaitStarted(Activity from) {
        settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return followStarted(from);
    }

    /** The screen the given one started last, started in its turn; null when it started none. */
    public static Activity followStarted(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view under root (depth first) showing exactly that text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag of dy px (down when positive) over the view, e.g. a pull on a refresh layout. */
    public static void pull(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int[][] steps = {{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, dy / 10},
                {android.view.MotionEvent.ACTION_MOVE, dy}, {android.view.MotionEvent.ACTION_UP, dy}};
        for (int[] step : steps) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, step[0], 100, 300 + step[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A pull up at the end of the list, which ends with the list at rest on its last row. The refresh indicator
     * closes a second after the reply (an AsyncTask): that close is held and returned, so the pull still shows.
     */
    public static List<Runnable> pullUpAtTheEnd(PullToRefreshListView pull) {
        List<Runnable> closing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(closing::add);
        ListView rows = pull.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        settle(100);
        pull(pull, -400);
        settle(300);
        comeToRest(rows);
        return closing;
    }

    /** The list's scrolling comes to rest where it is (its scroll listener hears SCROLL_STATE_IDLE), then settle. */
    public static void comeToRest(AbsListView list) {
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(300);
    }

    /** Each visible view of the screen: class, id name, text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), out, "  ");
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (!id.isEmpty()) {
            out.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent + "  ");
            }
        }
    }
}
