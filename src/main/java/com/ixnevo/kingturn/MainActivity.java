package com.ixnevo.kingturn;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.actions.ActionQueue;
import com.ixnevo.actions.BattleController;
import com.ixnevo.actions.GameOptions;
import com.ixnevo.actions.GameThread;
import com.ixnevo.actions.ItemInventory;
import com.ixnevo.actions.MusicManager;
import com.ixnevo.actions.SaveManager;
import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.EffectList;
import com.ixnevo.battle.PieceGroup;
import com.ixnevo.battle.SpriteGroup;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.CampaignLoader;
import com.ixnevo.graphics.gl.Camera;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.GameSurfaceView;
import com.ixnevo.graphics.gl.TextureCache;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchTracker;
import com.ixnevo.skill.SkillSlot;
import com.ixnevo.ui.ActionButtons;
import com.ixnevo.ui.MessageBox;

/**
 * Starts the game: fills the GameContext, shows the GL view, draws the scene on every frame and
 * starts the GameThread, which runs the screens.
 */
public final class MainActivity extends Activity implements GLSurfaceView.Renderer {
    /**
     * Filled in onCreate before anything else runs; every subsystem reads its fields from here.
     */
    private GameContext game;
    private GameSurfaceView view;
    private GameThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = new GameContext();
        // Set first, because the subsystems built below may reach resources through the activity.
        game.activity = this;
        // The package that holds the drawable and raw resources.
        game.packageName = "com.ixnevo.kingturn";
        // The virtual screen that every position refers to.
        game.screenWidth = 320;
        game.screenHeight = 480;
        // The virtual size must be set before this call, since the scale is computed from it.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setScreenSize(metrics.widthPixels, metrics.heightPixels);

        // Each constructor reads the fields set before it.
        view = new GameSurfaceView(game);
        game.surface = view;
        game.textures = new TextureCache(game);
        game.input = new TouchTracker(game);
        game.layout = new Layout(game);
        game.scene = new DrawableManager();
        game.camera = new Camera(game);
        game.hud = new ActionButtons(game);
        game.audio = new MusicManager(game);
        // Options are loaded after the audio exists and before animationsOn is read below.
        GameOptions.loadOptions(game);
        MusicManager.setMenuMode();
        // The sound pool loads in the background, so the effects are loaded before they play.
        if (GameOptions.animationsOn) {
            game.audio.preloadSounds();
        }
        game.campaign = new CampaignLoader(game);
        game.board = new UnitManager(game);
        // 0 and 1 pick the side: allies and enemies keep separate decks.
        game.allies = new DeckManager(game, 0);
        game.enemies = new DeckManager(game, 1);
        game.player = new ItemInventory(game);
        game.pieces = new PieceGroup(game);
        game.effects = new EffectList(game);
        game.moveTiles = new SpriteGroup();
        game.areaTiles = new SpriteGroup();
        game.rangeTiles = new SpriteGroup();
        // Skills are built through the slots that name them, from the first unit a scenario loads.
        SkillSlot.setGame(game);
        game.battle = new BattleController(game);
        game.messageBox = new MessageBox(game);
        game.saves = new SaveManager(game);
        // Built last, once every field it may read is set.
        thread = new GameThread(game);
        // The queue keeps the callbacks it finds, so they are set first.
        game.callbacks = thread;
        game.actionQueue = new ActionQueue(game);

        // GLSurfaceView takes its renderer once, before the view is attached, so this comes before
        // setContentView.
        view.setRenderer(this);
        setContentView(view);
        // Started only after the view is set up, so the first screen it runs finds a complete
        // GameContext.
        thread.start();
    }

    /**
     * For example, a 640 x 960 display gives a scale of 320 / 640 = 0.5 on both axes. This is
     * called again for each new surface size, so touches follow the real surface.
     */
    private void setScreenSize(int width, int height) {
        game.surfaceWidth = width;
        game.surfaceHeight = height;
        // Pixels times these give virtual coordinates.
        game.scaleX = game.screenWidth / (float) width;
        game.scaleY = game.screenHeight / (float) height;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView needs this call to pause its GL thread.
        view.onPause();
        game.audio.muteMusic();
        thread.suspendSave();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        game.audio.unmuteMusic();
    }

    /**
     * Both running and the audio are set before super, while the game thread may still be inside a
     * screen.
     */
    @Override
    protected void onDestroy() {
        // The blocking screens stop when running is false.
        game.running = false;
        game.audio.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            thread.showExitDialog();
            // The back key is consumed, so the activity does not finish; the game thread shows its
            // own exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        // All drawing is flat 2D, drawn in scene order, so depth is not tested.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Enabled because sprites are drawn as textured quads.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClearColor(0f, 0f, 0f, 1f);
        // A new surface comes with a new GL context, which has none of the textures.
        game.textures.invalidateAll();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setScreenSize(width, height);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the virtual 320 x 480 screen onto any viewport. Bottom 0 and top 480 put y = 0 at
        // the lower edge.
        gl.glOrthof(0f, game.screenWidth, 0f, game.screenHeight, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Runs on the GL thread, not on the game thread, so the scene is drawn while screens change
     * it.
     */
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        game.scene.draw(gl);
    }
}
