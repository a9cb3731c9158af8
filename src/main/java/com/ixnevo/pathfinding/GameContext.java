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
import com.ixnevo.campaign.GameProgress;
import com.ixnevo.cursor.MapCursor;
import com.ixnevo.graphics.gl.Camera;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.GameSurfaceView;
import com.ixnevo.graphics.gl.SaveData;
import com.ixnevo.graphics.gl.TextureCache;
import com.ixnevo.item.Layout;
import com.ixnevo.kingturn.LicenseManager;
import com.ixnevo.ui.ActionButtons;
import com.ixnevo.ui.MessageBox;

/**
 * Shared holder for the game's subsystems and screen metrics; fields are set from outside and may
 * be null until then.
 */
public final class GameContext {
    public Activity activity;
    public ActionButtons hud;

    /**
     * Horizontal and vertical screen scale factors plus a combined scale.
     */
    public float scaleX;
    public float scaleY;
    public float scale;
    /**
     * Starts at 1.0, meaning no zoom.
     */
    public float zoom;

    /**
     * Loops such as waitForPress run while this is true; starts true.
     */
    public boolean running;
    public boolean paused;

    public DefaultBoardRules settings;
    public GameSurfaceView scene;
    public SpriteGroup infoPanel;
    public SpriteGroup scorePanel;
    public SpriteGroup bonusPanel;
    public EffectList effects;
    public DrawableManager renderer;
    public TextureCache background;
    public MapCursor cursor;
    public Camera camera;
    public UnitManager audio;

    /**
     * Board dimensions in cells, with cellCount and cellSize holding derived totals and pixel
     * size.
     */
    public int rows;
    public int columns;
    public int cellCount;
    public int cellSize;
    public int offset;

    public String label;
    public RangeOverlay timer;
    public ActionQueue stageData;

    public LicenseManager game;
    public GameCallbacks config;
    public UnitAI board;
    public MusicManager sprites;
    public SaveManager music;
    public Layout clock;

    public TouchTracker scoreView;

    public ItemInventory input;
    public PieceGroup player;
    public DeckManager animator;
    public DeckManager tutorial;
    public GameProgress stats;
    public TurnController progress;

    public BattleController controller;
    public MessageBox ads;

    /**
     * Source of polled touch down, up and move points.
     */
    public SaveData saveData;

    public GameContext() {
        running = true;
        paused = false;
        zoom = 1.0f;
    }
}
