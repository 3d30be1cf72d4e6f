/*
 * Holds one reusable object on a leftward-scrolling track whose integer kind picks its size, art
 * and hit box. reset fills a dead object in a fixed order: per-kind sizes, decoration offsets by
 * screen height, per-screen y overrides, then per-screen hit boxes. update then lowers an x kept
 * in 8-bit fixed point each tick, steps the animation timers, retires the object past the left
 * edge and decides whether it is painted behind or over the runner. draw does the behind pass and
 * records screenY, which drawOverlay reuses for the over pass, so draw comes first in each frame.
 * The collision queries compare a runner box, given as a center and half sizes, against the hit
 * box or the sprite top, and some read the sliding state from GameScreen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Every method branches on the same kind numbers, so a new kind needs matching branches in reset,
 * draw, drawOverlay, update and the kind predicates.
 */
public final class TrackObject {

    /**
     * When true, kind 28 paints its standing frames; clearPrimaryAnim switches it to the death
     * frames and reset turns it back on.
     */
    private boolean primaryAnim = true;
    /**
     * Accumulates dt in update and toggles flipped each time it passes 250, keeping the remainder.
     */
    private int flipTimer;
    private boolean flipped = true;
    /**
     * Offsets added to x and screenY for the extra images painted for kinds 2, 3 and 5; reset
     * computes them from the screen height and this object's width and height.
     */
    private int iconDy2;
    private int iconDy3;
    private int iconDx2;
    private int iconDx3;
    private int topDy;
    private int topDx;
    private int bottomDy;
    private int bottomDx;
    private int frontPartDy;
    private int frontPartDx;
    /**
     * Returned by getGroundY for pickup kinds in place of hitY.
     */
    private int groundLineY;
    /**
     * Runner x captured at reset; update compares it with this object's x to set inFront, so it
     * does not follow a runner that moves later.
     */
    private int playerX;

    // horizontal position in fixed point, 8 fractional bits
    private int xFixed;
    /**
     * Integer spawn x, equal to spawnX whenever the shift by 8 fits in an int.
     */
    private int startX;
    /**
     * Gates reset, drawing and collidesWith; update clears it once the object has passed the left
     * edge, and kill clears it at once.
     */
    private boolean alive = false;
    private int type;
    private int width;
    private int x;
    private int y;
    /**
     * Hit box in screen pixels; kind 0 keeps it at zero size, and kinds 1, 2, 3 and 5 get theirs
     * only from the screen-height table at the end of reset.
     */
    private int hitWidth;
    private int hitX;
    private int hitY;
    private int hitHeight;
    /**
     * Distance from x to hitX, kept so update can move the hit box along with the object.
     */
    private int hitOffsetX;
    /**
     * Scratch edges of the runner's horizontal span, overwritten by each collision query.
     */
    private int leftEdge;
    private int rightEdge;
    private boolean collided = false;
    /**
     * True when drawOverlay, not draw, paints the main image, placing it over the runner.
     */
    private boolean inFront;
    /**
     * Coin and double-coin sprite frame, cycling 0 to 5.
     */
    private int frame;
    private int frameTimer;
    /**
     * Standing frame for kind 28, cycling 0 to 3 for as long as update runs.
     */
    private int standFrame;
    private int standFrameTimer;
    /**
     * Death frame for kind 28; it stops at 2 once clearPrimaryAnim has been called.
     */
    private int deathFrame;
    private int deathFrameTimer;
    private int height;
    /**
     * Together with wobbleStep and wobble this makes power-ups bob: wobble moves by wobbleStep
     * every 45 dt and reverses at 6 and -6, so it stays within -6 to 6 and is subtracted from
     * screenY for kinds 30, 31 and 32.
     */
    private int wobbleTimer = 0;
    private int wobbleStep = 1;
    private int wobble = 0;
    /**
     * Screen y from the latest draw call, which drawOverlay also reads.
     */
    private int screenY;
    /**
     * Extra x shift for the death sprite, 5 pixels per death frame and at most 10.
     */
    private int deathShiftX;

    /**
     * Starts dead so that the first reset call configures it.
     */
    TrackObject() {
        alive = false;
    }

    /**
     * A call on a live object is ignored, so a caller must wait for update or kill to clear alive
     * before it reuses the object. Each later step reads values set by an earlier one: decoration
     * offsets read the new width and height, and hit boxes read the final y.
     */
    final void reset(int spawnX, int spawnY, int kind, int groundLineY, int playerX) {
        if (alive) return;
        primaryAnim = true;
        this.playerX = playerX;
        alive = true;
        this.type = kind;
        this.groundLineY = groundLineY;

        // Example: spawnX 300 gives xFixed 76800, which update lowers by scrollDx each tick, and
        // startX shifts back to 300.
        xFixed = spawnX << 8;
        startX = xFixed >> 8;

        // Clears the kind 28 animation so that a reused object starts its stand and death
        // sequences afresh.
        standFrame = 0;
        deathFrame = 0;
        deathShiftX = 0;

        // Kind 0 sits at x 0, spans one scroll step and has a zero-size hit box on the ground
        // line.
        if (kind == 0) {
            x = 0;
            this.y = DisplayConfig.height - 1;
            width = GameAssets.scrollStep;
            this.height = 40;
            hitWidth = 0;
            hitHeight = 0;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = groundLineY;
        } else if (kind == 1) {
            x = startX;
            // Kinds 1, 2 and 3 rest on the bottom edge, raised by a fraction of their height; with
            // o1Height 44, kind 1 gets y = height - 44 - 20.
            this.y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11;
            width = GameAssets.o1Width;
            this.height = GameAssets.o1Height;
        } else if (kind == 2) {
            x = startX;
            this.y = DisplayConfig.height - GameAssets.o2Height - 1 * GameAssets.o2Height / 3;
            width = GameAssets.o2Width + 20 ;
            this.height = GameAssets.o2Height;
        } else if (kind == 3) {
            x = startX;
            this.y = DisplayConfig.height - GameAssets.o2Height - 1 * GameAssets.o2Height / 3;
            width = GameAssets.o3Width;
            this.height = GameAssets.o3Height;
        } else if (kind == 4) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.o4Width;
            this.height = GameAssets.o4Height;
            // Kind 4's hit box is three quarters of its width, flush left, covering the middle
            // half of its height: with o4Width 40 and o4Height 20 it is 30 by 10, starting 5 below
            // y.
            hitWidth = (3 * GameAssets.o4Width) / 4;
            hitHeight = GameAssets.o4Height >> 1;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y + (GameAssets.o4Height >> 2);
        } else if (kind == 5) {
            // Kind 5 gets no y here; the second screen-height table below sets it to spawnY plus a
            // per-screen offset.
            x = startX;
            width = GameAssets.megaObstacleWidth;
            this.height = GameAssets.megaObstacleHeight;
        } else if (kind == 8) {
            x = startX;
            this.y = spawnY;
            // Kind 8 spans three coin widths for scrolling and visibility, but its hit box is one
            // coin at its left end.
            width = GameAssets.coinWidth * 3;
            this.height = GameAssets.coinHeight;
            hitWidth = GameAssets.coinWidth;
            hitHeight = GameAssets.coinHeight;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y;
        } else if (kind == 9) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.coinWidth;
            this.height = GameAssets.coinHeight;
            hitWidth = GameAssets.coinWidth;
            hitHeight = GameAssets.coinHeight;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            // Kind 9's hit box starts a third of a coin above y; with coinHeight 15 that is y - 5.
            hitY = y - (GameAssets.coinHeight / 3);
        } else if (kind == 30) {
            x = startX;
            this.y = spawnY;
            // Kinds 30, 31 and 32 span three coin widths plus the gap between their own image
            // width and a coin, while the hit box is just the image.
            width = GameAssets.coinWidth * 3 + (GameAssets.immortalityWidth - GameAssets.coinWidth);
            this.height = GameAssets.immortalityHeight;
            hitWidth = GameAssets.immortalityWidth;
            hitHeight = GameAssets.immortalityHeight;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y;
        } else if (kind == 31) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.coinWidth * 3 + (GameAssets.heartWidth - GameAssets.coinWidth);
            this.height = GameAssets.coinHeight;
            hitWidth = GameAssets.heartWidth;
            hitHeight = GameAssets.heartHeight;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y;
        } else if (kind == 32) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.coinWidth * 3 + (GameAssets.doubleCoinWidth - GameAssets.coinWidth);
            this.height = GameAssets.doubleCoinHeight;
            hitWidth = GameAssets.doubleCoinWidth;
            hitHeight = GameAssets.doubleCoinHeight;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y;
        } else if (kind == 40) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.pitWidth - GameAssets.coinWidth;
            this.height = GameAssets.pitHeight;
            // The pit's hit box is a strip a tenth of the pit wide, starting 6/11 of the way
            // across; with pitWidth 110 it is 11 pixels wide at x + 60, from a tenth of the pit's
            // height down to six tenths.
            hitWidth = GameAssets.pitWidth / 10;
            hitHeight = GameAssets.pitHeight / 2;
            hitOffsetX = (6 * GameAssets.pitWidth) / 11;
            hitX = x + hitOffsetX;
            hitY = y + GameAssets.pitHeight / 10;
        } else if (kind == 28) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.enemyStandWidth;
            this.height = GameAssets.enemyStandHeight;
            // Kind 28's hit box is a seventh of its width, placed two fifths in, and reaches
            // width/4 above the sprite; with width 70 and height 100 it is 10 wide at x + 28,
            // running from y - 17 for 117 pixels.
            hitWidth = width / 7;
            hitHeight = height + (width / 4);
            hitOffsetX = (GameAssets.enemyStandWidth / 5) << 1;
            hitX = x + hitOffsetX;
           hitY = y-( width / 4);
        } else if (type == 72) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.floor3Width;
            this.height = GameAssets.floor3Height;
            hitWidth = width;
            hitHeight = 2*height/3;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y+height/4;
        } else if (type == 71) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.floor2Width;
            this.height = GameAssets.floor2Height;
            hitWidth = width;
            hitHeight = 2*height/3;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y+height/4;
        } else if (type == 70) {
            x = startX;
            this.y = spawnY;
            width = GameAssets.floor1Width;
            this.height = GameAssets.floor1Height;
            hitWidth = width;
            hitHeight = 2*height/3;
            hitOffsetX = 0;
            hitX = x + hitOffsetX;
            hitY = y+height/4;
        }

        // Starting layer only; update recomputes inFront every tick from the runner position.
        inFront = canBeInFront();

        // decoration offsets tuned per screen height
        if (DisplayConfig.height >= 800) {
            // Each branch covers heights from its bound up to the next higher bound, and no branch
            // runs below 160, so those heights keep the offsets from the previous reset. These
            // values read width and height, so they must follow the per-kind block.
            iconDy2 = GameAssets.ol2Height;
            iconDy3 = GameAssets.olHeight + GameAssets.olHeight / 8;
            iconDx2 = GameAssets.ol2Width - GameAssets.ol2Width / 5;
            iconDx3 = GameAssets.olWidth * 3 ;
            bottomDy = 424;
            bottomDx = GameAssets.megaBackLegWidth-14;
            frontPartDy = GameAssets.frontObstacleHeight / 2 + GameAssets.frontObstacleHeight / 5 + 7;
            frontPartDx = 35;
            topDy = 200;
            topDx = 100;
        } else if (DisplayConfig.height >= 690) {
            iconDy2 = GameAssets.ol2Height;
            iconDy3 = GameAssets.olHeight + GameAssets.olHeight / 8 - 3;
            iconDx2 = GameAssets.ol2Width - GameAssets.ol2Width / 5 - 7;
            iconDx3 = GameAssets.olWidth * 3 - 3 ;
            bottomDy = 367;
            bottomDx = GameAssets.megaBackLegWidth-33;
            frontPartDy = GameAssets.frontObstacleHeight / 2 + GameAssets.frontObstacleHeight / 5 + 7;
            frontPartDx = 3;
            topDy = 170;
            topDx = 64;
        } else if (DisplayConfig.height >= 635) {
            iconDy2 = height - 7 * GameAssets.ol2Height / 4;
            iconDy3 = height - 11 * GameAssets.olHeight / 6 - 3;
            iconDx2 = GameAssets.o2Width - 2 * GameAssets.ol2Width / 5;
            iconDx3 = width - GameAssets.olWidth - 34;
            bottomDy = height - 16 * GameAssets.megaBackLegWidth / 25 - GameAssets.megaBackLegWidth - 2;
            bottomDx = width - GameAssets.megaBackLegWidth / 3 - GameAssets.megaBackLegWidth / 11 - 1;
            frontPartDy = GameAssets.frontObstacleHeight - 78;
            frontPartDx = 4;
            topDy = GameAssets.backObstacleHeight - 110;
            topDx = width - width / 3;
        } else if (DisplayConfig.height >= 320) {
            iconDy2 = height - 7 * GameAssets.ol2Height / 4;
            iconDy3 = height - 11 * GameAssets.olHeight / 6;
            iconDx2 = GameAssets.o2Width - 2 * GameAssets.ol2Width / 5;
            iconDx3 = width - 9 * GameAssets.olWidth / 7;
            bottomDy = height - 16 * GameAssets.megaBackLegWidth / 25 - GameAssets.megaBackLegWidth - 1;
            bottomDx = width - GameAssets.megaBackLegWidth / 3 - GameAssets.megaBackLegWidth / 11 - 3;
            frontPartDy = GameAssets.frontObstacleHeight - GameAssets.frontObstacleHeight / 17;
            frontPartDx = width / 5;
            topDy = GameAssets.backObstacleHeight - GameAssets.backObstacleHeight / 6;
            topDx = width - width / 3;
        } else if (DisplayConfig.height >= 220) {
            iconDy2 = height - 7 * GameAssets.ol2Height / 4;
            iconDy3 = height - 11 * GameAssets.olHeight / 6 - 1;
            iconDx2 = GameAssets.o2Width - 2 * GameAssets.ol2Width / 5;
            iconDx3 = width - 9 * GameAssets.olWidth / 7 + 3;
            bottomDy = height - 16 * GameAssets.megaBackLegWidth / 25 - GameAssets.megaBackLegWidth - 1;
            bottomDx = width - GameAssets.megaBackLegWidth / 3 - GameAssets.megaBackLegWidth / 11 - 2;
            frontPartDy = GameAssets.frontObstacleHeight - GameAssets.frontObstacleHeight / 17 - 2;
            frontPartDx = width / 5 + 1;
            topDy = GameAssets.backObstacleHeight - GameAssets.backObstacleHeight / 6 - 2;
            topDx = width - width / 3;
        } else if (DisplayConfig.height >= 160) {
            iconDy2 = height - 7 * GameAssets.ol2Height / 4 + 1;
            iconDy3 = height - 11 * GameAssets.olHeight / 6 + 1;
            iconDx2 = GameAssets.o2Width - 2 * GameAssets.ol2Width / 5 - 2;
            iconDx3 = width - 9 * GameAssets.olWidth / 7 + 2;
            bottomDy = height - 16 * GameAssets.megaBackLegWidth / 25 - GameAssets.megaBackLegWidth - 1;
            bottomDx = width - GameAssets.megaBackLegWidth / 3 - GameAssets.megaBackLegWidth / 11 - 2;
            frontPartDy = GameAssets.frontObstacleHeight - GameAssets.frontObstacleHeight / 17 - 3;
            frontPartDx = width / 5;
            topDy = GameAssets.backObstacleHeight - GameAssets.backObstacleHeight / 6 - 2;
            topDx = width - width / 3;
        }

        // These y overrides must come before the hit box table below, whose hitY values are y plus
        // a constant. This table's third bound is 640 where the tables around it use 635, so
        // heights 635 to 639 take the 320 branch here.
        if (DisplayConfig.height >= 800) {
            if (type == 5)
                y = spawnY + 40;
            else if (type == 1)
                y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11 - 10;
        } else if (DisplayConfig.height >= 690) {
            if (type == 1)
                y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11 - 11;
            else if (type == 3)
                y = DisplayConfig.height - GameAssets.o3Height - 5 * GameAssets.o3Height / 11 + 18;
            else if (type == 5)
                y = spawnY + 38;
        } else if (DisplayConfig.height >= 640) {
            if (type == 1)
                y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11 - 8;
            else if (type == 3)
                y = DisplayConfig.height - GameAssets.o3Height - 5 * GameAssets.o3Height / 11 + 16;
            else if (type == 5)
                y = spawnY + 37;
        } else if (DisplayConfig.height >= 320) {
            if (type == 5)
                y = spawnY + 15;
        } else if (DisplayConfig.height >= 220) {
            if (type == 1)
                y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11 - 4;
            else if (type == 3)
                y = DisplayConfig.height - GameAssets.o3Height - 5 * GameAssets.o3Height / 11 + 5;
            else if (type == 5)
                y = spawnY + 11;
        } else if (DisplayConfig.height >= 160) {
            if (type == 1)
                y = DisplayConfig.height - GameAssets.o1Height - 5 * GameAssets.o1Height / 11 - 3;
            else if (type == 3)
                y = DisplayConfig.height - GameAssets.o3Height - 5 * GameAssets.o3Height / 11 + 4;
            else if (type == 5)
                y = spawnY + 9;
        }

        // Fixed pixel hit boxes for kinds 1, 2, 3 and 5, placed at x + hitOffsetX and a constant
        // below the final y; for example, at height 800 or more kind 1 gets a 14 by 145 box at x +
        // 28, y + 55.
        if (DisplayConfig.height >= 800) {
            if (kind == 1) {
                hitWidth = 14;
                hitHeight = 145;
                hitOffsetX = 28;
                hitX = x + hitOffsetX;
                hitY = y + 55;
            } else if (kind == 3) {
                hitWidth = 14;
                hitHeight = 60;
                hitOffsetX = 40;
                hitX = x + hitOffsetX;
                hitY = y + 65;
            } else if (kind == 2) {
                hitWidth = 14;
                hitHeight = 60;
                hitOffsetX = 22;
                hitX = x + hitOffsetX;
                hitY = y + 65;
            } else if (kind == 5) {
                hitWidth = 7;
                hitHeight = 330;
                hitOffsetX = 40;
                hitX = x + hitOffsetX;
                hitY = y + 90;
            }
        } else if (DisplayConfig.height >= 690) {
            if (kind == 1) {
                hitWidth = 11;
                hitHeight = 80;
                hitOffsetX = 25;
                hitX = x + hitOffsetX;
                hitY = y + 47;
            } else if (kind == 3) {
                hitWidth = 13;
                hitHeight = 65;
                hitOffsetX = 33;
                hitX = x + hitOffsetX;
                hitY = y + 53;
            } else if (kind == 2) {
                hitWidth = 11;
                hitHeight = 60;
                hitOffsetX = 15;
                hitX = x + hitOffsetX;
                hitY = y + 56;
            } else if (kind == 5) {
                hitWidth = 7;
                hitHeight = 330;
                hitOffsetX = 10;
                hitX = x + hitOffsetX;
                hitY = y + 75;
            }
        } else if (DisplayConfig.height >= 635) {
            if (kind == 1) {
                hitWidth = 11;
                hitHeight = 90;
                hitOffsetX = 20;
                hitX = x + hitOffsetX;
                hitY = y + 48;
            } else if (kind == 3) {
                hitWidth = 13;
                hitHeight = 65;
                hitOffsetX = 33;
                hitX = x + hitOffsetX;
                hitY = y + 53;
            } else if (kind == 2) {
                hitWidth = 11;
                hitHeight = 60;
                hitOffsetX = 12;
                hitX = x + hitOffsetX;
                hitY = y + 56;
            } else if (kind == 5) {
                hitWidth = 7;
                hitHeight = 330;
                hitOffsetX = 10;
                hitX = x + hitOffsetX;
                hitY = y + 75;
            }
        } else if (DisplayConfig.height >= 320) {
            if (kind == 1) {
                hitWidth = 11;
                hitHeight = 62;
                hitOffsetX = 13;
                hitX = x + hitOffsetX;
                hitY = y + 24;
            } else if (kind == 3) {
                hitWidth = 13;
                hitHeight = 25;
                hitOffsetX = 15;
                hitX = x + hitOffsetX;
                hitY = y + 22;
            } else if (kind == 2) {
                hitWidth = 11;
                hitHeight = 25;
                hitOffsetX = 5;
                hitX = x + hitOffsetX;
                hitY = y + 22;
            } else if (kind == 5) {
                hitWidth = 5;
                hitHeight = 150;
                hitOffsetX = 5;
                hitX = x + hitOffsetX;
                hitY = y + 20;
            }
        } else if (DisplayConfig.height >= 220) {
            if (kind == 1) {
                hitWidth = 5;
                hitHeight = 40;
                hitOffsetX = 8;
                hitX = x + hitOffsetX;
                hitY = y + 15;
            } else if (kind == 3) {
                hitWidth = 5;
                hitHeight = 19;
                hitOffsetX = 8;
                hitX = x + hitOffsetX;
                hitY = y + 20;
            } else if (kind == 2) {
                hitWidth = 5;
                hitHeight = 20;
                hitOffsetX = 3;
                hitX = x + hitOffsetX;
                hitY = y + 17;
            } else if (kind == 5) {
                hitWidth = 5;
                hitHeight = 100;
                hitOffsetX = 5;
                hitX = x + hitOffsetX;
                hitY = y + 20;
            }
        } else if (DisplayConfig.height >= 160) {
            if (kind == 1) {
                hitWidth = 3;
                hitHeight = 16;
                hitOffsetX = 6;
                hitX = x + hitOffsetX;
                hitY = y + 13;
            } else if (kind == 3) {
                hitWidth = 3;
                hitHeight = 12;
                hitOffsetX = 7;
                hitX = x + hitOffsetX;
                hitY = y + 12;
            } else if (kind == 2) {
                hitWidth = 3;
                hitHeight = 12;
                hitOffsetX = 4;
                hitX = x + hitOffsetX;
                hitY = y + 14;
            } else if (kind == 5) {
                hitWidth = 4;
                hitHeight = 70;
                hitOffsetX = 2;
                hitX = x + hitOffsetX;
                hitY = y + 15;
            }
        }
    }

    /**
     * Paints only when isVisible holds. Backgrounds, decorations, pits, floors and coins are
     * always painted in this pass; the main image is painted here only for objects that are not
     * inFront.
     */
    final void draw(Graphics graphics, int offset) {
        if (!isVisible()) return;
        screenY = y + offset;

        if (type == 2) {
            graphics.drawImage(GameAssets.ol2Image, x + iconDx2, screenY + iconDy2, 0);
        }

        if (type == 3) {
            graphics.drawImage(GameAssets.olImage, x + iconDx3, screenY + iconDy3, 0);
        }

        // The back parts of kind 5 use the offsets from reset, relative to x and screenY.
        if (isMegaObstacle()) {
            graphics.drawImage(GameAssets.backObstacleImage, x + topDx, screenY + topDy, 0);
            graphics.drawImage(GameAssets.megaBackLegImage, x + bottomDx, screenY + bottomDy, 0);
        }

        if (type == 40) {
            graphics.drawImage(GameAssets.pitImage, x, screenY, 0);
        }
        if (type == 72) {
            graphics.drawImage(GameAssets.floor3Image, x, screenY, 0);
        }
        if (type == 71) {
            graphics.drawImage(GameAssets.floor2Image, x, screenY, 0);
        }
        if (type == 70) {
            graphics.drawImage(GameAssets.floor1Image, x, screenY, 0);
        }

        // Coins need no inFront check because canBeInFront is false for pickups, so inFront never
        // holds for them.
        if (type == 8 || type == 9) {
            GameAssets.coinSprite.setFrame(frame);
            GameAssets.coinSprite.setPosition(x, screenY);
            GameAssets.coinSprite.paint(graphics);
        }

        // objects in front of the runner are drawn in drawOverlay instead
        if (inFront) return;

        if (type == 1) {
            graphics.drawImage(GameAssets.o1Image, x, screenY, 0);
        } else if (type == 2) {
            graphics.drawImage(GameAssets.o2Image, x, screenY, 0);
        } else if (type == 3) {
            graphics.drawImage(GameAssets.o3Image, x, screenY, 0);
        } else if (type == 4) {
            graphics.drawImage(GameAssets.o4Image, x, screenY, 0);
        } else if (type == 5) {
            graphics.drawImage(GameAssets.megaObstacleImage, x, screenY, 0);
        } else if (type == 31) {
            // Power-ups are raised by wobble, so a wobble of 6 draws them 6 pixels higher and -6
            // draws them 6 lower.
            graphics.drawImage(GameAssets.heartImage, x, screenY - wobble, 0);
        } else if (type == 32) {
            GameAssets.doubleCoinSprite.setFrame(frame);
            GameAssets.doubleCoinSprite.setPosition(x, screenY - wobble);
            GameAssets.doubleCoinSprite.paint(graphics);
        } else if (type == 30) {
            graphics.drawImage(GameAssets.immortalityImage, x, screenY - wobble, 0);
        } else if (type == 28) {
            // Shows standing frames until clearPrimaryAnim, then death frames shifted right by
            // deathShiftX.
            if (primaryAnim) {
                GameAssets.enemyStandSprite.setFrame(standFrame);
                GameAssets.enemyStandSprite.setPosition(x, screenY);
                GameAssets.enemyStandSprite.paint(graphics);
            } else {
                GameAssets.enemyDeathSprite.setFrame(deathFrame);
                GameAssets.enemyDeathSprite.setPosition(x + deathShiftX, screenY);
                GameAssets.enemyDeathSprite.paint(graphics);
            }
        }
    }

    /**
     * The front part of kind 5 is painted first, before any visibility check and at the screenY
     * from the last draw call. After that, only visible inFront objects repaint their main image,
     * using a newly computed screenY.
     */
    final void drawOverlay(Graphics graphics, int offset) {
        if (isMegaObstacle()) {
            graphics.drawImage(GameAssets.frontObstacleImage, x + frontPartDx, screenY + frontPartDy, 0);
        }

        if (!isVisible()) return;
        if (!inFront) return;
        screenY = y + offset;

        if (type == 1) {
            graphics.drawImage(GameAssets.o1Image, x, screenY, 0);
        } else if (type == 8 || type == 9) {
            GameAssets.coinSprite.setFrame(frame);
            GameAssets.coinSprite.setPosition(x, screenY);
            GameAssets.coinSprite.paint(graphics);
        } else if (type == 2) {
            graphics.drawImage(GameAssets.o2Image, x, screenY, 0);
        } else if (type == 3) {
            graphics.drawImage(GameAssets.o3Image, x, screenY, 0);
        } else if (type == 4) {
            graphics.drawImage(GameAssets.o4Image, x, screenY, 0);
        } else if (type == 5) {
            // While inFront, kind 5 paints its body and then its front part again, so the front
            // part stays above the body.
            graphics.drawImage(GameAssets.megaObstacleImage, x, screenY, 0);
            graphics.drawImage(GameAssets.frontObstacleImage, x + frontPartDx, screenY + frontPartDy, 0);
        } else if (type == 30) {
            graphics.drawImage(GameAssets.immortalityImage, x, screenY - wobble, 0);
        } else if (type == 31) {
            graphics.drawImage(GameAssets.heartImage, x, screenY - wobble, 0);
        } else if (type == 32) {
            GameAssets.doubleCoinSprite.setFrame(frame);
            GameAssets.doubleCoinSprite.setPosition(x, screenY - wobble);
            GameAssets.doubleCoinSprite.paint(graphics);
        } else if (type == 28) {
            if (primaryAnim) {
                GameAssets.enemyStandSprite.setFrame(standFrame);
                GameAssets.enemyStandSprite.setPosition(x, screenY);
                GameAssets.enemyStandSprite.paint(graphics);
            } else {
                GameAssets.enemyDeathSprite.setFrame(deathFrame);
                GameAssets.enemyDeathSprite.setPosition(x + deathShiftX, screenY);
                GameAssets.enemyDeathSprite.paint(graphics);
            }
        }
    }

    /**
     * scrollDx is in 1/256 pixel. The retirement test runs before moving, so it uses the x from
     * the previous tick and the object is retired on the tick after it leaves.
     */
    final void update(int scrollDx, int dt) {
        // The pit lives until it is one coin width past the edge, and kind 5 until four times its
        // width has gone; the rest stop at x + width <= 0, so width 50 at x -50 is retired.
        if (type == 40) {
            if (x + width + GameAssets.coinWidth <= 0) {
                alive = false;
                return;
            }
        } else if (type == 5) {
            if (x + (width << 2) <= 0) { alive = false; return; }
        } else {
            if (x + width <= 0) {
                alive = false;
                return;
            }
        }

        // With scrollDx 640 the object moves 2.5 pixels: xFixed 76800 becomes 76160, and x becomes
        // 297 because the shift drops the half pixel.
        xFixed -= scrollDx;

        // The arithmetic shift floors, so negative positions round down: an xFixed of -1 gives x
        // -1.
        x = xFixed >> 8;

        // Keeps the hit box at its fixed offset from the new x; hitY does not change.
        hitX = x + hitOffsetX;

        // Subtracting the period keeps the leftover dt, so the toggle rate does not drift.
        if ((flipTimer += dt) > 250) {
            flipTimer -= 250;
            flipped = !flipped;
        }

        if ((wobbleTimer += dt) > 45) {
            wobbleTimer -= 45;
            wobble += wobbleStep;
            // Once wobble reaches 6 the step turns negative, so the next step gives 5. The result
            // is a triangle wave from -6 to 6 lasting 24 steps.
            if (wobble >= 6)  wobbleStep = -wobbleStep;
            if (wobble <= -6) wobbleStep = -wobbleStep;
        }

        // frameTimer resets to zero and drops any excess dt, so a frame advances at most once per
        // update; frame 6 wraps to 0.
        if (type == 8 || type == 9 || type ==32) {
            frameTimer += dt;
            if (frameTimer >= 90) {
                if (++frame > 5) frame = 0;
                frameTimer = 0;
            }
        }

        // Standing frames keep cycling after clearPrimaryAnim, but they are painted only while
        // primaryAnim holds.
        if (type == 28) {
            standFrameTimer += dt;
            if (standFrameTimer >= 130) {
                if (++standFrame > 3) standFrame = 0;
                standFrameTimer = 0;
            }
        }

        if (!primaryAnim && type == 28) {
            deathFrameTimer += dt;
            // Only frames 0 to 2 are reached, because the deathFrame <= 1 check stops the advance
            // at 2, where deathShiftX totals 10.
            if (deathFrameTimer >= 150 && deathFrame <= 1) {
                deathFrame++;
                deathShiftX += 5;
                deathFrameTimer = 0;
            }
        }

        // The object stays in front while the runner x is left of its first tenth; with x 200 and
        // width 50 the cut is 205, so a runner at playerX 100 is drawn behind it.
        inFront = canBeInFront() && (playerX < (x + (width / 10)));

        // Sliding, read from GameScreen each tick, puts kinds 2, 3 and 5 in front whatever their
        // position.
        if ((type == 3 || type == 2 || type ==5)&& GameScreen.isSliding()) {
            inFront = true;
        }
        // A kind 28 still in its standing state that sits above the rails-and-run level is always
        // in front.
        if(type==28 && y<DisplayConfig.height-GameAssets.railsHeight-5 * GameAssets.runHeight / 3&&primaryAnim)
        inFront=true;
    }

    /**
     * Kind 8 stays visible while it is up to one extra coin width past the left edge, and kind 5
     * until four widths are past it.
     */
    private boolean isVisible() {
        if (type == 8) {
            return x < DisplayConfig.width && x + width+GameAssets.coinWidth> 0 && alive;
        }
        if (type == 5) {
            return x < DisplayConfig.width && x + (width << 2) > 0 && alive;
        }
        return x < DisplayConfig.width && x + width > 0 && alive;
    }

    final int getX() { return x; }
    final int getY() { return y; }
    final int getWidth() { return width; }
    final boolean isAlive() { return alive; }

    /**
     * Retires the object at once so that the next reset call can reuse it.
     */
    final void kill() { alive = false; }

    /**
     * Switches kind 28 to its death frames, starting from the deathFrame left by reset.
     */
    public final void clearPrimaryAnim() {
        primaryAnim = false;
    }

    public final boolean isPrimaryAnim() {
        return primaryAnim;
    }

    /**
     * Returns true if any of four rules match. For anchored kinds the runner span starts at
     * centerX instead of centerX - halfW, so only its right half counts. A dead object never
     * collides.
     */
    final boolean collidesWith(int centerX, int centerY, int halfW, int halfH) {
        collided = false;

        if (!alive) return collided;

        if (isAnchored()) {
            leftEdge = centerX;
            rightEdge = centerX + halfW;
        } else {
            leftEdge = centerX - halfW;
            rightEdge = centerX + halfW;
        }

        // General rule: horizontal overlap with touching edges counted, and strict vertical
        // overlap. Example: a box 10 wide at hitX 100 and 20 tall at hitY 50, and a runner at
        // centerX 95, halfW 5, centerY 40, halfH 15. The right edge is 100, which touches hitX,
        // and 55 > 50 and 25 < 70, so it hits.
        if (rightEdge >= hitX && leftEdge <= hitX + hitWidth&& centerY + halfH > hitY && centerY - halfH < hitY + hitHeight)
            collided = true;
        // For the pit the vertical test has no upper bound: any runner whose bottom reaches hitY
        // counts once it is over the strip.
        if(rightEdge >= hitX && leftEdge <= hitX + hitWidth&& centerY + halfH >= hitY &&type==40)
            collided = true;
        // While sliding, horizontal overlap alone is enough for the pit.
        if(GameScreen.isSliding() && type==40 && rightEdge >= hitX && leftEdge <= hitX + hitWidth)
            collided = true;
        // Kind 28 compares the runner's center, not its top, with the bottom of the box, and
        // counts a runner bottom exactly at hitY.
        if(type==28 && rightEdge >= hitX && leftEdge <= hitX + hitWidth&&centerY + halfH >= hitY&&centerY  < hitY + hitHeight)
            collided = true;
        return collided;
    }

    final boolean isImmortality() {
        return type == 30;
    }

    final boolean isHeart() {
        return type == 31;
    }

    final boolean isDoubleCoin() {
        return type == 32;
    }

    /**
     * True for kinds 30, 31 and 32, the same set that wobbles when painted.
     */
    final boolean isPowerUp() {
        return type == 30 || type == 31 || type == 32;
    }

    /**
     * Checks horizontal overlap only, with strict inequalities so touching edges do not count. It
     * uses the same anchored span rule as collidesWith and does not check alive.
     */
    final boolean overlapsRange(int centerX, int halfW) {
        if (isAnchored()) {
            leftEdge = centerX;
            rightEdge = centerX + halfW;
        } else {
            leftEdge = centerX - halfW;
            rightEdge = centerX + halfW;
        }

        return rightEdge > hitX && leftEdge < hitX + hitWidth;
    }

    /**
     * Applies only to kinds 1, 2, 3 and 28. Horizontally it uses x rather than hitX, with hitWidth
     * as the span, and a runner span centered on centerX even for anchored kinds. centerY must lie
     * above y and below a level derived from railsHeight, floor2Height and runHeight.
     */
    final boolean isStepHit(int centerX,int centerY, int halfW) {
        if(type!=1&&type!=2&&type!=3&&type!=28)return false;

        leftEdge=centerX-halfW;

        rightEdge=centerX+halfW;
        if(rightEdge>x&&leftEdge<x + hitWidth){
            if(centerY<y&&centerY>DisplayConfig.height-3*GameAssets.railsHeight/4 -GameAssets.floor2Height-GameAssets.runHeight){
                        return true;}
        }
        return false;
     }

     /**
      * Applies only to kind 4: true when the runner overlaps x to x + hitWidth and its center is
      * above y.
      */
     final boolean collidesWithFlatTop(int centerX, int centerY, int halfW) {
        if(!isHangingObstacle())return false;

        leftEdge=centerX-halfW;

        rightEdge=centerX+halfW;
        if(rightEdge>x&&leftEdge<x + hitWidth){
            if(centerY <y  ){
                        return true;}
        }
        return false;
     }

  /**
   * Applies only to kinds 70 to 72, with the same horizontal test as isStepHit. The run level L =
   * screen height - railsHeight - runHeight must fall strictly between centerY and centerY +
   * runHeight; with screen 320, rails 20 and run 40, L is 260, so centerY 230 passes and 260 does
   * not.
   */
  final boolean collidesWithFloatingTop(int centerX, int centerY, int halfW) {
        if(!isFloating())return false;

        leftEdge=centerX-halfW;

        rightEdge=centerX+halfW;
        if(rightEdge>x&&leftEdge<x + hitWidth){
            if(centerY <DisplayConfig.height-GameAssets.railsHeight - GameAssets.runHeight    && centerY +GameAssets.runHeight >DisplayConfig.height-GameAssets.railsHeight - GameAssets.runHeight){
                        return true;}
        }
        return false;
     }

    /**
     * Pickups report the ground line passed to reset; other kinds report the top of their hit box.
     */
    final int getGroundY() {
        return isPickup() ? groundLineY : hitY;
    }

    private boolean isMegaObstacle() {
        return type == 5;
    }

    /**
     * Kinds whose runner span in collidesWith and overlapsRange starts at centerX.
     */
    private boolean isAnchored() {
        return type == 40 || type == 28 || type == 5 || type == 1 || type == 2
                || type == 3 || type == 22 || type == 23 || type == 24 || type == 7;
    }

    /**
     * Kind 4 and every pickup never go in front; other kinds may, subject to the runner test in
     * update.
     */
    private boolean canBeInFront() {
        if (isHangingObstacle()) return false;
        if (isPickup())     return false;
        return true;
    }
final boolean isLandingSpot() {
        return type ==10||type ==11||type ==12||type ==13||type ==14||type ==15||type ==16||type ==17||type ==18||type ==19;
    }
    /**
     * These kinds never go in front and take groundLineY in getGroundY.
     */
    final boolean isPickup() {
        return type == 8 || type == 9 || type == 30 || type == 50 || type == 32|| type==31;
    }

    final int getType() { return type; }

    private boolean isHangingObstacle()  { return type == 4; }

/**
 * Kinds that collidesWithFloatingTop tests.
 */
final boolean isFloating() {
        return type == 72 || type == 71 || type == 70;
     }
final boolean isSolid() {
        return type == 6 ||type == 7 ||type == 5 ||  type == 2 || type == 3 || type == 22 || type == 23 || type == 24;
    }

      final boolean isCeiling() {
        return type == 6;
    }

  final boolean isPassable() {
        return type == 40 || type == 1 ||  type == 2 || type == 5 || type == 3 || type==20 || type == 22 || type == 23 || type == 24;
    }
final boolean isSpecial() {
        return type == 4 || type == 0 ||  type == 1 ||  type == 2||  type == 3 ;
    }
}
