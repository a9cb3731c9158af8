package com.ixnevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.GameSurfaceView;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.kingturn.MainActivity;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.stubs.StandInGL;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the game under Robolectric: starts MainActivity, draws frames through StandInGL, taps at
 * virtual 320x480 coordinates and waits for what the GameThread shows. Call {@link #stop()} at the
 * end of every test.
 */
public final class GameDriver {
    /** How long a wait lasts before the test fails. */
    public static final long TIMEOUT_MS = 10000;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameContext game;
    public final GameSurfaceView view;
    /** The GameThread, which MainActivity also sets as game.config. */
    public final Thread thread;
    public final StandInGL gl = new StandInGL();
    private volatile Throwable threadError;

    private GameDriver() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = (GameContext) field(activity, "game");
        view = game.saveData;
        thread = (Thread) game.config;
        thread.setUncaughtExceptionHandler((t, e) -> threadError = e);
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, game.columns, game.rows);
    }

    /** Starts MainActivity (create, start, resume) and its surface at the display's size. */
    public static GameDriver start() {
        return new GameDriver();
    }

    /** Draws one frame through the stand-in GL, as the GL thread would. */
    public void frame() {
        activity.onDrawFrame(gl);
    }

    /** Runs what the game thread posted to the main looper, draws a frame and pauses briefly. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        frame();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Steps until the condition holds; fails naming {@code what} after TIMEOUT_MS or if the game thread dies. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (threadError != null) {
                throw new AssertionError("GameThread failed while waiting for " + what, threadError);
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out after " + TIMEOUT_MS + " ms waiting for " + what + "; scene: " + sceneNames()
                        + ", labels: " + labels());
            }
            step();
        }
    }

    /** Waits until the scene holds a Drawable of the class and returns the topmost one. */
    public <T extends Drawable> T waitFor(Class<T> type) {
        waitUntil("a " + type.getSimpleName() + " in the scene", () -> find(type) != null);
        return find(type);
    }

    /** The topmost Drawable of the class in the scene, or null. */
    public <T extends Drawable> T find(Class<T> type) {
        List<Drawable> layers = scene();
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (type.isInstance(layers.get(i))) {
                return type.cast(layers.get(i));
            }
        }
        return null;
    }

    /** A copy of the scene's layers, taken under scene.lock. */
    @SuppressWarnings("unchecked")
    public List<Drawable> scene() {
        DrawableManager scene = game.scene;
        synchronized (scene.lock) {
            return new ArrayList<Drawable>((List<Drawable>) field(scene, "layers"));
        }
    }

    /** The texts of all TextLabels in the scene, bottom to top. */
    public List<String> labels() {
        List<String> texts = new ArrayList<String>();
        for (Drawable d : scene()) {
            if (d instanceof TextLabel) {
                texts.add(text((TextLabel) d));
            }
        }
        return texts;
    }

    /** The labels of the menu rows in the scene: a TextLabel right after two Buttons, as Menu.draw adds them. */
    public List<String> menuItems() {
        List<String> texts = new ArrayList<String>();
        List<Drawable> layers = scene();
        for (int i = 2; i < layers.size(); i++) {
            if (layers.get(i) instanceof TextLabel && layers.get(i - 1) instanceof Button
                    && layers.get(i - 2) instanceof Button) {
                texts.add(text((TextLabel) layers.get(i)));
            }
        }
        return texts;
    }

    /** The text a TextLabel draws. */
    public static String text(TextLabel label) {
        return (String) field(label, "text");
    }

    /** Waits for the menu row with this label, then taps its text, which lies inside the row's hit area. */
    public void tapMenuItem(String label) {
        waitUntil("menu item \"" + label + "\"", () -> menuItems().contains(label));
        List<Drawable> layers = scene();
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) instanceof TextLabel && label.equals(text((TextLabel) layers.get(i)))) {
                TextLabel row = (TextLabel) layers.get(i);
                tap((int) (float) (Float) field(row, "x") + 2, (int) (float) (Float) field(row, "y") + 2);
                return;
            }
        }
    }

    /** Taps the HUD's middle button area (ActionButtons.onMiddleTouch), the back of menus and screens. */
    public void tapBack() {
        tap(game.music.iconY + 5, game.music.endX - 10 + 20);
    }

    /** Taps the HUD's left button area (ActionButtons.onLeftTouch). */
    public void tapLeftButton() {
        tap(game.music.iconX + 5, game.music.endX - 10 + 20);
    }

    /** Taps the HUD's right button area (ActionButtons.onRightTouch). */
    public void tapRightButton() {
        tap(game.music.centerButtonX + 5, game.music.endX - 5 + 20);
    }

    /** Presses and releases at virtual coordinates, sent as pixels through GameSurfaceView.onTouchEvent. */
    public void tap(int x, int y) {
        // GameSurfaceView multiplies pixels by scaleY (x) and offset (y); the half keeps the cast exact.
        float px = (x + 0.5f) / game.scaleY;
        float py = (y + 0.5f) / game.offset;
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, px, py);
        touch(now, MotionEvent.ACTION_UP, px, py);
    }

    private void touch(long downTime, int action, float px, float py) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, px, py, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Stops the game thread (running false, interrupt, join) and runs what it left on the main looper. */
    public void stop() {
        game.running = false;
        thread.interrupt();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads a declared field (private ones too) of the object or its superclasses. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(owner.getClass().getName() + " has no field " + name);
    }

    private List<String> sceneNames() {
        List<String> names = new ArrayList<String>();
        for (Drawable d : scene()) {
            names.add(d.getClass().getSimpleName());
        }
        return names;
    }
}
