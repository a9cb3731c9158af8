/*
 * Represents one battle piece: it combines the inherited stat block with level, experience, camp,
 * equipment slots, skills and per-turn flags, and owns the sprites that draw it on the tile map.
 * UnitFactory builds it, copies template stats into it and then calls levelUpTo. After that,
 * levelUp, applyStats and StatUtils keep stats in step with level and formation. The current cell
 * is always read from the MovingSprite, so getCol, getRow, getPosition and the distance checks all
 * depend on it. The constructor, setAttackMode and resetState pick flag and body frames by camp,
 * and update must be called each frame to advance the body, flag and elite animations. Gold is one
 * static pool shared by all units.
 */
package com.ixnevo.battle;

import com.ixnevo.actions.ItemInventory;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.item.Item;
import com.ixnevo.item.ItemRef;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.skill.Skill;
import com.ixnevo.skill.SkillFactory;
import com.ixnevo.skill.SkillSlot;
import com.ixnevo.skill.SkillSlotList;

import javax.microedition.khronos.opengles.GL10;

public final class Unit extends UnitStats {
    /**
     * Flag frame indices per camp: each camp has one still frame and a looping cycle over its next
     * three frames that steps back through the middle one (1,2,3,2). setIdlePose uses the cycles
     * and setActivePose uses the still frames.
     */
    private static int[] allyFlagFrames = new int[]{1, 2, 3, 2};
    private static int[] allyFlagStill = new int[]{0};
    private static int[] enemyFlagFrames = new int[]{5, 6, 7, 6};
    private static int[] enemyFlagStill = new int[]{4};
    private static int[] neutralFlagFrames = new int[]{9, 10, 11, 10};
    private static int[] neutralFlagStill = new int[]{8};
    /**
     * Set from the template profile by UnitFactory; it selects the row of Item.kindTable returned
     * by getWeaponData and also affects getSize and the faceTarget speed.
     */
    protected byte weaponType;
    private boolean flier;
    private boolean hasAura;
    /**
     * Shared by every unit; setGold and addGold clamp it at zero, so it never goes negative.
     */
    protected static int gold = 0;
    protected byte rank;
    protected byte specId;
    /**
     * Rewritten by setDisabledTurns; it stays null until that method is first called, which
     * resetUnit does.
     */
    public String statusText;
    protected String title;
    protected GameContext game;
    protected byte templateId;
    protected byte classId;
    /**
     * isAlly, isEnemy and isBoss test for 0, 1 and 2; any value other than 0 or 1, bosses
     * included, gets the neutral flag frames.
     */
    protected int camp;
    protected int range;
    protected int bonus;
    protected String uniqueId;
    /**
     * Rebuilt by setLevel and setExp; setLevel keeps the current exp in the text.
     */
    public String levelLabel;
    protected int level;
    public String expLabel;
    protected int exp;
    /**
     * Overwritten from the template profile by UnitFactory.createUnit.
     */
    protected int actionPoints = 1;
    protected boolean attackMode = false;
    private byte formation;
    /**
     * While true, drawSprite skips the body sprite; resetUnit clears it.
     */
    protected boolean moved = false;
    protected boolean guarded = false;
    protected boolean highlighted = false;
    public int cooldown;
    private int silenceTurns;
    private int moveRange = 2;
    private Route path = null;
    /**
     * Set by setMoveOrigin and cleared together with path by clearTargets.
     */
    private Point lastPosition = null;
    private AnimatedSprite flagAnimation;
    private AnimatedSprite eliteAnimation;
    private int disabledTurns;
    /**
     * -10 can never equal a drawn HP because drawLevel only works when hp > 0, so the first draw
     * always builds the label text.
     */
    private int lastDisplayed = -10;
    public boolean selected = false;
    protected byte armorType;
    /**
     * Cached by getTrainingMessage and returned by getLevelReference, so it only reflects the
     * roster as of the last time that message was computed.
     */
    protected Unit matchingUnit;
    public ItemRef[] slots;
    protected MovingSprite sprite;
    protected int spriteWidth;
    private Sprite bodySprite;
    private Sprite auraSprite;
    /**
     * An encoded value that UnitFactory splits into its last two digits and its hundreds; any
     * value above zero also draws the elite badge and the portrait overlay.
     */
    protected int auraLevel;
    public SkillSlotList skills;
    protected Skill skill;
    private Point moveTarget;
    private TextLabel hpText;
    private TextLabel lowHpText;
    private float labelX;
    private float labelY;

    /**
     * Order matters here: loadSprites must run before setIdlePose, which sets frames on the flag
     * animation, and the sprite must exist before its frame width is read. classId is stored
     * before naming because the name pool is keyed by it.
     */
    protected Unit(GameContext ctx, String desc, TileMap grid, byte templateId, String name, byte classId, int camp, boolean flying, int auraLevel, boolean hasAura) {
        this.game = ctx;
        this.templateId = templateId;
        this.classId = classId;
        this.flier = flying;
        this.camp = camp;
        this.auraLevel = auraLevel;
        this.hasAura = hasAura;
        // Four equipment slots, each filled with an empty ItemRef so getEquipmentFor and
        // getMainWeapon can read slot types without null checks.
        this.slots = new ItemRef[4];
        this.slots[0] = new ItemRef();
        this.slots[1] = new ItemRef();
        this.slots[2] = new ItemRef();
        this.slots[3] = new ItemRef();
        this.sprite = new MovingSprite(ctx, desc, 8, 4, grid);
        this.sprite.setFrameDuration(600L);
        this.sprite.enableRandomFrames();
        this.bodySprite = new TextureSprite(ctx, desc, false);
        this.bodySprite.setSize(ctx.layout.BLOCK_WIDTH, ctx.layout.BLOCK_HEIGHT);
        this.auraSprite = new TextureSprite(ctx, ctx.layout.ELITE_IMAGE, false);
        this.loadSprites();
        // An empty name draws a random one for this class; either way, setUniqueId tells
        // NameGenerator to remove the chosen name for this class.
        if (name.equals("")) {
            this.setUniqueId(NameGenerator.randomName(this.classId));
        } else {
            this.setUniqueId(name);
        }
        this.spriteWidth = this.sprite.getFrameWidth();
        this.skills = new SkillSlotList();
        this.skill = null;
        // setLevel runs before setExp so the first label is built at level 1; max HP and luck
        // start at 1 until UnitFactory copies the template stats.
        this.setLevel(1);
        this.setExp(0);
        this.hp = 1;
        this.setMaxHp(1);
        this.luck = 1;
        this.moveTarget = new Point(0, 0);
        this.hpText = new TextLabel(this.game, this.game.layout.labelFont, 0xFFFFFF);
        this.lowHpText = new TextLabel(this.game, this.game.layout.warningFont, 0xFFFFFF);
        this.setIdlePose();
    }

    /**
     * Only levelLabel is rebuilt here; expLabel and the max-level form of the text are produced
     * only by setExp.
     */
    private void setLevel(int n) {
        this.level = n;
        this.levelLabel = "Lv." + this.level + "  Exp " + this.exp + "%";
    }

    public static int getGold() {
        return gold;
    }

    /**
     * Exp needed per level; canLevelUp, levelUp and getTotalExp use the literal 100 rather than
     * calling this.
     */
    public static int getExpPerLevel() {
        return 100;
    }

    /**
     * Adds n times each stat of the given block to this unit.
     */
    private void applyStats(UnitStats stats, int n) {
        // Example: n = 4 with a block holding 5 max HP adds 20 to max HP; a negative n subtracts
        // instead.
        this.setMaxHp(this.getMaxHp() + stats.getMaxHp() * n);
        this.setMaxXp(this.getMaxXp() + stats.getMaxXp() * n);
        this.setAttack(this.getAttack() + stats.getAttack() * n);
        this.setPower(this.getPower() + stats.getPower() * n);
        this.setDodge(this.getDodge() + stats.getDodge() * n);
        this.setParry(this.getParry() + stats.getParry() * n);
        this.setCrit(this.getCrit() + stats.getCrit() * n);
        this.setLuck(this.getLuck() + stats.getLuck() * n);
        this.setMorale(this.getMorale() + stats.getMorale() * n);
        this.setMove(this.getMove() + stats.getMove() * n);
        this.setRegen(this.getRegen() + stats.getRegen() * n);
    }

    private void setUniqueId(String s) {
        this.uniqueId = s;
        NameGenerator.removeName(this.classId, s);
    }

    private void loadSprites() {
        // Recreates the flag and elite animations at the current zoom, dropping any scale set by
        // setScale and any flag frames chosen earlier, so a pose method must set the flag frames
        // afterwards.
        this.flagAnimation = new AnimatedSprite(game, "/flags.png", 4, 3, Drawable.ORIGIN_TOP, true);
        this.flagAnimation.enableRandomFrames();
        this.flagAnimation.setFrameDuration(150L);
        this.flagAnimation.setScale(this.game.zoom, this.game.zoom);
        this.eliteAnimation = new AnimatedSprite(game, "/elite.png", 1, 1, Drawable.ORIGIN_TOP, true);
        this.eliteAnimation.setFrames(new int[]{0});
        this.eliteAnimation.setFrameDuration(200L);
        this.eliteAnimation.setScale(this.game.zoom, this.game.zoom);
    }

    private void setIdlePose() {
        this.sprite.setFrameDuration(550L);
        this.sprite.setMirrored(false);
        this.sprite.setFrames(MovingSprite.stopFrames);
        // Camps 0 and 1 return early with their own cycle; every other camp falls through to the
        // neutral cycle.
        switch (this.camp) {
            case 0: {
                this.flagAnimation.setFrames(allyFlagFrames);
                return;
            }
            case 1: {
                this.flagAnimation.setFrames(enemyFlagFrames);
                return;
            }
        }
        this.flagAnimation.setFrames(neutralFlagFrames);
    }

    /**
     * The body shows its idle frames and the flag its still frame, the reverse of setIdlePose; the
     * frame duration is left as it was.
     */
    private void setActivePose() {
        this.sprite.setMirrored(false);
        this.sprite.setFrames(MovingSprite.idleFrames);
        switch (this.camp) {
            case 0: {
                this.flagAnimation.setFrames(allyFlagStill);
                return;
            }
            case 1: {
                this.flagAnimation.setFrames(enemyFlagStill);
                return;
            }
        }
        this.flagAnimation.setFrames(neutralFlagStill);
    }

    public static void setGold(int n) {
        Unit.gold = n;
        if (Unit.gold < 0) {
            Unit.gold = 0;
        }
    }

    public static void addGold(int n) {
        // A negative n spends gold; overspending clamps to zero instead of failing, e.g. 30 +
        // (-50) gives 0.
        Unit.gold += n;
        if (Unit.gold < 0) {
            Unit.gold = 0;
        }
    }

    public final void setSilenceTurns(int turns) {
        this.silenceTurns = turns;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final boolean isGuarded() {
        return this.guarded;
    }

    /**
     * Looks up the unique name in the roster that matches this unit's camp; bosses and any other
     * camp check neither roster and always get false.
     */
    public final boolean hasDuplicate() {
        Unit dup = null;
        if (this.isAlly()) {
            dup = this.game.allies.findByName(this.uniqueId);
        }
        if (this.isEnemy()) {
            dup = this.game.enemies.findByName(this.uniqueId);
        }
        return dup != null;
    }

    public final boolean isAttackMode() {
        return this.attackMode;
    }

    public final void enableAttackMode() {
        this.attackMode = true;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final byte getMainWeapon() {
        return this.slots[0].type;
    }

    public final byte getWeaponType() {
        return this.weaponType;
    }

    /**
     * Returns the Item.kindTable row directly, so writing to the array changes the shared table
     * for every caller.
     */
    public final byte[] getWeaponData() {
        return Item.kindTable[this.weaponType];
    }

    public final byte getArmorType() {
        return this.armorType;
    }

    public final byte[] getArmorData() {
        return Item.kindTable[this.armorType];
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * An empty string means training is allowed; any other result is the reason it is not. The
     * checks run in order: ally camp, camp stage, level cap, and then the highest-level ally with
     * the same weapon and armor types.
     */
    public final String getTrainingMessage() {
        String s;
        if (!this.isAlly()) {
            s = "You can train Ally characters only.";
        } else if (!this.game.campaign.shouldShow(this.game.battle.getStage())) {
            s = "Training can be done in the Ally camp only.";
        } else if (this.level < this.game.layout.maxLevel) {
            // With no matching ally, n stays at this unit's level, so the limit message is
            // returned. Example: this unit at Lv.5 with a best match at Lv.7 gives ""; a match at
            // Lv.5 gives the limit text.
            int n = this.level;
            this.matchingUnit = this.game.allies.findHighestLevel(this.weaponType, this.armorType);
            if (this.matchingUnit != null) {
                n = this.matchingUnit.level;
            }
            s = this.level >= n ? "Training is limited to the level of your highest-level character with the same weapon and armor type (currently Lv." + n + ")." : "";
        } else {
            s = "Maximum level reached.";
        }
        return s;
    }

    public final Unit getLevelReference() {
        return this.matchingUnit;
    }

    public final int getExp() {
        return this.exp;
    }

    /**
     * Example: Lv.3 with 40 exp gives 40 + 2 * 100 = 240.
     */
    public final int getTotalExp() {
        return this.exp + (this.level - 1) * 100;
    }

    public final boolean canLevelUp() {
        return this.exp >= 100;
    }

    /**
     * Does nothing below 100 exp. The level rises before the stat steps, so setExp sees the new
     * level (reaching the cap zeroes exp) and the skill modifiers are summed for the new level.
     */
    public final void levelUp() {
        if (this.canLevelUp()) {
            this.setLevel(this.level + 1);
            // Keeps the overflow: 130 exp leaves 30 toward the next level.
            this.setExp(this.exp % 100);
            this.applyStats(SkillFactory.sumStatModifiers(this, this.level, true), 1);
            this.applyStats(UnitFactory.getTemplate(this.game, this).growth, 1);
            // Applies the negated formation threshold of the previous level and then the threshold
            // of the new level, so the formation bonus moves up with the level.
            StatUtils.applyStat(this, this.formation, -StatUtils.nextThreshold(this.formation, this.level - 1));
            StatUtils.applyStat(this, this.formation, StatUtils.nextThreshold(this.formation, this.level));
            this.game.callbacks.refreshUnit(this);
        }
    }

    public final byte getFormation() {
        return this.formation;
    }

    public final byte getTemplateId() {
        return this.templateId;
    }

    public final int getTemplateIdValue() {
        return this.templateId;
    }

    public final Skill getSkill() {
        return this.skill;
    }

    public final SkillSlotList getSkills() {
        return this.skills;
    }

    /**
     * Crops a block-sized region at the fixed offset (256, 192) of the body texture; the aura
     * overlay is drawn on top only when auraLevel is above zero.
     */
    public final void drawPortrait(GL10 gl, int x, int y, float scale) {
        this.bodySprite.setCrop(256.0f, 192.0f, this.game.layout.BLOCK_WIDTH, this.game.layout.BLOCK_HEIGHT);
        this.bodySprite.setScale(scale, scale);
        this.bodySprite.drawAt(gl, x / scale, y / scale);
        if (this.auraLevel > 0) {
            this.auraSprite.setScale(scale, scale);
            this.auraSprite.drawAt(gl, x / scale, y / scale);
        }
    }

    /**
     * Measured from this unit's current cell to the other unit's current cell with
     * Point.distanceTo.
     */
    public final int distanceToUnit(Unit other) {
        return this.getDistanceTo(other.sprite.getCurrentCell());
    }

    /**
     * Picks an animation by where the target lies: a column to the right plays dash frames in
     * reverse, a column to the left plays skill frames, the same column with a smaller row plays
     * attack frames, and anything else plays fall frames. Columns are compared first, so a
     * diagonal target always gets one of the horizontal choices.
     */
    public final void faceTarget(Point target) {
        boolean reversed = false;
        int[] frames;
        if (this.sprite.getCellX() < target.getCol()) {
            frames = MovingSprite.dashFrames;
            reversed = true;
        } else if (this.sprite.getCellX() > target.getCol()) {
            frames = MovingSprite.skillFrames;
        } else if (this.sprite.getCellY() > target.getRow()) {
            frames = MovingSprite.attackFrames;
        } else {
            frames = MovingSprite.fallFrames;
        }
        int speed = 70;
        if (this.weaponType == 5) {
            speed = 160;
        }
        this.sprite.playFrames(frames, speed, reversed);
    }

    /**
     * With instant moves turned on, the route is ignored and the sprite jumps straight to the
     * target; otherwise it follows the route at the given speed.
     */
    public final void moveAlong(Point target, int speed, Route route) {
        if (this.game.callbacks.isInstantMove()) {
            this.sprite.placeAt(target.getCol(), target.getRow());
        } else {
            this.sprite.routeTo(target.getCol(), target.getRow(), speed, route);
        }
    }

    public final void setPath(Route route) {
        this.path = route;
    }

    public final void setSkill(Skill skill) {
        this.skill = skill;
    }

    public final void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    /**
     * Maps the item kind to a slot index; a negative index or a slot whose type is 0 gives null,
     * and otherwise the item is created from the slot's type and level.
     */
    public final Item getEquipmentFor(byte kind) {
        Item item = null;
        byte itemKind = ItemInventory.toItemKind(kind);
        if (itemKind >= 0 && this.slots[itemKind].type != 0) {
            item = ItemInventory.createItem(this.slots[itemKind].type, this.slots[itemKind].level);

        }
        return item;
    }

    /**
     * Also scales the shared label and warning fonts kept in game.layout, so scaling any unit
     * rescales those fonts as well.
     */
    @Override
    public final void setScale(float x, float y) {
        this.sprite.setScale(x, y);
        this.flagAnimation.setScale(x, y);
        this.eliteAnimation.setScale(x, y);
        this.game.layout.labelFont.setScale(x, y);
        this.game.layout.warningFont.setScale(x, y);
    }

    public final void moveSprite(int col, int row) {
        this.sprite.placeAt(col, row);
    }

    public final void moveToTile(int col, int row, int speed) {
        if (this.game.callbacks.isInstantMove()) {
            this.sprite.placeAt(col, row);
        } else {
            this.sprite.moveToCell(col, row, speed);
        }

    }

    @Override
    public final boolean update(long elapsedTime) {
        // Only the body sprite's result is returned; the flag and elite animations advance on
        // every call but do not affect it.
        boolean updated = this.sprite.update(elapsedTime);
        this.flagAnimation.update(elapsedTime);
        this.eliteAnimation.update(elapsedTime);
        return updated;
    }

    public final void setSpriteAt(TileMap grid, Point anchor) {
        this.sprite.setGrid(grid);
        this.moveSprite(anchor.getCol(), anchor.getRow());
    }

    public final int getDisabledTurns() {
        return this.disabledTurns;
    }

    public final int getActionPoints() {
        return this.actionPoints;
    }

    public final int getRange() {
        return this.range;
    }

    public final boolean hasMoved() {
        return this.moved;
    }

    public final int getAuraLevel() {
        return this.auraLevel;
    }

    /**
     * Defaults to 3, and template 28 always keeps 3. Otherwise weapon type 5, or weapon type 0
     * with dodge above power, gives 4. Example: weapon 0 with dodge 12 and power 10 gives 4; equal
     * values give 3.
     */
    public final byte getSize() {
        byte size = 3;
        if (this.templateId != 28) {
            if (this.weaponType == 5) {
                size = 4;
            } else if (this.weaponType == 0 && this.getDodge() > this.getPower()) {
                size = 4;
            }
        }
        return size;
    }

    public final int getCol() {
        return this.sprite.getCellX();
    }

    public final int getRow() {
        return this.sprite.getCellY();
    }

    public final Point getPosition() {
        return this.sprite.getCurrentCell();
    }

    /**
     * Clears only the path and the move origin; moveTarget is kept.
     */
    public final void clearTargets() {
        this.path = null;
        this.lastPosition = null;
    }

    public final int getMoveRange() {
        return this.moveRange;
    }

    public final int getSilenceTurns() {
        return this.silenceTurns;
    }

    public final Route getPath() {
        return this.path;
    }

    public final Point getLastPosition() {
        return this.lastPosition;
    }

    public final Point getMoveTarget() {
        return this.moveTarget;
    }

    public final void resetSprite() {
        this.sprite.stop();
    }

    public final int getDistanceTo(Point cell) {
        return this.sprite.getCurrentCell().distanceTo(cell);
    }

    public final void setFormation(byte f) {
        this.formation = f;
    }

    public final void moveBy(int dx, int dy) {
        this.sprite.stepToward(dx, dy);
    }

    public final void drawSprite(GL10 gl) {
        // Units marked as moved are hidden, as are those not near the screen.
        if (this.sprite.isNearScreen() && !this.moved) {
            this.sprite.draw(gl);
        }
    }

    public final void setGuarded(boolean value) {
        this.guarded = value;
    }

    /**
     * The label text and offsets are rebuilt only when HP differs from the last drawn value; both
     * labels get the same text, so switching between them needs no rebuild.
     */
    public final void drawLevel(GL10 gl) {
        if (this.sprite.isNearScreen() && this.hp > 0) {
            if (this.lastDisplayed != this.hp) {
                this.lastDisplayed = this.hp;
                // Centers the HP text over the frame and nudges it one unit right: a frame 32 wide
                // and text 12 wide give (32 - 12) / 2 + 1 = 11.
                this.labelX = (this.sprite.getFrameWidth() - this.game.layout.labelFont.measureWidth("" + this.hp)) / 2.0f;
                this.labelX += 1.0f;
                // Places the text one character height above the bottom of the frame, then lowers
                // it by 3.
                this.labelY = this.sprite.getFrameHeight() - this.game.layout.labelFont.getCharHeight() + 3.0f;
                this.lowHpText.setText("" + this.hp);
                this.hpText.setText("" + this.hp);
            }
            // When getHpPercent is below 33, the warning-font label is drawn instead, e.g. at 10
            // of 40 HP.
            if (this.getHpPercent() < 33) {
                this.lowHpText.setPosition(this.sprite.getX() + this.labelX, this.sprite.getY() + this.labelY);
                this.lowHpText.draw(gl);
            } else {
                this.hpText.setPosition(this.sprite.getX() + this.labelX, this.sprite.getY() + this.labelY);
                this.hpText.draw(gl);
            }
        }
    }

    /**
     * Unlike enableAttackMode, this also swaps poses: true shows the active frames with a still
     * flag, and false shows the idle frames with the flag cycle.
     */
    public final void setAttackMode(boolean value) {
        this.attackMode = value;
        if (value) {
            this.setActivePose();
        } else {
            this.setIdlePose();
        }

    }

    /**
     * The range test starts from the current cell and uses this unit's range field through
     * NeighborOffsets.
     */
    public final boolean canReach(Point o) {
        return NeighborOffsets.isInRange(this.sprite.getCurrentCell(), o, this.range);
    }

    public final void setMoveOrigin(Point lastPos) {
        this.lastPosition = lastPos;
    }

    /**
     * The flag follows the sprite's position on every draw; the elite badge is added only when
     * auraLevel is above zero.
     */
    public final void drawPiece(GL10 gl) {
        if (this.sprite.isNearScreen()) {
            this.flagAnimation.setPosition(this.sprite.getX(), this.sprite.getY());
            this.flagAnimation.draw(gl);
            if (this.auraLevel > 0) {
                this.eliteAnimation.setPosition(this.sprite.getX(), this.sprite.getY());
                this.eliteAnimation.draw(gl);
            }
        }

    }

    public final void setMoved(boolean value) {
        this.moved = value;
    }

    public final void setMoveTarget(Point moveTo) {
        this.moveTarget = moveTo;
    }

    /**
     * The body switches to side frames at 150 ms before the sound plays, so the animation changes
     * even if the sound fails. Class 1 uses one sound and every other class the alternative, and
     * any exception from audio is swallowed, so a failure only skips the sound.
     */
    public final void playCrySound() {
        this.sprite.setFrameDuration(150L);
        this.sprite.setFrames(MovingSprite.sideFrames);
        try {
            if (this.classId == 1) {
                this.game.audio.playSound(this.game.layout.s14);
            } else {
                this.game.audio.playSound(this.game.layout.SOUND_14_ALT);
            }

        } catch (Exception ex) {

        }

    }

    public final void setBonus(int value) {
        this.bonus = value;
    }

    public final byte getClassId() {
        return this.classId;
    }

    /**
     * At the level cap, exp is forced to 0 and both labels show Max, whatever the value. Below the
     * cap, negative values clamp to 0 and there is no upper clamp, so 150 is stored and shown as
     * 150% until levelUp.
     */
    public final void setExp(int value) {
        if (this.level >= this.game.layout.maxLevel) {
            this.exp = 0;
            this.levelLabel = "Lv." + this.level + "  Max";
            this.expLabel = "Max";
        } else {
            if (value < 0) {
                this.exp = 0;
            } else {
                this.exp = value;
            }
            this.levelLabel = "Lv." + this.level + "  Exp " + this.exp + "%";
            this.expLabel = this.exp + "%";
        }
    }

    public final byte getRank() {
        return this.rank;
    }

    public final boolean isFlier() {
        return this.flier;
    }

    /**
     * Skill modifiers for targetLevel are applied even when targetLevel is not above the current
     * level, and growth is added once per level gained. Example: Lv.1 to Lv.5 adds growth four
     * times. Only setLevel runs here, so expLabel is not rebuilt.
     */
    public final void levelUpTo(int targetLevel) {
        this.applyStats(SkillFactory.sumStatModifiers(this, targetLevel, false), 1);
        int diff = targetLevel - this.level;
        if (diff > 0) {
            this.setLevel(this.level + diff);
            this.applyStats(UnitFactory.getTemplate(this.game, this).growth, diff);
        }

    }

    public final boolean hasAura() {
        return this.hasAura;
    }

    public final int getBonus() {
        return this.bonus;
    }

    /**
     * Only the first slot with this skill id counts. It is usable when the unit's level reaches
     * the slot level and the slot's SP cost fits within current XP; no matching slot gives false.
     */
    public final boolean canUseSkill(int skillId) {
        boolean done = false;
        for (SkillSlot slot : (Iterable<SkillSlot>) this.skills) {
            if (slot.skillId == skillId) {
                done = this.level >= slot.level && slot.getSpCost() <= this.getXp();
                break;
            }
        }
        return done;
    }

    /**
     * Registers the unit with game.effects, refills HP and XP to their maxima, clears disabled
     * turns (which also rewrites statusText), zeroes luck and cooldown, and returns the unit to
     * the idle pose.
     */
    public final void resetUnit() {
        this.game.effects.addUnit(this);
        this.setHp(this.getMaxHp());
        this.setXp(this.getMaxXp());
        this.setDisabledTurns(0);
        this.setLuck(0);
        this.moved = false;
        this.setAttackMode(false);
        this.cooldown = 0;
    }

    /**
     * True when any slot's skill has this target type and passes the same level and XP test as
     * canUseSkill, using the skill's own SP cost.
     */
    public final boolean canAttackTile(int type) {
        boolean done = false;
        Skill tile;
        for (SkillSlot sk : (Iterable<SkillSlot>) this.skills) {
            tile = sk.getSkill();
            if (tile.getTargetType() == type && this.level >= sk.level && tile.getSpCost() <= this.getXp()) {
                done = true;
                break;
            }
        }
        return done;
    }

    /**
     * Forces the ally camp, then rebuilds the flag and elite sprites so the pose call can set ally
     * frames on the new flag animation; scales set by setScale are lost and reset to the zoom.
     */
    public final void resetState() {
        this.camp = 0;
        this.loadSprites();
        if (this.attackMode) {
            this.setActivePose();
        } else {
            this.setIdlePose();
        }
    }

    public final void addHp(int delta) {
        this.setHp(this.getHp() + delta);
    }

    public final int getCamp() {
        return this.camp;
    }

    /**
     * Above 100 turns the unit is shown as absent instead of with a turn count; 0 still produces
     * the turn-count text.
     */
    public final void setDisabledTurns(int value) {
        this.disabledTurns = value;
        if (this.disabledTurns > 100) {
            this.statusText = "* Absent / Not available *";
        } else {
            this.statusText = "** " + this.disabledTurns + " turn(s) disabled **";
        }
    }

    public final void setActionPoints(int value) {
        this.actionPoints = value;
    }

    public final boolean isEnemy() {
        return this.camp == 1;
    }

    public final void setRange(int value) {
        this.range = value;
    }

    public final boolean isAlly() {
        return this.camp == 0;
    }

    public final void setMoveRange(int value) {
        this.moveRange = value;
    }

    public final boolean isBoss() {
        return this.camp == 2;
    }


}
