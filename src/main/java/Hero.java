/*
 * Drives the player sprite one game tick at a time. update() first lets handleInput() turn key
 * presses and releases into a new state and new motion values, except when game.mode is 18. It
 * then runs the physics and animation for that state, recenters the camera and resolves
 * spriteIndex from spriteBase and frame through frameBase. draw() uses spriteIndex to cut a region
 * from one of the static images and to shift it by the table for the current facing, so
 * loadImages() has to fill images before anything is drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Player character with state machine: standing, running, jumping, falling,
 * ledge hanging, pole moves, crouching, roaring and dying. Uses sprite frame
 * tables for animation.
 */
public final class Hero {

    /**
     * Parent screen. The hero reads ledgeX, ledgeY and mode from it and writes its camera, drag
     * and jitter fields.
     */
    private GameScreen game;

    /**
     * Anchor position of the hero; draw() adds the per-frame offset from offsetsRight or
     * offsetsLeft to it.
     */
    public int posX;
    public int posY;
    /**
     * Given to the constructor; used for the camera when facing 1 and for the final shift when a
     * ledge climb (state 16) ends.
     */
    public int offsetX;
    public int offsetY;
    // The hero's box, from its standing frame.
    public int width;
    public int height;
    // Set by a bullet or the boss; GameScreen counts it and clears it when the flash ends.
    public boolean hit;
    // Vertical move over the last tick, measured by GameScreen.
    public int velY;

    /**
     * Either 1 or -1. It multiplies every horizontal move and picks the transform; draw() treats
     * any value other than 1 as left.
     */
    public byte facing = 1;
    /**
     * Frame within the current animation. Jumps set it to -1 so that the first increment lands on
     * 0.
     */
    public byte frame;
    /**
     * Tick counter that slows some animations; in state 9 it holds the rotation index instead.
     */
    public byte frameTimer;
    /**
     * Row into regionData (four entries per frame) and into the offset tables (two entries per
     * frame), recomputed at the end of every update().
     */
    public byte spriteIndex;
    /**
     * Horizontal pixels per tick while jumping, falling or rolling, always applied as speed *
     * facing.
     */
    public byte speed;
    /**
     * Rise steps already taken in the current jump or roll; each step lifts the hero 12 pixels.
     */
    public int stepCount;
    /**
     * Rise steps allowed before atApex is set. Jumps from the ground start at 5 and jumps from a
     * hang start at 2.
     */
    public int stepLimit;
    /**
     * Set once stepCount reaches stepLimit; on the next tick, state 2 or 9 turns into falling.
     */
    public boolean atApex;
    /**
     * Index into frameBase that selects the animation group.
     */
    public byte spriteBase = 0;
    /**
     * Set from outside the class; update() counts it down over 16 ticks, and draw() skips odd
     * ticks so the hero blinks.
     */
    public boolean flashing = false;
    private byte flashTimer = 0;
    /**
     * When set during a fall, the hero uses the die sheet and drops 12 pixels per tick until
     * landing, where it switches to state 5.
     */
    public boolean rolling;
    public byte state = 0;
    /**
     * Which sheet in images the current frame is cut from.
     */
    public byte imageIndex;
    private byte transform;
    /**
     * Static, so every Hero shares the sheets loaded by loadImages().
     */
    public static Image[] images;

    /**
     * State 9 steps through the rotations of row 0; row 1, the mirrored ones, is not read here.
     */
    public byte[][] transforms = {
        {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90},
        {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180,
            Sprite.TRANS_MIRROR_ROT270}};

    /**
     * Four entries per frame: source x, y, width and height inside the sheet chosen by imageIndex,
     * read by draw() at spriteIndex * 4.
     */
    public short[] regionData;
    /**
     * Two entries per frame, the x and y added to posX and posY when facing is 1; offsetsLeft
     * holds the same pairs for the mirrored drawing.
     */
    private byte[] offsetsRight;
    private byte[] offsetsLeft;
    /**
     * First spriteIndex of each spriteBase group; the frames of one animation follow it one after
     * another.
     */
    public byte[] frameBase;

    // States include: 0=stand, 1=run, 2=jump, 5=die, 6=fall, 10=roar,
    // 11/12=crouch; the others cover ledge hanging and pole moves.

    public Hero(int x, int y, int offX, int offY, int dir, GameScreen parent) {
        regionData = new short[] {
             0,  2, 43, 33,    43, 0, 41, 35,   84,  8, 50, 27,   134, 5, 52, 30,
           186,  0, 60, 35,   246,10, 60, 25,   306,  8, 56, 27,   362, 8, 51, 27,
           413,  0, 42, 47,     0,31, 48, 37,    48,  5, 37, 63,    85, 6, 36, 62,
           121, 31, 50, 37,   171,11, 47, 57,   218,  6, 43, 62,   261, 0, 40, 68,
           301, 16, 33, 52,   334,36, 39, 32,     0, 26, 43, 54,    43,21, 43, 59,
            86,  4, 30, 76,   116, 0, 29, 80,   145,  6, 32, 74,   177,23, 38, 57,
           215, 33, 43, 47,   258,46, 48, 34,     0,  0, 63, 41,    63, 0, 50, 58,
           113,  0, 40, 61,     0, 2, 52, 35,    52,  0, 34, 37,    86, 8, 33, 29,
           119,  7, 28, 30,   147, 6, 31, 31,   178,  7, 30, 30,   208, 5, 31, 32,
           239,  5, 48, 32,     0, 8, 52, 36,    52, 12, 51, 32,   103, 4, 58, 40,
           161,  0, 63, 44,   224, 6, 48, 38,    42,  4, 60, 43,    42, 4, 60, 43,
           102, 11, 69, 36,   171,18, 76, 29,     0,  0, 60, 45,    60, 0, 43, 54,
           103,  0, 43, 59,   146, 0, 49, 51,   103,  0, 43, 59,    60, 0, 43, 54,
           195,  0, 31, 31,     0, 8, 52, 36,    52, 12, 51, 32,   103, 4, 58, 40,
           161,  0, 63, 44,   103, 4, 58, 40,    52, 12, 51, 32
        };

        offsetsRight = new byte[] {
             0,  2,  2,  0, -1,  8, -1,  6, -7,  3,-10,  5, -9,  7, -5,  8,
            -8,  4, -3, -5, -1,-28, -2,-32, -5,-31, -2,-38,  0,-36,  5,-37,
             2,-23,  2, -1,-19, -2, -5, -2,  2, -2,  4, -8,  3,-12,  6,-10,
             6,-24, 13,-27,-19,  0, -6,  0,-21,  0,  7,  0,  7,  0, 15,  0,
            11,  0, 16,  0,  0,  0,  0,  0,  0,  0,-10, -3, -9, -1, -4, -6,
            -3,-10,  0, -5, 10,  4, 10,  4,  5, 14,  4, 26,-50,-20,-33,  0,
           -19,  0, -5,  0,-19,  0,-33,  0,  0,-14,-10, -3, -9,  2, -4, -4,
            -3, -8, -4, -4, -9,  2
        };

        offsetsLeft = new byte[] {
             0,  2,  0,  0, -6,  6, -4,  4, -9,  0, -8,  7, -6, 10, -3,  6,
             0,  0, -2, -5,  7,-28,  9,-32, -2,-31, -2,-38,  0,-36, -2,-37,
             8,-23,  2, -1, -4, -2,-18, -2,-13, -2,-12, -8,-10,-12,-26,-10,
           -29,-24,-41,-27, -1,  1,-32,  1, -2,  1,  1,  0, -5,  0, -7,  0,
           -15,  0, -7,  0,  0,  0,  0,  0,  0,  0,-10, -3, -9, -1, -4, -6,
            -3,-10,  0, -5,-25,  4,-25,  4,-33, 14,-34, 26,  8,-20,  8,  0,
            -6,  0,-26,  0, -6,  0,  8,  0,  0,-14,  1,  0,  1,  2,-11, -4,
           -18, -8,-11, -4,  1,  1
        };

        frameBase = new byte[] {
            0, 2, 9, 18, 26, 29, 37, 42, 46, 53
        };

        this.game = parent;
        this.posX = x;
        this.posY = y;
        this.offsetX = offX;
        this.offsetY = offY;
        this.facing = (byte) dir;
        // Width and height come from the region of spriteIndex 0.
        this.width = regionData[2];
        this.height = regionData[3];
    }

    public static void loadImages() {
        // One failed createImage aborts the rest, so the later sheets stay null and the error is
        // only printed.
        try {
            images = new Image[8];
            images[0] = Image.createImage("/h_st_run.png");
            images[1] = Image.createImage("/h_jump.png");
            images[2] = Image.createImage("/h_eg_hang.png");
            images[3] = Image.createImage("/h_die.png");
            images[4] = Image.createImage("/h_poleRoll.png");
            images[5] = Image.createImage("/h_crouch.png");
            images[6] = Image.createImage("/hero_roar.png");
        } catch (Exception e) {
            System.out.println("Error in Hero Image Creation :" + e.toString());
        }
    }

    /**
     * Processes player input based on current state.
     */
    private void handleInput() {
        try {
            // Only states 0, 1, 2, 3, 6, 7, 8 and 11 react to keys; every other state returns
            // unchanged.
            switch (state) {
            case 0:
                // Pressing or holding key 4 or 64 starts running and sets facing. The checks below
                // can still turn this into a jump in the same tick.
                if (GameScreen.wasPressed(4)
                        || GameScreen.isHeld(4)) {
                    state = 1;
                    facing = 1;
                } else if (GameScreen.wasPressed(64)
                        || GameScreen.isHeld(64)) {
                    state = 1;
                    facing = -1;
                }
                // Key 1 jumps in the current facing at speed 12. Keys 128 and 2 jump at speed 18
                // and force facing to -1 and 1. Each jump gets 5 rise steps, so it climbs 5 * 12 =
                // 60 pixels.
                if (GameScreen.wasPressed(1)) {
                    state = 2;
                    frame = -1;
                    stepLimit = 5;
                    stepCount = 0;
                    speed = 12;
                    atApex = false;
                } else if (GameScreen.wasPressed(16)) {
                    state = 12;
                    frame = 0;
                } else if (GameScreen.wasPressed(128)) {
                    state = 2;
                    frame = -1;
                    stepLimit = 5;
                    stepCount = 0;
                    atApex = false;
                    facing = -1;
                    speed = 18;
                } else if (GameScreen.wasPressed(2)) {
                    state = 2;
                    frame = -1;
                    stepLimit = 5;
                    stepCount = 0;
                    atApex = false;
                    facing = 1;
                    speed = 18;
                } else if (GameScreen.wasPressed(256)) {
                    state = 10;
                    frame = 0;
                } else if (!GameScreen.wasPressed(2048)) {
                    return;
                }
                break;
            case 1:
                // Releasing either key stops the run, but the held check just below puts the state
                // back to 1 if the other key is still down.
                if (GameScreen.wasReleased(4)
                        || GameScreen.wasReleased(64)) {
                    state = 0;
                    frame = 0;
                    frameTimer = 0;
                }
                if (GameScreen.isHeld(4)) {
                    state = 1;
                    facing = 1;
                } else if (GameScreen.isHeld(64)) {
                    state = 1;
                    facing = -1;
                }
                if (GameScreen.wasPressed(1)) {
                    state = 2;
                    frame = -1;
                    stepLimit = 5;
                    stepCount = 0;
                    atApex = false;
                    speed = 12;
                } else if (GameScreen.wasPressed(256)) {
                    state = 10;
                    frame = 0;
                }
                break;
            case 2:
                // Holding key 1 adds one step per tick up to 5. A hang jump that starts at 2 can
                // therefore stretch to a 5-step rise if the key is held before atApex is set.
                if (GameScreen.isHeld(1) && stepLimit < 5) {
                    stepLimit++;
                }
                break;
            case 3:
                // While hanging, key 1 either climbs up (state 16, snapped to the ledge) or plays
                // the pull-up (state 4). Key 16 drops into a fall 6 pixels lower. A key away from
                // the wall jumps off with 2 rise steps.
                if (GameScreen.wasPressed(1)) {
                    if (GameScreen.nearLedge) {
                        state = 16;
                        posX = game.ledgeX;
                        posY = game.ledgeY;
                    } else {
                        state = 4;
                        frame = 0;
                    }
                } else if (GameScreen.wasPressed(16)) {
                    state = 6;
                    posY += 6;
                } else if (facing > 0 && (GameScreen.wasPressed(64)
                        || GameScreen.wasPressed(128))) {
                    state = 2;
                    facing = -1;
                    frame = -1;
                    stepLimit = 2;
                    stepCount = 0;
                    speed = 12;
                    atApex = false;
                } else {
                    // Only reached when the hero faces left; key 4 or 2 then jumps right. Anything
                    // else leaves the hang as it is.
                    if (facing >= 0 || (!GameScreen.wasPressed(4)
                            && !GameScreen.wasPressed(2))) {
                        return;
                    }
                    state = 2;
                    facing = 1;
                    frame = -1;
                    stepLimit = 2;
                    stepCount = 0;
                    speed = 12;
                    atApex = false;
                }
                break;
            case 4:
            case 5:
                return;
            case 6:
                // Each tick the fall drift resets to 0 unless a direction key is held, which gives
                // 6 pixels per tick. Near a ledge, the same key grabs it, entering state 3 at the
                // ledge position.
                speed = 0;
                if (GameScreen.isHeld(4)
                        || GameScreen.isHeld(2)) {
                    if (GameScreen.nearLedge) {
                        state = 3;
                        posX = game.ledgeX;
                        posY = game.ledgeY;
                        frame = -1;
                    }
                    facing = 1;
                    speed = 6;
                } else if (GameScreen.isHeld(64)
                        || GameScreen.isHeld(128)) {
                    if (GameScreen.nearLedge) {
                        state = 3;
                        posX = game.ledgeX;
                        posY = game.ledgeY;
                        frame = -1;
                    }
                    facing = -1;
                    speed = 6;
                } else {
                    return;
                }
                break;
            case 7:
                // Keys 1, 4 and 64 move the hero 48 pixels forward and start a short jump at speed
                // 5. Key 16 drops it 6 pixels into a fall.
                if (GameScreen.wasPressed(1)
                        || GameScreen.wasPressed(4)
                        || GameScreen.wasPressed(64)) {
                    speed = 5;
                    if (facing == 1) {
                        posX += 48;
                    } else {
                        posX -= 48;
                    }
                    state = 2;
                    frame = 0;
                    stepLimit = 2;
                    stepCount = 0;
                    atApex = false;
                } else {
                    if (!GameScreen.wasPressed(16)) {
                        return;
                    }
                    state = 6;
                    frame = 0;
                    speed = 0;
                    posY += 6;
                }
                break;
            case 8:
                // Key 4 or 64 starts the state 9 roll: speed 8, 4 rise steps, with frameTimer
                // cleared for the rotation cycle.
                if (GameScreen.wasPressed(4)
                        || GameScreen.wasPressed(64)) {
                    speed = 8;
                    state = 9;
                    frame = -1;
                    stepLimit = 4;
                    stepCount = 0;
                    atApex = false;
                    frameTimer = 0;
                } else {
                    return;
                }
                break;
            case 11:
                // Runs before update()'s switch, so state 11 becomes a stand at the start of the
                // next tick.
                state = 0;
                frame = 0;
                frameTimer = 0;
                break;
            default:
                return;
            }
        } catch (Exception e) {
            // Errors are only printed, and any fields already changed in this call stay changed.
            System.out.println("err in handleInput>>" + e);
        }
    }

    /**
     * Updates hero animation, physics, and state each frame.
     */
    public final void update() {
        try {
            // With mode 18, input is ignored but physics, animation and camera still run.
            if (game.mode != 18) {
                handleInput();
            }

            // Camera tracking
            if (facing == 1) {
                transform = Sprite.TRANS_NONE;
                // Facing right shifts the camera by offsetX; facing left uses the exact half
                // width.
                game.cameraX = (GameScreen.screenWidth >> 1) - offsetX;
                if (GameScreen.viewMode != 4) {
                    game.cameraY = GameScreen.screenHeight >> 1;
                }
            } else {
                // Left-facing frames are the right-facing art flipped.
                transform = Sprite.TRANS_MIRROR;
                game.cameraX = GameScreen.screenWidth >> 1;
                if (GameScreen.viewMode != 4) {
                    game.cameraY = GameScreen.screenHeight >> 1;
                }
            }

            switch (state) {
            case 0:
                // With the pre-increment, frameTimer reaches 4 on every fourth tick, so the idle
                // frame toggles between 0 and 1 once every 4 ticks.
                speed = 0;
                spriteBase = 0;
                if (++frameTimer > 3) {
                    frame = (byte) (frame + 1);
                    frameTimer = 0;
                }
                imageIndex = 0;
                if (frame > 1) frame = 0;
                // Stand, run and crouch all change into a fall with a jump frame as soon as the
                // ground is lost.
                if (!GameScreen.onGround) {
                    imageIndex = 1;
                    frame = 3;
                    state = 6;
                    spriteBase = 2;
                }
                break;
            case 1:
                spriteBase = 1;
                // The run cycles frames 0 to 5, one per tick, moving 10 pixels each tick.
                frame = (byte) (frame + 1);
                imageIndex = 0;
                if (frame > 5) frame = 0;
                posX += 10 * facing;
                if (!GameScreen.onGround) {
                    imageIndex = 1;
                    frame = 3;
                    state = 6;
                    spriteBase = 2;
                }
                break;
            case 2:
                spriteBase = 2;
                imageIndex = 1;
                // Example: with stepLimit 5, the hero rises 12 pixels on each of 5 ticks, and
                // atApex is set on the fifth. The sixth tick shows frame 3, drops 6 pixels and
                // switches to falling.
                posX += speed * facing;
                if (atApex) {
                    frame = 3;
                    state = 6;
                    posY += 6;
                } else if (stepCount < stepLimit) {
                    if (frame < 1) frame = (byte) (frame + 1);
                    posY -= 12;
                    stepCount++;
                    if (stepCount >= stepLimit) {
                        atApex = true;
                    }
                }
                break;
            case 3:
                spriteBase = 3;
                imageIndex = 2;
                break;
            case 4:
                spriteBase = 3;
                imageIndex = 2;
                // handleInput sets frame 0, so the increments give 1, 2, 3, 4. On the fourth tick
                // the pull-up ends as a fall placed 48 pixels higher.
                frame = (byte) (frame + 1);
                if (frame == 4) {
                    state = 6;
                    posY -= 48;
                }
                break;
            case 5:
                imageIndex = 3;
                spriteBase = 7;
                // The death frame advances every second tick. Once past 3 and on the ground, it
                // holds at 3 and sets mode 9 and the drag values again on every tick.
                if (frameTimer < 1) {
                    frameTimer++;
                } else {
                    frame = (byte) (frame + 1);
                    frameTimer = 0;
                }
                if (frame > 3 && GameScreen.onGround) {
                    frame = 3;
                    game.mode = 9;
                    game.dragX = 0;
                    game.dragY = 48;
                }
                break;
            case 6:
                if (rolling) {
                    imageIndex = 3;
                    spriteBase = 7;
                    frame = 0;
                    posY += 12;
                    if (GameScreen.onGround) {
                        state = 5;
                    }
                } else {
                    spriteBase = 2;
                    // A landing first shows frame 5 of the run group while frameTimer counts. When
                    // frameTimer reaches 3, the hero returns to a full stand, so a landing lasts
                    // about three ground ticks.
                    if (GameScreen.onGround) {
                        frameTimer++;
                        if (frame == 5 && frameTimer >= 3) {
                            atApex = false;
                            speed = 0;
                            state = 0;
                            frame = 0;
                            spriteBase = 0;
                            imageIndex = 0;
                            frameTimer = 0;
                        } else {
                            imageIndex = 0;
                            spriteBase = 1;
                            frame = 5;
                            System.out.println("in hereeee");
                        }
                    } else {
                        // In the air the hero drifts speed * facing, drops 12 pixels per tick, and
                        // frame climbs to 6 and stays there.
                        posX += speed * facing;
                        frameTimer = 0;
                        spriteBase = 2;
                        imageIndex = 1;
                        if (frame < 6) frame = (byte) (frame + 1);
                        else frame = 6;
                        posY += 12;
                    }
                }
                break;
            case 7:
                spriteBase = 4;
                imageIndex = 5;
                break;
            case 8:
                spriteBase = 8;
                imageIndex = 4;
                // The pole frames cycle 0 to 5 every tick; frameTimer keeps counting until state 9
                // resets it.
                frame = (byte) (frame + 1);
                if (frame > 5) frame = 0;
                frameTimer = (byte) (frameTimer + 1);
                break;
            case 9:
                spriteBase = 8;
                imageIndex = 4;
                frame = 6;
                // frameTimer cycles 3, 2, 1, and an initial 0 also becomes 3. This picks the 90,
                // 180 and 270 degree rotations from transforms[0] and overwrites the mirror
                // transform set above.
                if (frameTimer > 1) {
                    frameTimer = (byte) (frameTimer - 1);
                } else {
                    frameTimer = 3;
                }
                transform = transforms[0][frameTimer];
                // Same rise rule as state 2, but the fall starts without resetting frame, and the
                // fall branch then keeps it at 6.
                posX += speed * facing;
                if (atApex) {
                    state = 6;
                    posY += 6;
                } else if (stepCount < stepLimit) {
                    posY -= 12;
                    stepCount++;
                    if (stepCount >= stepLimit) {
                        atApex = true;
                    }
                }
                break;
            case 10:
                imageIndex = 6;
                spriteBase = 9;
                // handleInput sets frame 0, so the roar shows frames 1 to 4. On the tick frame
                // reaches 5, the hero is already back to the standing sheet at frame 0.
                frame = (byte) (frame + 1);
                if (frame >= 5) {
                    state = 0;
                    imageIndex = 0;
                    spriteBase = 0;
                    frame = 0;
                }
                System.out.println("ROAR  frame         >>" + frame);
                break;
            case 11:
                imageIndex = 5;
                spriteBase = 5;
                frame = 7;
                if (!GameScreen.onGround) {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    spriteBase = 2;
                }
                break;
            case 12:
                imageIndex = 5;
                spriteBase = 5;
                // The crouch slides 10 pixels per tick for frames 1 to 6. At 7 it moves to state
                // 11 with frame 0, which the next handleInput turns into a stand.
                frame = (byte) (frame + 1);
                if (frame >= 7) {
                    state = 11;
                    frame = 0;
                } else {
                    posX += 10 * facing;
                }
                if (!GameScreen.onGround) {
                    imageIndex = 1;
                    frame = 2;
                    state = 6;
                    spriteBase = 2;
                }
                break;
            case 16:
                spriteBase = 3;
                imageIndex = 2;
                frame = (byte) (frame + 1);
                // The climb advances one frame per tick. After frame 6 the hero stands, lifted by
                // offsetY and moved 24 pixels forward when facing right, or offsetX pixels to the
                // left otherwise.
                if (frame > 6) {
                    state = 0;
                    frame = 0;
                    spriteBase = 0;
                    imageIndex = 0;
                    frameTimer = 0;
                    posY -= offsetY;
                    if (facing == 1) {
                        posX += 24 * facing;
                    } else {
                        posX += offsetX * facing;
                        System.out.println(posX + " " + frame + " " + posY);
                    }
                }
                break;
            case 17:
                spriteBase = 3;
                imageIndex = 2;
                // The hero is pinned to the ledge every tick while frame counts down; it hangs
                // (state 3) once frame drops below 6.
                posX = game.ledgeX;
                posY = game.ledgeY;
                frame = (byte) (frame - 1);
                if (frame < 6) {
                    state = 3;
                }
                break;
            }

            // Sprite frame lookup
            spriteIndex = (byte) (frameBase[spriteBase] + frame);

            if (flashing) {
                // The 12-pixel jitter is applied only on the first flash tick. flashTimer then
                // runs 1 to 16 and the flash ends when it passes 15.
                if (flashTimer == 0) {
                    game.jitterY -= 12;
                }
                flashTimer++;
                if (flashTimer > 15) {
                    flashing = false;
                    flashTimer = 0;
                }
            }
        } catch (Exception e) {
            System.out.println("err in hero update>>" + state + " " + e);
        }
    }

    /**
     * Renders hero with current frame.
     */
    public final void draw(Graphics g) {
        try {
            // Odd flash ticks are skipped to make the blink; a dying hero is always drawn.
            // flashTimer is 0 outside a flash, so normal drawing is unaffected.
            if (flashTimer % 2 == 0 || state == 5) {
                // Example: spriteIndex 5 reads regionData[20] to [23] and offset entries 10 and
                // 11. Anchor 0 places the region by its top-left corner.
                g.drawRegion(images[imageIndex],
                        regionData[spriteIndex * 4],
                        regionData[spriteIndex * 4 + 1],
                        regionData[spriteIndex * 4 + 2],
                        regionData[spriteIndex * 4 + 3],
                        transform,
                        posX + (facing == 1
                                ? offsetsRight[spriteIndex * 2]
                                : offsetsLeft[spriteIndex * 2]),
                        posY + (facing == 1
                                ? offsetsRight[spriteIndex * 2 + 1]
                                : offsetsLeft[spriteIndex * 2 + 1]),
                        0);
            }
        } catch (Exception e) {
            System.out.println("err in hero draw>>" + e + "" + state);
        }
    }
}
