/*
 * Builds a GameContext for rule tests. The subsystems are constructed in MainActivity's order on a
 * Robolectric activity, and a dynamic proxy answers GameCallbacks, so no game thread runs. Screen
 * scale, input, hud, message box and action queue stay unset, and a test adds the ones it uses, as
 * BattleRulesTest adds its ActionQueue after build returns.
 */
package com.ixnevo;

import android.app.Activity;

import com.ixnevo.actions.BattleController;
import com.ixnevo.actions.GameCallbacks;
import com.ixnevo.actions.ItemInventory;
import com.ixnevo.actions.MusicManager;
import com.ixnevo.actions.SaveManager;
import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.EffectList;
import com.ixnevo.battle.PieceGroup;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.CampaignLoader;
import com.ixnevo.graphics.gl.Camera;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.GameSurfaceView;
import com.ixnevo.graphics.gl.TextureCache;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.skill.SkillSlot;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;

/**
 * A GameContext with the subsystems MainActivity makes, in its order, but no game thread: rule
 * tests drive the classes themselves.
 */
public final class TestEngine {
    private TestEngine() {
    }

    /**
     * The callbacks ask answers first; a null answer, or no handler, gives false, 0 or null.
     */
    public static GameContext build(InvocationHandler answers) {
        GameContext game = new GameContext();
        // Only a plain activity's context is needed. MainActivity's onCreate never runs, so no
        // GameThread starts and nothing draws.
        game.activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.packageName = "com.ixnevo.kingturn";
        game.screenWidth = 320;
        game.screenHeight = 480;
        game.surface = new GameSurfaceView(game);
        game.textures = new TextureCache(game);
        game.layout = new Layout(game);
        game.scene = new DrawableManager();
        game.camera = new Camera(game);
        game.audio = new MusicManager(game);
        game.campaign = new CampaignLoader(game);
        game.board = new UnitManager(game);
        game.allies = new DeckManager(game, 0);
        game.enemies = new DeckManager(game, 1);
        game.player = new ItemInventory(game);
        game.pieces = new PieceGroup(game);
        game.effects = new EffectList(game);
        SkillSlot.setGame(game);
        game.callbacks = (GameCallbacks) Proxy.newProxyInstance(GameCallbacks.class.getClassLoader(),
                new Class<?>[] {GameCallbacks.class}, (proxy, method, args) -> {
                    // With answers null, every call falls through to the defaults below.
                    Object answer = answers == null ? null : answers.invoke(proxy, method, args);
                    if (answer != null) {
                        return answer;
                    }
                    Class<?> t = method.getReturnType();
                    // Any other return type, including void and every reference type, gets null.
                    // For example, getRules returns null unless the handler answers it.
                    return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
                });
        game.battle = new BattleController(game);
        game.saves = new SaveManager(game);
        return game;
    }
}
