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

/**
 * Shared holder for the game's subsystems and screen metrics; fields are set from outside and may
 * be null until then.
 */
public final class GameContext {
    public Activity activity;
    public ActionButtons renderer;

    /**
     * Horizontal (scaleY) and vertical (offset) factors from touch pixels to the virtual screen.
     */
    public float scaleY;
    public float offset;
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
    public DrawableManager scene;
    public SpriteGroup infoPanel;
    public SpriteGroup scorePanel;
    public SpriteGroup bonusPanel;
    public EffectList menu;
    public MusicManager effects;
    public TextureCache scoreView;
    public MapCursor resources;
    public Camera dialogs;
    public UnitManager board;

    /**
     * Surface size in pixels (rows high, columns wide) and the virtual screen (cellSize wide,
     * cellCount high).
     */
    public int rows;
    public int columns;
    public int cellCount;
    public int cellSize;
    /**
     * Trial gate of the campaign map; nothing sets it.
     */
    public int level;
    public int ZOOM;

    public String label;
    public RangeOverlay timer;
    public ActionQueue stageData;

    public LicenseManager game;
    public GameCallbacks config;
    public UnitAI sprites;
    public Layout music;
    public SaveManager clock;

    public TouchTracker input;

    public ItemInventory player;
    public PieceGroup stats;
    public TileMap animator;
    public TurnController tutorial;
    public BattleController progress;

    public DeckManager buttonA;
    public DeckManager buttonB;
    public CampaignLoader ads;
    public MessageBox sound;

    /**
     * Source of polled touch down, up and move points.
     */
    public GameSurfaceView saveData;

    public GameContext() {
        running = true;
        paused = false;
        zoom = 1.0f;
    }
}
