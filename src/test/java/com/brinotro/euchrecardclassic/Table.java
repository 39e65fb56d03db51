package com.brinotro.euchrecardclassic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Test helper: a started MainActivity, driven as a player drives it. */
class Table {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /** Starts MainActivity with the computer players' AsyncTask work run at once on the calling thread. */
    Table() {
        ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor",
                ClassParameter.from(Executor.class, (Executor) Runnable::run));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
    }

    /** Stores settings, given as name, value pairs, where the app keeps them. */
    static void store(String... namesAndValues) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication()).open();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            db.putSetting(namesAndValues[i], namesAndValues[i + 1]);
        }
        db.close();
    }

    static String setting(String name) {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication()).open();
        String value = db.getSetting(name);
        db.close();
        return value;
    }

    /** Saves the game as the current game (and the settings) and starts MainActivity, which resumes it. */
    static Table resume(Game game, String... settings) {
        store(settings);
        store("CurrentGame", game.CreateGameString());
        return new Table();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        return (T) ReflectionHelpers.getField(activity, name);
    }

    Game game() {
        return field("game");
    }

    /** The text a view shows. */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        tap(activity.findViewById(id));
    }

    /** Clicks the shown button whose text is the given one. */
    void click(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no shown button reads " + text);
        }
        tap(view);
    }

    /** A finger's tap at the view's centre, once scrolled into sight, dispatched from the top of the window: a covered view gets none. */
    private void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's touch at (x, y) of the screen, dispatched from the top of the window. */
    void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a card on the cards canvas, where its view stands. */
    void tap(Card card) {
        HashMap<String, CardView> views = field("cardIDtoCardView");
        CardView view = views.get(card.CardID);
        View canvas = activity.findViewById(R.id.cards_canvas);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.centerX, view.centerY, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.centerX, view.centerY, 0));
        idle(100);
    }
}
