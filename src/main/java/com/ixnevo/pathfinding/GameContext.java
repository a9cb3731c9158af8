/*
 * One mutable object holding the game's shared state as public fields: screen and surface sizes
 * with their scale factors, run flags, and references to the subsystems. Components are handed
 * this object and reach each other and the shared values through it.
 */
package com.ixnevo.pathfinding;

import android.app.Activity;

import com.ixnevo.actions.ActionQueue;
import com.ixnevo.actions.BattleController;
import com.ixnevo.actions.DefaultBoardRules;
import com.ixnevo.actions.GameCallbacks;
import com.ixnevo.actions.ItemInventory;
import com.ixnevo.actions.MusicManager;
import com.ixnevo.actions.RangeOverlay;
import com.ixnevo.actions.SaveManager;
import com.ixnevo.actions.TurnController;
import com.ixnevo.actions.UnitAI;
import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.EffectList;
import com.ixnevo.battle.PieceGroup;
import com.ixnevo.battle.SpriteGroup;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.CampaignLoader;
import com.ixnevo.cursor.MapCursor;
import com.ixnevo.graphics.gl.Camera;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.GameSurfaceView;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.graphics.gl.TextureCache;
import com.ixnevo.item.Layout;
import com.ixnevo.kingturn.LicenseManager;
import com.ixnevo.ui.ActionButtons;
import com.ixnevo.ui.MessageBox;

public final class GameContext {
    public Activity activity;
    public ActionButtons hud;

    /**
     * Horizontal (scaleX) and vertical (scaleY) factors from touch pixels to the virtual screen.
     */
    public float scaleX;
    public float scaleY;
    public float zoom;

    /**
     * TouchTracker.waitForPress keeps polling only while this is true, so clearing it ends that
     * wait.
     */
    public boolean running;
    public boolean paused;

    public DefaultBoardRules rules;
    public DrawableManager scene;
    public SpriteGroup moveTiles;
    public SpriteGroup rangeTiles;
    public SpriteGroup areaTiles;
    public EffectList effects;
    public MusicManager audio;
    public TextureCache textures;
    public MapCursor cursor;
    public Camera camera;
    public UnitManager board;

    /**
     * Surface size in pixels (surfaceHeight, surfaceWidth) and the virtual screen (screenWidth wide,
     * screenHeight high).
     */
    public int surfaceHeight;
    public int surfaceWidth;
    public int screenHeight;
    public int screenWidth;
    /**
     * Trial gate of the campaign map; nothing sets it.
     */
    public int level;
    public int startCell;

    public String packageName;
    public RangeOverlay rangeOverlay;
    public ActionQueue actionQueue;

    public LicenseManager game;
    public GameCallbacks callbacks;
    public UnitAI ai;
    public Layout layout;
    public SaveManager saves;

    /**
     * Its poll reads surface, so surface must be assigned before input is polled.
     */
    public TouchTracker input;

    public ItemInventory player;
    public PieceGroup pieces;
    public TileMap tileMap;
    public TurnController turn;
    public BattleController battle;

    public DeckManager allies;
    public DeckManager enemies;
    public CampaignLoader campaign;
    public MessageBox messageBox;

    /**
     * Supplies the raw down, up and move points that TouchTracker.poll turns into gestures.
     */
    public GameSurfaceView surface;

    /**
     * Only the flags and zoom get values here; every reference field stays null until other code
     * assigns it.
     */
    public GameContext() {
        running = true;
        paused = false;
        zoom = 1.0f;
    }
}
