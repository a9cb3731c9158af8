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
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.kingturn.MainActivity;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.stubs.StandInGL;
import com.ixnevo.ui.BriefingScreen;
import com.ixnevo.ui.EquipScreen;
import com.ixnevo.ui.MenuController;
import com.ixnevo.ui.MessageBox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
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
    /** The GameThread, which MainActivity also sets as game.callbacks. */
    public final Thread thread;
    public final StandInGL gl = new StandInGL();
    /**
     * Written by the game thread's uncaught-exception handler and read by the test thread, hence
     * volatile.
     */
    private volatile Throwable threadError;

    private GameDriver() {
        // Each test stands for a new process: MenuController keeps the character screens it built
        // for the first GameContext in static fields, so they are dropped.
        for (String screen : new String[] {"stateA", "stateB", "stateC"}) {
            try {
                Field f = MenuController.class.getDeclaredField(screen);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        clearStatics(EquipScreen.class, "sharedHelper");
        // setup runs create, start and resume, so the game thread is already running when this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = (GameContext) field(activity, "game");
        view = game.surface;
        thread = (Thread) game.callbacks;
        thread.setUncaughtExceptionHandler((t, e) -> threadError = e);
        // Robolectric has no GL thread, so the driver plays it. The config is passed as null
        // because onSurfaceCreated never reads it.
        activity.onSurfaceCreated(gl, null);
        // Uses the size set in onCreate, which keeps the scale unchanged.
        activity.onSurfaceChanged(gl, game.surfaceWidth, game.surfaceHeight);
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
        // Runs the work the game thread posted to the main thread, which would otherwise never run
        // in a test.
        shadowOf(Looper.getMainLooper()).idle();
        frame();
        try {
            // Gives the game thread time to act between checks.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Steps until the condition holds; fails naming {@code what} after TIMEOUT_MS or if the game thread dies. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // The condition is checked first, so a wait that already holds returns without stepping.
        while (!condition.getAsBoolean()) {
            // Checked before the timeout, so a crash on the game thread is reported as a crash and
            // not as a timeout.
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
        // Later layers are drawn over earlier ones, so the search runs from the end.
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
        // The game thread changes the layers while the test reads them, so a copy is made under
        // the scene's lock.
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
        // Starts at 2 so that both of the preceding layers exist.
        for (int i = 2; i < layers.size(); i++) {
            if (layers.get(i) instanceof TextLabel && layers.get(i - 1) instanceof Button
                    && layers.get(i - 2) instanceof Button) {
                texts.add(text((TextLabel) layers.get(i)));
            }
        }
        return texts;
    }

    /** Waits until a menu is drawn whole (its rows unchanged over one step) and returns its labels. */
    public List<String> waitForMenu() {
        // Starts empty, so the first check can never count as stable.
        AtomicReference<List<String>> last = new AtomicReference<List<String>>(new ArrayList<String>());
        waitUntil("a menu", () -> {
            List<String> now = menuItems();
            // Holds only when the same non-empty rows are seen on two checks in a row.
            return !now.isEmpty() && now.equals(last.getAndSet(now));
        });
        return last.get();
    }

    /** Waits for a TextLabel or TextLabel2 with this text (a dialog's Yes, say) and taps inside it. */
    public void tapText(String text) {
        waitUntil("the text \"" + text + "\"", () -> textAt(text) != null);
        int[] at = textAt(text);
        // The label's position is its corner, so 2 is added to land inside it.
        tap(at[0] + 2, at[1] + 2);
    }

    /** Whether a TextLabel or TextLabel2 in the scene shows this text. */
    public boolean shows(String text) {
        return textAt(text) != null;
    }

    private int[] textAt(String text) {
        List<Drawable> layers = scene();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Drawable d = layers.get(i);
            if (d instanceof TextLabel && text.equals(text((TextLabel) d))) {
                // TextLabel keeps float coordinates and TextLabel2 keeps ints, so each is read as
                // its own type.
                return new int[] {(int) (float) (Float) field(d, "x"), (int) (float) (Float) field(d, "y")};
            }
            if (d instanceof TextLabel2 && text.equals(field(d, "text"))) {
                return new int[] {(Integer) field(d, "x"), (Integer) field(d, "y")};
            }
        }
        return null;
    }

    /** The text a TextLabel draws. */
    public static String text(TextLabel label) {
        return (String) field(label, "text");
    }

    /** Waits for the menu row with this label, then taps its text, which lies inside the row's hit area. */
    public void tapMenuItem(String label) {
        waitUntil("menu item \"" + label + "\"", () -> menuItems().contains(label));
        tapText(label);
    }

    /** Taps the HUD's middle button area (ActionButtons.onMiddleTouch), the back of menus and screens. */
    public void tapBack() {
        tap(game.layout.rightButtonX + 5, game.layout.buttonY - 10 + 20);
    }

    /** Taps the HUD's left button area (ActionButtons.onLeftTouch). */
    public void tapLeftButton() {
        tap(game.layout.leftButtonX + 5, game.layout.buttonY - 10 + 20);
    }

    /** Taps the HUD's right button area (ActionButtons.onRightTouch). */
    public void tapRightButton() {
        tap(game.layout.centerButtonX + 5, game.layout.buttonY - 5 + 20);
    }

    /** Presses and releases at virtual coordinates, sent as pixels through GameSurfaceView.onTouchEvent. */
    public void tap(int x, int y) {
        // A player taps what the screen shows, so a frame of the screen as it stands is drawn first.
        frame();
        // GameSurfaceView multiplies pixels by scaleY (x) and offset (y); the half keeps the cast exact.
        float px = (x + 0.5f) / game.scaleX;
        float py = (y + 0.5f) / game.scaleY;
        long now = SystemClock.uptimeMillis();
        // Both events share one downTime, so the view sees them as a single gesture.
        touch(now, MotionEvent.ACTION_DOWN, px, py);
        touch(now, MotionEvent.ACTION_UP, px, py);
        // The game keeps one pending tap: it is read before the test goes on, so a next tap does
        // not overwrite it and a wait does not see the screen from before it.
        waitUntil("the tap read",
                () -> ((Point) field(view, "downPoint")).isAt(0, 0) && ((Point) field(view, "upPoint")).isAt(0, 0));
    }

    private void touch(long downTime, int action, float px, float py) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, px, py, 0);
        view.onTouchEvent(event);
        // Returns the event obtained from the pool.
        event.recycle();
    }

    /**
     * Stops the game thread (running false, interrupt, join up to 2 s) and runs what it left on the
     * main looper. Screens whose loop is while (true) don't read running; their thread is left behind.
     */
    public void stop() {
        game.running = false;
        thread.interrupt();
        try {
            // The wait is bounded, so a screen that never checks running cannot hang the test.
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags between virtual points. The game keeps only the latest down, move and up, so each
     * waits until the game has read the one before.
     */
    public void drag(int x1, int y1, int x2, int y2) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, (x1 + 0.5f) / game.scaleX, (y1 + 0.5f) / game.scaleY);
        waitUntil("the drag's start read", () -> ((Point) field(view, "downPoint")).isAt(0, 0));
        touch(now, MotionEvent.ACTION_MOVE, (x2 + 0.5f) / game.scaleX, (y2 + 0.5f) / game.scaleY);
        waitUntil("the drag read", () -> ((Point) field(view, "movePoint")).isAt(0, 0));
        // The release is not waited for here; callers wait afterwards, as with waitForPlayerTurn.
        touch(now, MotionEvent.ACTION_UP, (x2 + 0.5f) / game.scaleX, (y2 + 0.5f) / game.scaleY);
    }

    /** Taps the middle of a map cell as the camera and the zoom show it now. */
    public void tapCell(int col, int row) {
        float size = game.tileMap.getTileWidth() * game.zoom;
        // Columns and rows count from 1. Column 1 with 64 px tiles at zoom 1 centres at x = 32,
        // before the camera offset is taken off.
        tap((int) ((col - 0.5f) * size - game.camera.posX), (int) ((row - 0.5f) * size - game.camera.posY));
    }

    /** New campaign and Prologue, until the camp menu shows all its items. */
    public void enterCamp() {
        tapMenuItem("New campaign");
        tapMenuItem("Prologue");
        waitUntil("the camp menu", () -> menuItems().containsAll(Arrays.asList("Next scenario", "Equip items",
                "Manage unused items", "Item Merchant", "Mercenaries", "Training")));
    }

    /**
     * New campaign, Prologue, Next scenario, node 1 and its briefing, then the first battle's
     * opening until the player's turn takes input.
     */
    public void enterFirstBattle() {
        enterCamp();
        tapMenuItem("Next scenario");
        waitUntil("the campaign map", () -> labels().contains("Lv.1"));
        com.ixnevo.campaign.Unit node = (com.ixnevo.campaign.Unit) game.battle.getRecord().getNodes(0).get(0);
        tap(node.position.getCol(), node.position.getRow());
        waitFor(BriefingScreen.class);
        tapLeftButton();
        waitForPlayerTurn();
    }

    /**
     * Taps away any scenario dialog (the HUD's left button, which steps back in a battle) and waits
     * until the player's phase waits for a tap: every touch read and handled, no dialog or message
     * shown, the battle queue empty and the scene still, over three steps in a row.
     */
    public void waitForPlayerTurn() {
        // An array so the lambda can update the count between calls.
        int[] still = {0};
        waitUntil("the player's turn", () -> {
            if (find(MessageBox.class) != null) {
                tapLeftButton();
            }
            boolean idle = find(MessageBox.class) == null && Boolean.TRUE.equals(field(thread, "playerTurn"))
                    && Boolean.FALSE.equals(field(thread, "animating")) && labels().isEmpty()
                    && ((List<?>) field(game.actionQueue, "pending")).isEmpty()
                    && ((Point) field(view, "downPoint")).isAt(0, 0) && ((Point) field(view, "upPoint")).isAt(0, 0)
                    && !handlingTap();
            // Any busy check resets the count, because the state can look idle for a moment
            // between two actions.
            still[0] = idle ? still[0] + 1 : 0;
            return still[0] >= 3;
        });
    }

    private boolean handlingTap() {
        for (StackTraceElement frame : thread.getStackTrace()) {
            // A method named tap still on the game thread's stack means a touch is being handled,
            // even after its points were cleared.
            if (frame.getMethodName().equals("tap")) {
                return true;
            }
        }
        return false;
    }

    /** Reads a declared field (private ones too) of the object or its superclasses. */
    public static Object field(Object owner, String name) {
        // The first class that declares the name wins, so a subclass field hides one of the same
        // name in a superclass.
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

    /** Sets static fields of the class to null, such as a screen kept for an earlier test's GameContext. */
    public static void clearStatics(Class<?> owner, String... names) {
        try {
            for (String name : names) {
                Field f = owner.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used only in the timeout message, to show what was on screen.
     */
    private List<String> sceneNames() {
        List<String> names = new ArrayList<String>();
        for (Drawable d : scene()) {
            names.add(d.getClass().getSimpleName());
        }
        return names;
    }
}
