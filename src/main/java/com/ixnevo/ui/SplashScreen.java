package com.ixnevo.ui;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;

/**
 * Start screen that shows the logo centred across screenWidth and the version text under it.
 */
public final class SplashScreen extends UnitInfoPanel {
    private Sprite logo;
    private int logoX;
    private String versionText;
    private TextRenderer versionLabel;

    public SplashScreen(GameContext game) {
        super(game);
        logo = new TextureSprite(game, "/l2.png", false);
        logo.setSize(logo.getWidth(), logo.getHeight());
        // Centres the logo. If the logo is wider than screenWidth, logoX becomes negative.
        logoX = (int) (game.screenWidth - logo.getWidth()) / 2;
        versionText = "V." + AppUtils.getVersionName(game.surface);
        // This is the shared layout font, so the colour set next also changes what other users of
        // that font draw.
        versionLabel = this.game.layout.textFont;
        versionLabel.setColor(14540253);
    }

    @Override
    public final void draw(GL10 gl) {
        logo.drawAt(gl, logoX, game.layout.startRow);
        versionLabel.drawString(gl, versionText, logoX + game.layout.sidebarX,
                game.layout.startRow + game.layout.sidebarY);
    }
}
