import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents the runtime state of a single unit (walker) for rendering, movement, and combat.
 * Holds position, animation frame info, stats, and skill data references.
 */
public final class WalkerState {
    public int unitId;
    public int health;
    public int mana;
    public int mode;
    public DecimalNumber turnGauge;
    public int dir;
    public boolean[] flags;
    public DecimalNumber turnStep;
    public int offsetX;
    public int offsetY;
    public int tileX;
    public int tileY;
    public int prevTileX;
    public int prevTileY;
    public int startX;
    public int startY;
    private int frame;
    public int animSet;
    private int repeats;
    private int speed;
    public boolean visible;
    public boolean loop;
    private int nextBase;
    public boolean moving;
    public boolean animated;
    public int moveDir;
    public boolean autoAdvance;
    private SpriteData data;
    private UnitData stats;
    /**
     * These are animation bases measured from the facing (animSet - dir); the walker counts as
     * acting only in these sets.
     */
    public static final int ACTION_CODES[] = {4, 20, 24};
    /**
     * Indexed by the part transform code 0..7 and passed to GameCanvas.drawImage for that part.
     */
    public static final int ANGLES[] = {0, 270, 180, 90, 8192, 8282, 16384, 8462};

    /**
     * Constructs a walker state bound to the given sprite data.
     * Initializes visibility, flags, and default values.
     *
     * @param data sprite data used by this walker
     */
    public WalkerState(SpriteData data) {
        loop = false;
        autoAdvance = true;
        moving = false;
        animated = false;
        moveDir = -1;
        nextBase = -1;
        startX = 0;
        startY = 0;
        dir = -1;
        offsetX = 0;
        offsetY = 0;
        tileX = 0;
        tileY = 0;
        prevTileX = -1;
        prevTileY = -1;
        animSet = -1;
        // Frame -1 makes the first advanceFrame after startAnim land on frame 0.
        frame = -1;
        repeats = -1;
        speed = -1;
        health = -1;
        mana = -1;
        turnGauge = new DecimalNumber(0, 0);
        turnStep = null;
        Runtime.getRuntime();
        this.data = data;
        flags = new boolean[4];
        visible = true;
    }

    /**
     * Classifies a tile relative to another unit's facing.
     * Returns 1 or -1 when the tile lies clearly on one side or the other
     * along the facing axis, 0 otherwise.
     */
    private static int directionOf(WalkerState other, int x, int y) {
        // Offsets of the tile from the other unit. Facings 0/1 compare along y and facings 2/3
        // along x.
        int dx = x - other.tileX;
        int dy = y - other.tileY;
        switch (other.dir) {
            default:
                break;

            case 0: // '\0'
                // Facing 0 with dx=1, dy=3 gives 1, because the tile lies inside the cone ahead in
                // +y. With dy=-3 it gives -1. A diagonal such as dx=3, dy=3 gives 0.
                return dy <= 0 || Math.abs(dx) >= dy ? dy < 0 && Math.abs(dx) < -dy ? -1 : 0 : 1;

            case 1: // '\001'
                // Same cone as facing 0 with the signs swapped, so +y gives -1 and -y gives 1.
                return dy <= 0 || Math.abs(dx) >= dy ? dy < 0 && Math.abs(dx) < -dy ? 1 : 0 : -1;

            case 2: // '\002'
                // Same test as facing 0 along x, where +x gives 1 and -x gives -1.
                return dx <= 0 || Math.abs(dy) >= dx ? dx < 0 && Math.abs(dy) < -dx ? -1 : 0 : 1;

            case 3: // '\003'
                return dx <= 0 || Math.abs(dy) >= dx ? dx < 0 && Math.abs(dy) < -dx ? 1 : 0 : -1;
        }
        return 0;
    }

    /**
     * Draws a single transformed sprite part onto the graphics context.
     */
    private static void drawArrow(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform,
                                  int x, int y) {
        // The clip and colour are saved so the caller's state can be restored once the part is
        // drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int color = g.getColor();
        int dx = 0;
        int dy = 0;
        // The clip is set to the part's screen rectangle and the whole image is shifted so that
        // only the source piece shows through. Transforms 1, 3, 5 and 7 swap width and height
        // because the piece is drawn rotated.
        switch (transform) {
            case 4: // '\004'
                dx = srcX + width - image.getWidth();
                g.setClip(x, y, width, height);
                g.setColor(255, 0, 0);
                dy = -srcY;
                break;

            case 6: // '\006'
                dy = srcY + height - image.getHeight();
                dx = -srcX;
                g.setClip(x, y, width, height);
                g.setColor(255, 0, 0);
                break;

            case 2: // '\002'
                dx = srcX + (-image.getWidth() + width);
                dy = srcY + (-image.getHeight() + height);
                g.setClip(x, y, width, height);
                g.setColor(255, 0, 0);
                break;

            case 0: // '\0'
                dx = -srcX;
                dy = -srcY;
                g.setClip(x, y, width, height);
                g.setColor(255, 0, 0);
                break;

            case 7: // '\007'
                dx = -srcY;
                dy = -srcX;
                g.setClip(x, y, height, width);
                g.setColor(255, 0, 0);
                break;

            case 5: // '\005'
                dx = srcY + height - image.getHeight();
                dy = srcX + width - image.getWidth();
                g.setClip(x, y, height, width);
                g.setColor(255, 0, 0);
                break;

            case 3: // '\003'
                dx = -srcY;
                dy = srcX + (-image.getWidth() + width);
                g.setClip(x, y, height, width);
                g.setColor(255, 0, 0);
                break;

            case 1: // '\001'
                dx = srcY + -image.getHeight() + height;
                dy = -srcX;
                g.setClip(x, y, height, width);
                g.setColor(255, 0, 0);
                break;
        }
        GameCanvas.drawImage(g, image, x + dx, y + dy, 20, ANGLES[transform]);
        // Restoring the clip is needed so that later parts and other drawing are not cut to this
        // piece.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setColor(color);
    }

    /**
     * Draws all sprite parts for the current animation frame at the given position.
     */
    private void drawFrames(Graphics g, int x, int y) {
        if (visible) {
            // The caller's clip is kept here, because each part below sets its own.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // Each part takes 4 bytes: piece id, x offset, y offset, transform.
            int partCount = data.pixelData[animSet][frame].length / 4;
            for (int part = 0; part < partCount; part++) {
                byte piece = data.pixelData[animSet][frame][part * 4 + 0];
                byte partX = data.pixelData[animSet][frame][part * 4 + 1];
                byte partY = data.pixelData[animSet][frame][part * 4 + 2];
                byte transform = data.pixelData[animSet][frame][part * 4 + 3];
                // Each piece entry in table takes 4 bytes: srcX, srcY, width, height.
                int srcX = data.table[piece * 4 + 0];
                if (srcX < 0)
                    srcX += 256;
                int srcY = data.table[piece * 4 + 1];
                if (srcY < 0)
                    srcY += 256;
                byte pieceWidth = data.table[piece * 4 + 2];
                byte pieceHeight = data.table[piece * 4 + 3];
                g.setClip(x + partX, y + partY, pieceWidth, pieceHeight);
                // With no source image nothing is drawn.
                if (data.source != null)
                    drawArrow(g, data.source, srcX, srcY, pieceWidth, pieceHeight, transform, partX + x, partY + y);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Returns the hit box width for the current animation frame.
     */
    private byte getHitW() {
        // deltas holds 6 bytes per frame: hitX, hitY, hitW, hitH, then the x and y step added to
        // the offsets.
        return data.deltas[animSet][frame * 6 + 2];
    }

    /**
     * Returns the hit box X offset for the current animation frame.
     */
    private byte getHitX() {
        return data.deltas[animSet][frame * 6 + 0];
    }

    /**
     * Returns the hit box Y offset for the current animation frame.
     */
    private byte getHitY() {
        return data.deltas[animSet][frame * 6 + 1];
    }

    /**
     * Returns the hit box height for the current animation frame.
     */
    public final byte getHitH() {
        return data.deltas[animSet][frame * 6 + 3];
    }

    /**
     * Checks whether the current animation matches the given direction offset.
     */
    private boolean isDirAt(int offset) {
        // startAnim sets dir to anim % 4, so this compares the set's base (anim minus facing) with
        // the offset.
        return animSet - dir == offset;
    }

    /**
     * Checks whether the current animation frame is the last one.
     */
    private boolean isLastFrame() {
        int frameCount = data.deltas[animSet].length / 6;
        return frame == frameCount - 1;
    }

    /**
     * Returns the range tier of the skill at the given index, or -1 for index -1.
     */
    private int peekRangeTierAt(int skillIndex) {
        int tier = -1;
        if (skillIndex != -1) {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            tier = UnitData.rangeTiers[skill[0]];
        }
        return tier;
    }

    /**
     * Returns the range tier of the skill at the given index, or -1 for index -1.
     */
    private int currentRangeTierAt(int skillIndex) {
        int tier = -1;
        if (skillIndex != -1) {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            tier = UnitData.rangeTiers[skill[0]];
        }
        return tier;
    }

    /**
     * Checks whether the current animation is at an action tile.
     */
    private boolean isAtActionTile() {
        for (int i = 0; i < ACTION_CODES.length; i++)
            if (isDirAt(ACTION_CODES[i]))
                return true;

        return false;
    }

    /**
     * @return true when the level is 4 or 7.
     */
    public final boolean isStopped() {
        return stats.level == 4 || stats.level == 7;
    }

    /**
     * Raises the unit's level and adjusts its current health and mana to the new maxima.
     */
    public final void levelUp() {
        stats.level++;
        int oldMaxHealth = stats.maxHealth;
        int oldMaxMana = stats.maxMana;
        stats.skills.removeAllElements();
        // Skills are cleared before the reload, so the list holds only the new level's skills.
        stats.loadStats(unitId, stats.level);
        // Current health and mana grow by the same amount as their maxima, so the missing amount
        // stays the same. For example, 80/100 with a new max of 120 becomes 100/120.
        health += stats.maxHealth - oldMaxHealth;
        mana += stats.maxMana - oldMaxMana;
    }

    /**
     * @return the stat group.
     */
    public final int getStatGroup() {
        return stats.statGroup;
    }

    /**
     * @return the unit name.
     */
    public final String getName() {
        return stats.unitName;
    }

    /**
     * @return the unit's experience.
     */
    public final int getExperience() {
        return stats.experience;
    }

    /**
     * Returns the range tier of the highest basic skill affordable with the current mana.
     */
    public final int getBasicRangeTier() {
        int skillIndex = findAttackSkill();
        return peekRangeTierAt(skillIndex);
    }

    /**
     * Returns the range tier of the highest advanced skill affordable with the current mana.
     */
    public final int getAdvancedRangeTier() {
        int skillIndex = findHealSkill();
        return currentRangeTierAt(skillIndex);
    }

    /**
     * Finds the highest advanced skill index (type 17 or above) whose mana cost
     * does not exceed the current mana.
     */
    public final int findHealSkill() {
        // The search goes down from the stored index, so the first affordable match is the highest
        // one. The result is -1 when none is affordable or the index is -1.
        if (stats.advancedSkillIndex != -1)
            for (int i = stats.advancedSkillIndex; i >= 0; i--) {
                int type = ((int[]) stats.skills.elementAt(i))[0];
                // Only types 17 and above count here. The cost is compared with the
                // current mana.
                if (type >= 17 && UnitData.manaCosts[type] <= mana)
                    return i;
            }

        return -1;
    }

    /**
     * Finds the highest basic skill index whose mana cost does not exceed the current mana.
     */
    public final int findAttackSkill() {
        if (stats.basicSkillIndex != -1)
            for (int i = stats.basicSkillIndex; i >= 0; i--) {
                int type = ((int[]) stats.skills.elementAt(i))[0];
                if (UnitData.manaCosts[type] <= mana)
                    return i;
            }

        return -1;
    }

    /**
     * Computes the amount the skill at the given index applies to another unit
     * standing at (x, y). Types below 17 are scaled by the relative facing and
     * capped at the other unit's health; the rest are capped at its missing health.
     */
    public final int computeAmount(int skillIndex, WalkerState other, int x, int y) {
        int skill[] = (int[]) stats.skills.elementAt(skillIndex);
        int amount = 0;
        // For types 0..1 the base is attack minus the other unit's defense. Facing 1 scales it by
        // 3/2 and facing -1 halves it. For example, 10 becomes 15 or 5.
        if (skill[0] < 2) {
            int facing = directionOf(other, x, y);
            amount = getAttack() - other.getDefense();
            switch (facing) {
                default:
                    break;

                case 1: // '\001'
                    amount = amount * 3 / 2;
                    break;

                case -1:
                    amount /= 2;
                    break;
            }
            // The result never exceeds the other unit's current health.
            if (other.health < amount)
                amount = other.health;
        } else if (skill[0] < 17) {
            int facing = directionOf(other, x, y);
            amount = getMagic() + UnitData.attackPowers[skill[0]] - other.getMagicDefense();
            // Types 2..16 do at least 1. Halving skips an amount of 1 so that the minimum
            // survives.
            if (amount <= 1)
                amount = 1;
            switch (facing) {
                default:
                    break;

                case 1: // '\001'
                    amount = amount * 3 / 2;
                    break;

                case -1:
                    if (amount != 1)
                        amount /= 2;
                    break;
            }
            if (other.health < amount)
                amount = other.health;
        } else {
            amount = getMagic() + UnitData.attackPowers[skill[0]];
            // Types 17 and above are capped at the other unit's missing health, maxHealth -
            // health.
            if (other.getMaxHealth() - other.health < amount)
                amount = other.getMaxHealth() - other.health;
        }
        return amount;
    }

    /**
     * Sets the base animation index for directional variants.
     */
    public final void setNextBase(int base) {
        // An out-of-range base is ignored and the previous nextBase is kept.
        if (base >= 0 && base < data.deltas.length)
            nextBase = base;
    }

    /**
     * Starts an animation sequence with the given index and repeat count.
     * Handles movement tile updates and auto-stop behavior.
     */
    public final void startAnim(int anim, int newSpeed) {
        if (anim >= 0 && anim < data.deltas.length) {
            dir = anim % 4;
            animSet = anim;
            speed = newSpeed;
            frame = -1;
            repeats = 1;
            // These offsets are where a loop at speed 0 snaps back to when it returns to frame 0.
            startX = offsetX;
            startY = offsetY;
            // Action sets mark a tile step. Facings 3 and 1 change the tile at once. Facings 0 and
            // 2 only record the previous tile, and advanceFrame shifts the tile later according to
            // moveDir, which is 1 + facing.
            if (animated && isAtActionTile())
                switch (anim % 4) {
                    case 3: // '\003'
                        tileX++;
                        prevTileX = tileX - 1;
                        prevTileY = tileY;
                        moving = true;
                        moveDir = 1 + anim % 4;
                        break;

                    case 0: // '\0'
                        prevTileX = tileX;
                        prevTileY = tileY - 1;
                        moving = true;
                        moveDir = 1 + anim % 4;
                        break;

                    case 1: // '\001'
                        prevTileX = tileX;
                        prevTileY = tileY;
                        tileY++;
                        moving = true;
                        moveDir = 1 + anim % 4;
                        break;

                    case 2: // '\002'
                        prevTileX = tileX - 1;
                        prevTileY = tileY;
                        moving = true;
                        moveDir = 1 + anim % 4;
                        break;
                }
        }
        // Called even when anim is out of range, so the current animation still advances one
        // frame.
        advanceFrame();
    }

    /**
     * Starts an animation for the given direction under a base set.
     */
    public final void startDir(int base, int direction, int newSpeed) {
        dir = direction;
        startAnim(base + direction, newSpeed);
    }

    /**
     * Copies tile/offset/facing and condition flags from another walker.
     */
    public final void copyFrom(WalkerState other) {
        tileX = other.tileX;
        tileY = other.tileY;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        dir = other.dir;
        // Copies only as many flags as this walker holds.
        System.arraycopy(other.flags, 0, flags, 0, flags.length);
    }

    /**
     * Sets the turn step from the given value scaled by the speed stat plus an extra amount.
     */
    public final void setTurnStep(DecimalNumber step, int extra) {
        // getSpeed() returns the speed stat, so the step is scaled by speed + extra.
        turnStep = DecimalNumber.multiply(step, getSpeed() + extra);
    }

    /**
     * Draws the walker at its offsets shifted by the given amounts.
     */
    public final void drawAt(Graphics g, int dx, int dy) {
        drawFrames(g, offsetX + dx, offsetY + dy);
    }

    /**
     * Draws the walker at the given coordinates shifted by the given amounts.
     */
    public final void drawOffset(Graphics g, int x, int y, int dx, int dy) {
        drawFrames(g, x + dx, y + dy);
    }

    /**
     * Initializes walker index/mode and binds stat data.
     * Sets cursor values and sets or clears all flags based on mode.
     *
     * @param unitData  unit stat data
     * @param unitIndex unit index used when reloading stats
     * @param type      1 sets all flags, anything else clears them
     */
    public final void init(UnitData unitData, int unitIndex, int type) {
        unitId = unitIndex;
        if (type == 1) {
            mode = 1;
            for (int i = 0; i < flags.length; i++)
                flags[i] = true;

        } else {
            mode = 0;
            for (int i = 0; i < flags.length; i++)
                flags[i] = false;

        }
        stats = unitData;
        // Both start full: health at maxHealth and mana at maxMana. addHealth and
        // addMana clamp to these same maxima.
        health = unitData.maxHealth;
        mana = unitData.maxMana;
    }

    /**
     * Gets the mana cost for a skill index, or 0 past the end.
     */
    public final int getManaCostAt(int skillIndex) {
        int mana = 0;
        // Past the end the cost is 0. A negative index is not caught here.
        if (skillIndex >= stats.skills.size()) {
            mana = 0;
        } else {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            mana = UnitData.manaCosts[skill[0]];
        }
        return mana;
    }

    /**
     * Gets the range tier for a skill index, or 0 when there are no skills.
     */
    public final int getRangeTierAt(int skillIndex) {
        int tier = 0;
        // Only an empty list is guarded, so any other out-of-range index still reaches elementAt.
        if (stats.skills.size() == 0) {
            tier = 0;
        } else {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            tier = UnitData.rangeTiers[skill[0]];
        }
        return tier;
    }

    /**
     * Advances the current animation frame and handles repeats/end behavior.
     * Updates movement and applies animation deltas to offsets.
     */
    public final void advanceFrame() {
        // Speed 0 loops the animation forever. Wrapping to frame 0 with loop set snaps the offsets
        // back to startX/startY.
        if (speed == 0) {
            frame++;
            frame %= data.deltas[animSet].length / 6;
            if (animated) {
                offsetX += data.deltas[animSet][frame * 6 + 4];
                offsetY += data.deltas[animSet][frame * 6 + 5];
                if (frame == 0 && loop) {
                    offsetX = startX;
                    offsetY = startY;
                }
            }
        }
        if (speed > 0) {
            // With speed > 0, repeats counts passes through the animation. On the last pass,
            // reaching the last frame either switches to nextBase + dir at speed 0, or stops with
            // speed -1 when autoAdvance is off.
            if (repeats == speed) {
                if (isLastFrame()) {
                    if (autoAdvance) {
                        frame = 0;
                        animSet = nextBase + dir;
                        // With nextBase still -1, the base would go negative, so it is clamped to
                        // set 0.
                        if (animSet < 0)
                            animSet = 0;
                        speed = 0;
                        repeats = -1;
                    } else {
                        speed = -1;
                    }
                    // The last repeat has ended; clear any tile movement.
                    if (moving) {
                        moving = false;
                        prevTileX = -1;
                        prevTileY = -1;
                    }
                    return;
                }
                frame++;
                if (isLastFrame() && moving)
                    switch (moveDir) {
                        case 2: // '\002'
                        default:
                            break;

                        case 3: // '\003'
                            prevTileX--;
                            tileX--;
                            break;

                        case 1: // '\001'
                            prevTileY--;
                            tileY--;
                            break;
                    }
            } else if (isLastFrame()) {
                frame = 0;
                repeats++;
            } else {
                // moveDir 2 and 4 shift the tile forward at the start of a pass. moveDir 1 and 3
                // shift it back on the last frame.
                if (frame == 0 && moving)
                    switch (moveDir) {
                        case 1: // '\001'
                        case 3: // '\003'
                        default:
                            break;

                        case 2: // '\002'
                            prevTileY++;
                            tileY++;
                            break;

                        case 4: // '\004'
                            prevTileX++;
                            tileX++;
                            break;
                    }
                frame++;
                if (isLastFrame() && moving)
                    switch (moveDir) {
                        case 2: // '\002'
                        default:
                            break;

                        case 3: // '\003'
                            prevTileX--;
                            tileX--;
                            break;

                        case 1: // '\001'
                            prevTileY--;
                            tileY--;
                            break;
                    }
            }
            if (animated) {
                offsetX += data.deltas[animSet][frame * 6 + 4];
                offsetY += data.deltas[animSet][frame * 6 + 5];
            }
        }
    }

    /**
     * Creates a copy holding this walker's tile, offsets, flags and facing.
     */
    public final WalkerState copy() {
        // The new walker shares the same sprite data. Its stats and animation are not copied and
        // start at the constructor defaults.
        WalkerState copy = new WalkerState(data);
        copy.tileX = tileX;
        copy.tileY = tileY;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        System.arraycopy(flags, 0, copy.flags, 0, flags.length);
        copy.dir = dir;
        return copy;
    }

    /**
     * Checks whether a skill at the given index is marked as a targetable/solid skill.
     */
    public final boolean isHostileAt(int skillIndex) {
        // An index past the end throws here rather than returning a default.
        if (stats.skills.size() <= skillIndex)
            throw new ArrayIndexOutOfBoundsException();
        else {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            return UnitData.targetFlags[skill[0]];
        }
    }

    /**
     * Gets total frame length for the current animation.
     */
    public final int getTotalLength() {
        // Frame count times speed. For example, 4 frames at speed 3 gives 12.
        return data.deltas[animSet].length / 6 * speed;
    }

    /**
     * Gets the area value for a skill index, or 0 when there are no skills.
     */
    public final int getAreaFlagAt(int skillIndex) {
        int area = 0;
        if (stats.skills.size() == 0) {
            area = 0;
        } else {
            int skill[] = (int[]) stats.skills.elementAt(skillIndex);
            area = UnitData.areaFlags[skill[0]];
        }
        return area;
    }

    /**
     * Returns the skill type ID for a skill index.
     */
    public final int getTypeAt(int skillIndex) {
        return stats.skills.size() == 0 ? 0 : ((int[]) stats.skills.elementAt(skillIndex))[0];
    }

    /**
     * Returns the mana costs of all equipped skills.
     */
    public final int[] getAllManaCosts() {
        int costs[] = new int[stats.skills.size()];
        for (int i = 0; i < stats.skills.size(); i++) {
            int skill[] = (int[]) stats.skills.elementAt(i);
            costs[i] = UnitData.manaCosts[skill[0]];
        }
        return costs;
    }

    /**
     * Gets the skill index for an item row offset, or -1 if unavailable.
     */
    public final int getSkillAtRow(int row) {
        // Rows below 2 give -1. Otherwise the table is indexed by row - 2.
        return stats.skills.size() == 0 || row - 2 < 0 ? -1 : UnitData.skillIndices[row - 2];
    }

    /**
     * Builds a vector of skill names for UI display.
     */
    public final Vector getSkillNames() {
        Vector names = new Vector();
        for (int i = 0; i < stats.skills.size(); i++) {
            int skill[] = (int[]) stats.skills.elementAt(i);
            names.addElement(UnitData.skillNames[skill[0]]);
        }
        return names;
    }

    /**
     * Subtracts the given amount from the tens component of the turn gauge.
     */
    public final void spendTurn(int amount) {
        turnGauge.tens -= amount;
    }

    /**
     * Starts a directional animation phase using the walker's base index.
     */
    public final void startPhase(int newSpeed) {
        startDir(nextBase, newSpeed, 0);
    }

    /**
     * Adds to health and clamps to valid range.
     */
    public final void addHealth(int amount) {
        health += amount;
        if (health < 0)
            health = 0;
        if (health > stats.maxHealth)
            health = stats.maxHealth;
    }

    /**
     * Adds to mana and clamps to valid range.
     */
    public final void addMana(int amount) {
        mana += amount;
        if (mana < 0)
            mana = 0;
        if (mana > stats.maxMana)
            mana = stats.maxMana;
    }

    /**
     * Returns adjusted hit box [x, y, w, h] relative to current offsets.
     */
    public final int[] getHitBox() {
        // The x and y are the offsets minus the frame's hit deltas. The width and height come
        // straight from the frame.
        return (new int[]{offsetX - getHitX(), offsetY - getHitY(), getHitW(), getHitH()});
    }

    /**
     * Adds to the experience and raises the level when it reaches 100.
     * At level 8 the experience is capped at 99 instead.
     * Returns true if the level rose.
     */
    public final boolean addExperience(int amount) {
        // At most one level is gained per call. For example, 95 + 10 gives 5 and one
        // advance, while 95 + 110 leaves 105.
        stats.experience += amount;
        if (stats.level != 8) {
            if (stats.experience >= 100) {
                stats.experience -= 100;
                levelUp();
                return true;
            }
        } else if (stats.experience >= 99) {
            stats.experience = 99;
        }
        return false;
    }

    /**
     * Adds the turn step to the turn gauge; a zero step gets a tens value of 4.
     */
    public final void advanceTurnGauge() {
        // turnStep must have been set by setTurnStep first, because it starts null.
        turnGauge.add(turnStep);
        if (turnStep.tens == 0 && turnStep.units == 0)
            turnStep.tens = 4;
    }

    /**
     * Checks whether an action animation has reached the frame where it takes effect.
     */
    public final boolean isAtEnd() {
        if (isAtActionTile()) {
            // Facings 1 and 3 take effect on frame 1, while 0 and 2 take effect on their last
            // frame.
            if ((dir == 3 || dir == 1) && frame == 1)
                return true;
            if ((dir == 2 || dir == 0) && isLastFrame())
                return true;
        }
        return false;
    }

    /**
     * Checks whether current health percentage is below the given threshold.
     */
    public final boolean isBelowPercent(int percent) {
        // Integer percentage, so maxHealth must not be 0. For example, 37 of 120 gives 30.
        return health * 100 / stats.maxHealth < percent;
    }

    /**
     * @return the direction sign (-1 or 1) based on facing.
     */
    public final int getSign() {
        return dir == 0 || dir == 2 ? -1 : 1;
    }

    /**
     * @return move stat.
     */
    public final int getMove() {
        return stats.move;
    }

    /**
     * @return speed stat.
     */
    public final int getSpeed() {
        return stats.speed;
    }

    /**
     * @return max health stat.
     */
    public final int getMaxHealth() {
        return stats.maxHealth;
    }

    /**
     * @return max mana stat.
     */
    public final int getMaxMana() {
        return stats.maxMana;
    }

    /**
     * @return magic stat.
     */
    public final int getMagic() {
        return stats.magic;
    }

    /**
     * @return magic defense stat.
     */
    public final int getMagicDefense() {
        return stats.magicDefense;
    }

    /**
     * @return attack stat.
     */
    public final int getAttack() {
        return stats.attack;
    }

    /**
     * @return current level.
     */
    public final int getLevel() {
        return stats.level;
    }

    /**
     * @return defense stat.
     */
    public final int getDefense() {
        return stats.defense;
    }
}
