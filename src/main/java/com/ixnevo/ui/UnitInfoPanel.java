/*
 * Draws an information panel for a board position: drawTile decides what to show and the other
 * methods draw it. With no unit there, it shows campaign progress or a one-line description of the
 * first matching tile kind through drawLines. In step 2, with the cursor on the selected unit, it
 * shows that unit's skill description; otherwise drawUnitInfo shows the unit's stats. The spawn
 * counters with their flags and the two magnify buttons are then drawn by drawSpawnInfo. Stat
 * strings are cached per unit in selectedUnit and the text fields, and clearSelection invalidates
 * that cache.
 */
package com.ixnevo.ui;

import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.ScissorArea;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.graphics.text.BasicFont;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.skill.Skill;

import javax.microedition.khronos.opengles.GL10;

public abstract class UnitInfoPanel extends Drawable {
    /**
     * One-element arrays holding 0 and 1, created once in the static block and shared by all
     * instances and subclasses.
     */
    protected static final int[] zeroFlags;
    protected static final int[] oneFlags;

    protected Sprite tileSprite;
    protected Sprite flagSprite;
    protected Sprite flagSpriteAlt;
    protected AnimatedSprite decreaseButton;
    protected AnimatedSprite increaseButton;
    /**
     * The unit whose strings are cached in the text fields below; it is compared by reference and
     * cleared by clearSelection, so the next drawUnitInfo rebuilds them.
     */
    private Unit selectedUnit;
    private String titleText;
    private String statsText;
    private String hpText;
    private String spText;
    private String hitChanceText;
    private String criticalText;
    private String evadeText;

    protected Layout layout;
    /**
     * Scissor rectangle for text drawing; the constructor sets it to the whole display, from (0,0)
     * with size displayWidth by displayHeight.
     */
    protected int originX;
    protected int originY;
    protected int tileWidth;
    protected int tileHeight;
    /**
     * lineSpacing, panelWidth and padding are only used to lay out the two counters in
     * drawSpawnInfo.
     */
    protected int lineSpacing;
    protected int panelWidth;
    protected int padding;

    protected TextRenderer textRenderer;
    protected TextLabel2 statBar;
    protected GameContext game;
    
    private final float fadeAlpha = 0.7f;

    static {
        zeroFlags = new int[]{0};
        oneFlags = new int[]{1};
    }

    public UnitInfoPanel(GameContext context) {
        this.tileSprite = null;
        this.flagSprite = null;
        this.flagSpriteAlt = null;
        this.decreaseButton = null;
        this.increaseButton = null;
        this.selectedUnit = null;
        this.game = context;
        this.layout = context.layout;
        this.originX = 0;
        this.originY = 0;
        this.tileWidth = this.layout.displayWidth;
        this.tileHeight = this.layout.displayHeight;
        if(this.tileSprite == null) {
            this.tileSprite = new TextureSprite(context, "/pb1.png", false);
        }

        if(this.flagSprite == null) {
            this.flagSprite = new TextureSprite(context, "/flags.png", false);
            // Each flag sprite crops a different 64x28 region of flags.png and is scaled by 0.7;
            // drawSpawnInfo divides their positions by the same 0.7.
            this.flagSprite.setScale(0.7f, 0.7f);
            this.flagSprite.setCrop(128f, 5f, 64f, 28f);
            this.flagSprite.setSize(64f, 28f);
        }

        if(this.flagSpriteAlt == null) {
            this.flagSpriteAlt = new TextureSprite(context, "/flags.png", false);
            this.flagSpriteAlt.setScale(0.7f, 0.7f);
            this.flagSpriteAlt.setCrop(128f, 69f, 64f, 28f);
            this.flagSpriteAlt.setSize(64f, 28f);
        }

        if(this.increaseButton == null) {
            int origin = Drawable.ORIGIN_TOP;
            this.decreaseButton = new AnimatedSprite(context, "btnmagnifyminus.png", 2, 1, origin, false);
            // The decrease button sits 105 pixels right of the border and the increase button 144
            // pixels left of rightEdge, both at buttonY; onDecreaseTouch and onIncreaseTouch
            // hit-test them.
            this.decreaseButton.setPosition(this.layout.borderWidth + 105, this.layout.buttonY);
            this.increaseButton = new AnimatedSprite(context, "btnmagnifyplus.png", 2, 1, origin, false);
            this.increaseButton.setPosition(this.layout.rightEdge - 144, this.layout.buttonY);
        }

        this.lineSpacing = 14;
        // The space left between the two button columns; for example, leftButtonX 40 and
        // rightButtonX 440 give 334. drawSpawnInfo starts the panel at leftButtonX + 66.
        this.panelWidth = this.layout.rightButtonX - this.layout.leftButtonX - 66;
        this.padding = 18;
        // A BasicFont of its own, so the many setColor calls here do not recolor the layout's
        // shared fonts; statBar instead draws with layout.textFont.
        this.textRenderer = new BasicFont(context);
        TextRenderer font = context.layout.textFont;
        this.statBar = new TextLabel2(context, font, 14540253);
    }

    /**
     * Picks a color from the sign of effects.evaluate for this unit and stat. Positive gives
     * 8092646 and negative gives 214589536, the colors drawSpawnInfo uses for the allied and enemy
     * counts; zero gives 14540253.
     */
    private int colorFor(Unit unit, byte statId) {
        int color;
        int comparison = this.game.effects.evaluate(unit.getUniqueId(), statId);
        if(comparison > 0) {
            color = 8092646;
        }
        else if(comparison < 0) {
            color = 214589536;
        } else {
            color = 14540253;
        }

        return color;
    }

    /**
     * Draws up to three centered lines under the scissor. An empty first line is replaced by the
     * turn and gold, for example "Turn 3      Gold: 120". An empty second line is replaced by the
     * barracks count, but only when tilesOfKind(1) is not empty. The third line is always drawn in
     * the given color. A null argument throws NullPointerException at equals.
     */
    private void drawLines(GL10 gl, int color, String firstLine, String secondLine, String thirdLine) {
        ScissorArea.applyScissor(this.game, gl, this.originX, this.originY, this.tileWidth, this.tileHeight);
        String text;
        if(firstLine.equals("")) {
            this.textRenderer.setColor(13938696);
            text = "Turn " + this.game.battle.getTurn() + "      Gold: " + Unit.getGold();
            this.textRenderer.drawString(gl, text, this.textRenderer.getCenteredX(text), this.layout.bottomRowY);
        }
        else {
            this.textRenderer.setColor(color);
            this.textRenderer.drawString(gl, firstLine, this.textRenderer.getCenteredX(firstLine), this.layout.bottomRowY);
        }

        if(secondLine.equals("")) {
            if(!this.game.pieces.tilesOfKind(1).isEmpty()) {
                this.textRenderer.setColor(13938696);
                text = this.game.allies.count() + " Allies standing ready in barracks";
                this.textRenderer.drawString(gl, text, this.textRenderer.getCenteredX(text), this.layout.footerY);
            }
        }
        else {
            this.textRenderer.setColor(color);
            this.textRenderer.drawString(gl, secondLine, this.textRenderer.getCenteredX(secondLine), this.layout.footerY);
        }

        this.textRenderer.setColor(color);
        this.textRenderer.drawString(gl, thirdLine, this.textRenderer.getCenteredX(thirdLine), this.layout.footerSecondY);
    }

    private void drawSpawnInfo(GL10 gl) {
        String deployedText = this.game.board.countFront() + "/" + this.game.allies.limit;
        String enemyText = this.game.board.countRanged() + "/" + this.game.enemies.limit;
        String spawnText = "  " + this.game.enemies.getBonus() + "% spawn ";
        // The spawn bonus is appended only when it is zero or more.
        if(this.game.ai.getSpawnBonus() >= 0) {
            spawnText += this.game.ai.getSpawnBonus();
        }

        this.textRenderer.setColor(8092646);
        // Centers both counters with their flags inside the panel
        int firstX = (int)(this.layout.leftButtonX + 66 + (this.panelWidth - (this.textRenderer.measureWidth(deployedText) + this.textRenderer.measureWidth(enemyText) + this.padding * 2 + this.lineSpacing)) / 2f);
        // Trace with panelWidth 334, both texts 30 wide, padding 18 and lineSpacing 14: the group
        // is 30+30+36+14 = 110, so firstX = leftButtonX + 66 + 112 and secondX = firstX + 62. Each
        // text starts padding pixels after its flag.
        int secondX = (int)(firstX + this.textRenderer.measureWidth(deployedText) + this.padding + this.lineSpacing);
        this.flagSprite.drawAt(gl, ((float)firstX) / 0.7f + 2f, ((float)(this.layout.panelFooterY - 12)) / 0.7f);
        this.textRenderer.setColor(8092646);
        this.textRenderer.drawString(gl, deployedText, firstX + this.padding, this.layout.panelFooterY - 14);
        this.flagSpriteAlt.drawAt(gl, ((float)secondX) / 0.7f + 2f, ((float)(this.layout.panelFooterY - 12)) / 0.7f);
        this.textRenderer.setColor(214589536);
        this.textRenderer.drawString(gl, enemyText + spawnText, this.padding + secondX, this.layout.panelFooterY - 14);
        this.decreaseButton.draw(gl);
        this.increaseButton.draw(gl);
    }

    /**
     * Maps 1 to 6 onto listStartY through listSixthY in order; any other index gives 0.
     */
    protected int statValue(int index) {
        int value;
        switch(index) {
            case 1: {
                value = this.layout.listStartY;
                break;
            }
            case 2: {
                value = this.layout.listSecondY;
                break;
            }
            case 3: {
                value = this.layout.listThirdY;
                break;
            }
            case 4: {
                value = this.layout.listFourthY;
                break;
            }
            case 5: {
                value = this.layout.listFifthY;
                break;
            }
            case 6: {
                value = this.layout.listSixthY;
                break;
            }
            default: {
                value = 0;
                break;
            }
        }

        return value;
    }

    /**
     * Forgets the cached unit only when it is this exact object, so a later drawUnitInfo for any
     * unit rebuilds its strings.
     */
    public final void clearSelection(Unit unit) {
        if(unit == this.selectedUnit) {
            this.selectedUnit = null;
        }
    }

    protected final void drawTile(GL10 gl, int x, int y) {
        Unit unit = this.game.board.unitAt(x, y);
        // With no unit on the square, any step other than 0 falls back to the selected unit, which
        // may still be null.
        if(unit == null && this.game.turn.getStep() != 0) {
            unit = this.game.rules.getSelectedUnit();
        }

        // Tile descriptions are tried in this order and only the first match is drawn, so a square
        // with several kinds shows the earliest one.
        if(unit == null) {
            if(this.game.campaign.shouldShow(this.game.battle.getStage())) {
                String text = "Scenarios won: " + this.game.battle.getRecord().status + "      Gold: " + Unit.getGold();
                this.drawLines(gl, 13938696, text, "", "");
            }
            else if(this.game.pieces.isKindThreeAt(x, y)) {
                this.drawLines(gl, 8092646, "", "", "Palisade (+1 Max Allies)");
            }
            else if(this.game.pieces.isHazardTile(x, y)) {
                this.drawLines(gl, 214589536, "", "", "Palisade (+1 Max Enemies)");
            }
            else if(this.game.pieces.isSpawnTile(x, y)) {
                this.drawLines(gl, 8092646, "", "", "Barracks (+1 Max Allies)");
            }
            else if(this.game.pieces.isFrontTile(x, y)) {
                this.drawLines(gl, 214589536, "", "", "Barracks (+1 Max Enemies)");
            }
            else if(this.game.pieces.hasTreasure(x, y)) {
                this.drawLines(gl, 13938696, "", "", "Treasure chest (move on top)");
            }
            else if(this.game.pieces.hasKindAt(((byte)5), x, y)) {
                this.drawLines(gl, 13938696, "", "", "Target position (move on top)");
            }
            else {
                this.drawLines(gl, 13938696, "", "", "");
            }
        }
        else if(this.game.turn.getStep() == 2 && this.game.rules.getSelectedUnit().getPosition().equals(this.game.cursor.getPosition())) {
            Skill skill = this.game.rules.getSelectedUnit().getSkill();
            ScissorArea.applyScissor(this.game, gl, this.originX, this.originY, this.tileWidth, this.tileHeight);
            this.textRenderer.setColor(14540253);
            this.statBar.setLayout(this.game.layout.topOffset + 2, this.game.layout.bottomRowY, 226, -1, skill.getDescription());
            this.statBar.draw(gl);
            this.drawSpawnInfo(gl);
        }
        else {
            this.drawUnitInfo(gl, unit);
        }

        // Runs after every branch, so the counters and buttons appear whatever the square holds.
        this.drawSpawnInfo(gl);
    }

    /**
     * Fills a rectangle with tileSprite in 64-pixel steps, inclusive at both ends; for example,
     * left 0 and width 128 give columns at 0, 64 and 128.
     */
    public final void drawGrid(GL10 gl, int left, int top, int width, int height) {
        ScissorArea.applyScissor(this.game, gl, left, top, width, height);
        this.tileSprite.draw(gl);
        int x = left;
        while(x <= left + width) {
            int y;
            for(y = top; y <= top + height; y += 64) {
                this.tileSprite.drawQuad(gl, x, y);
            }

            x += 64;
        }
    }

    /**
     * Does nothing for null. The seven cached strings are rebuilt only when the unit changes,
     * while hpLabel, xpLabel and expLabel are read on every call, so a stat change on the same
     * unit shows in the cached strings only after clearSelection.
     */
    public final void drawUnitInfo(GL10 gl, Unit unit) {
        if(unit != null) {
            if(unit != this.selectedUnit) {
                this.selectedUnit = unit;
                this.titleText = unit.getUniqueId() + " Lv." + unit.getLevel();
                this.statsText = unit.getAttack() + " " + UnitInfoPanel.typeLabel(unit);
                this.hpText = "" + unit.getHp();
                this.spText = "" + unit.getXp();
                this.hitChanceText = unit.getDodge() + "%";
                this.criticalText = unit.getParry() + "%";
                this.evadeText = unit.getCrit() + "%";
            }

            this.textRenderer.setColor(13938696);
            this.textRenderer.drawString(gl, this.titleText, this.layout.topOffset - 32, this.layout.bottomRowY);
            this.textRenderer.drawString(gl, "HP", this.layout.topOffset - 32, this.layout.footerY);
            this.textRenderer.drawString(gl, "SP", this.layout.topOffset - 32, this.layout.footerSecondY);
            this.textRenderer.drawString(gl, "Exp", this.layout.topOffset - 32, this.layout.bottomY);
            this.textRenderer.drawString(gl, "Atk", this.layout.topOffset + 94, this.layout.bottomRowY);
            this.textRenderer.drawString(gl, "Pow", this.layout.topOffset + 94, this.layout.footerY);
            this.textRenderer.drawString(gl, "Mov", this.layout.topOffset + 94, this.layout.footerSecondY);
            this.textRenderer.drawString(gl, "DPhy", this.layout.topOffset + 195, this.layout.bottomRowY);
            this.textRenderer.drawString(gl, "DMag", this.layout.topOffset + 195, this.layout.footerY);
            this.textRenderer.drawString(gl, "DBow", this.layout.topOffset + 195, this.layout.footerSecondY);
            // The HP text turns 214589536 when getHpPercent() is below 33, so 32 qualifies but 33
            // does not.
            if(unit.getHpPercent() < 33) {
                this.textRenderer.setColor(214589536);
            }
            else {
                this.textRenderer.setColor(14540253);
            }

            this.textRenderer.drawString(gl, unit.hpLabel, this.layout.topOffset + 4, this.layout.footerY);
            this.textRenderer.setColor(14540253);
            this.textRenderer.drawString(gl, unit.xpLabel, this.layout.topOffset + 4, this.layout.footerSecondY);
            this.textRenderer.drawString(gl, unit.expLabel, this.layout.topOffset + 4, this.layout.bottomY);
            // Each cached value is colored by colorFor with its own stat id.
            this.textRenderer.setColor(this.colorFor(unit, (byte)3));
            this.textRenderer.drawString(gl, this.statsText, this.layout.topOffset + 128, this.layout.bottomRowY);
            this.textRenderer.setColor(this.colorFor(unit, (byte)4));
            this.textRenderer.drawString(gl, this.hpText, this.layout.topOffset + 128, this.layout.footerY);
            this.textRenderer.setColor(this.colorFor(unit, (byte)9));
            this.textRenderer.drawString(gl, this.spText, this.layout.topOffset + 128, this.layout.footerSecondY);
            this.textRenderer.setColor(this.colorFor(unit, (byte)5));
            this.textRenderer.drawString(gl, this.hitChanceText, this.layout.topOffset + 240, this.layout.bottomRowY);
            this.textRenderer.setColor(this.colorFor(unit, (byte)7));
            this.textRenderer.drawString(gl, this.criticalText, this.layout.topOffset + 240, this.layout.footerY);
            this.textRenderer.setColor(this.colorFor(unit, (byte)6));
            this.textRenderer.drawString(gl, this.evadeText, this.layout.topOffset + 240, this.layout.footerSecondY);
        }
    }

    /**
     * Maps getActionPoints() 1 to 4 onto a short type name; any other value gives "??".
     */
    protected static String typeLabel(Unit unit) {
        String label;
        switch(unit.getActionPoints()) {
            case 1: {
                label = "Phy";
                break;
            }
            case 2: {
                label = "Mag";
                break;
            }
            case 3: {
                label = "Bow";
                break;
            }
            case 4: {
                label = "Holy";
                break;
            }
            default: {
                label = "??";
                break;
            }
        }

        return label;
    }

    @Override
    public final boolean update(long time) {
        return false;
    }

    /**
     * Both touch tests delegate to the sprite's hitTest.
     */
    public final boolean onIncreaseTouch(TouchState touch) {
        return this.increaseButton.hitTest(touch);
    }

    public final boolean onDecreaseTouch(TouchState touch) {
        return this.decreaseButton.hitTest(touch);
    }
}
