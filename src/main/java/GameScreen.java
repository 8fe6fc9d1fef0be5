/*
 * Runs the game on a canvas in fixed ticks. A level resource is read into a char grid of 24-pixel
 * tiles, and its marker cells become the hero, moving platforms, logs and a boss. Each tick turns
 * the key events gathered since the last tick into pressed and released bits. It then steps the
 * Hero, pushes its box out of solid tiles, and checks ledges, poles, bars, trick blocks, the exit
 * and turrets before drawing. Drawing also runs the elements and the boss. Screen size, view
 * origin, key bits and the contact flags are static, so they can be read without a GameScreen
 * reference. loadLevel must run before the first tick, because it creates grid and player.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas that runs the game: reads the keys, loads a level from /l0 to /l4 into the tile
 * grid, moves the hero through the map and draws map, elements, boss and hero each tick.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int viewMode;
    public static int gID;
    public static boolean onGround;
    public static boolean collided;
    public static boolean nearLedge;
    public static boolean soundEnabled;
    public static Image sparkSheet;
    public static Image effectSheet;
    public static Image spriteSheet;

    // Key bits: down now, and pressed or released since the previous tick.
    private static int held, pressed, released, downSince, upSince;
    // Map point drawn at the screen's top left corner, for inBounds.
    private static int viewX, viewY;
    /**
     * One generator shared by every random call.
     */
    private static Random rand = new Random();

    public Hero player;
    public Boss boss;
    public SoundManager sound;
    public char[][] grid;
    /**
     * Live elements. draw runs each of them once per tick and drops those that set remove.
     */
    private Vector elements = new Vector();
    /**
     * Elements waiting to join elements once the current draw pass over it is done, so the pass
     * does not see them mid-iteration.
     */
    private Vector queued = new Vector();

    /**
     * 18 is the level-complete countdown and 9 restarts the current level at the next tick.
     * loadLevel sets it back to 0.
     */
    public int mode;
    /**
     * tick sets this to 10 when the hero touches an exit tile, and the next tick consumes it.
     */
    public int nextState;
    /**
     * Offset of the hero from the view's top left, so the hero is drawn at screen point cameraX,
     * cameraY + jitterY.
     */
    public int cameraX, cameraY;
    /**
     * A negative value shifts the view. draw raises it by 3 per tick until it is no longer
     * negative, so -9 settles after three ticks.
     */
    public int jitterY;
    public int dragX, dragY;
    // The hero's position hanging at the ledge that nearLedge found.
    public int ledgeX, ledgeY;
    /**
     * Hit points, drawn as red squares in the corner; loadLevel resets them to 3.
     */
    public int energy;
    public int spriteIndex;
    /**
     * Tick counter; turrets fire on every 25th tick.
     */
    public int ticks;
    /**
     * Ticks left in the level-complete countdown.
     */
    private int pause;
    /**
     * Column of the last pole or bar caught, or -1. It stops the hero re-catching the one it just
     * left until it stands on ground again.
     */
    private int clungCol = -1;
    /**
     * True once the current hit has been charged, so a hit is counted only on the pass that sets
     * this.
     */
    private boolean hurt;

    // Six frames of the hit effect: x, y, w, h in effectSheet, then two unread.
    public int[] effectFrames = {
        0, 0, 16, 16, 0, 0,   16, 0, 16, 16, 0, 0,   32, 0, 16, 16, 0, 0,
        48, 0, 16, 16, 0, 0,  64, 0, 16, 16, 0, 0,   80, 0, 16, 16, 0, 0
    };

    // Four numbers a rect in spriteSheet: 3-7 falling trick block, 8 platform base, 9 log.
    public int[] spriteRects = {
        0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,
        0, 0, 24, 24,   24, 0, 24, 24,   48, 0, 24, 24,   72, 0, 24, 24,   96, 0, 24, 24,
        0, 24, 24, 8,   0, 40, 48, 24
    };

    public GameScreen() {
        // false leaves key events unsuppressed, so keyPressed and keyReleased still receive them.
        super(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // A failed load is only printed, and the sheet that failed plus any after it stay unset.
        try {
            sparkSheet = Image.createImage("/spark.png");
            effectSheet = Image.createImage("/effect.png");
            spriteSheet = Image.createImage("/sprites.png");
        } catch (Exception e) {
            System.out.println("err in GameScreen images " + e);
        }
        Hero.loadImages();
        sound = new SoundManager(this);
        sound.queueMenuMusic();
        // Level 0 loads here so that grid and player exist before run calls tick.
        loadLevel(0);
    }

    /**
     * Reads level id into grid, places the hero at H and makes the platforms, logs and boss the
     * level holds.
     */
    public void loadLevel(int id) {
        try {
            gID = id;
            // A missing resource reads as no bytes, which gives an empty grid and a hero at 0, 0.
            String text = new String(readBytes("/l" + id));
            Vector rows = new Vector();
            int start = 0;
            // Running i up to the length also takes a last line with no newline. Lines are trimmed
            // and blank ones dropped, so rows can differ in length.
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    String line = text.substring(start, i).trim();
                    if (line.length() > 0) rows.addElement(line.toCharArray());
                    start = i + 1;
                }
            }
            grid = new char[rows.size()][];
            rows.copyInto(grid);
            // Elements and the boss of the previous level are discarded before the new markers are
            // read.
            elements.removeAllElements();
            queued.removeAllElements();
            boss = null;
            // A new Hero each load, so any reference to the old one goes stale.
            player = new Hero(0, 0, 24, 24, 1, this);
            for (int r = 0; r < grid.length; r++) {
                for (int c = 0; c < grid[r].length; c++) {
                    switch (grid[r][c]) {
                    case 'H':
                        player.posX = c * 24;
                        // Puts the hero's bottom edge on the bottom of the marker cell; for row 3,
                        // posY = 96 - height.
                        player.posY = (r + 1) * 24 - player.height;
                        break;
                    case 'P':
                        // A platform starts one column to the right of its P marker.
                        addElement(new GameElement(c * 24 + 24, r * 24, 24, 24, 0, 2, false, 3, c, r, this));
                        break;
                    case 'L':
                        addElement(new GameElement(c * 24, r * 24, 48, 24, 3, 0, false, 2, c, r, this));
                        break;
                    case '0':
                    case '1':
                        // The digit picks the boss kind, and its 48-pixel box stands on the bottom
                        // of the marker cell.
                        boss = new Boss(c * 24, (r + 1) * 24 - 48, 48, 48, -1, 0, grid[r][c] - '0', this);
                        break;
                    default:
                        // Any other char stays in the grid as a tile. Only the handled markers are
                        // replaced by '.' below.
                        continue;
                    }
                    grid[r][c] = '.';
                }
            }
            energy = 3;
            mode = 0;
            nextState = 0;
            jitterY = 0;
            hurt = false;
            collided = onGround = nearLedge = false;
        } catch (Exception e) {
            System.out.println("err in loadLevel " + e);
        }
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            tick();
            try {
                // Aims for an 80 ms tick but sleeps at least 10 ms: a 30 ms tick sleeps 50, and a
                // 75 ms tick sleeps 10.
                Thread.sleep(Math.max(10, 80 - (System.currentTimeMillis() - start)));
            } catch (Exception e) {
                System.out.println("err in run " + e);
            }
        }
    }

    /**
     * One step of the game: keys, hero, tiles, ledges, poles and bars, trick blocks, exit,
     * turrets, then drawing, which also moves the elements and the boss.
     */
    public void tick() {
        try {
            // Takes the edges gathered since the last tick and clears them, so one press reads as
            // wasPressed for exactly one tick.
            pressed = downSince;
            released = upSince;
            downSince = upSince = 0;
            ticks++;
            if (mode == 9) loadLevel(gID);
            if (nextState == 10) {
                nextState = 0;
                mode = 18;
                pause = 12;
                sound.queueLevelUp();
            }
            // The pause reaches 11 on the tick that starts it and falls below 0 twelve ticks
            // later. The next level then loads, wrapping from 4 back to 0.
            if (mode == 18 && --pause < 0) loadLevel(gID < 4 ? gID + 1 : 0);

            Hero p = player;
            // Down at a ledge's edge, facing the drop, climbs down into the hang.
            if (mode != 18 && p.state == 0 && wasPressed(16)) {
                // row is the tile row under the feet, and col the column of the leading edge. If
                // that column has no floor, col steps back one toward the body, so col ends on the
                // last floor tile.
                int row = (p.posY + p.height) / 24;
                int col = (p.facing > 0 ? p.posX + p.width - 1 : p.posX) / 24;
                if (!solid(row, col)) col -= p.facing;
                // The column beyond must be open and col must be a ledge for a hero facing back.
                // ledge also leaves the hang position in ledgeX and ledgeY. For a 24-wide hero at
                // posX 320 facing right, col is 14 and ledgeX becomes 360.
                if (!solid(row, col + p.facing) && ledge(col, row, -p.facing)) {
                    p.facing = (byte) -p.facing;
                    p.state = 17;
                    p.frame = 7;
                }
            }

            int oldX = p.posX;
            int oldY = p.posY;
            p.update();
            // The x move is tested alone first. A right move into a wall sets the right edge at
            // the wall's left: a 24-wide hero reaching 130 ends at 120. A left move goes to the
            // right side of the tile column.
            if (hits(p.posX, p.posY)) {
                if (p.posX != oldX && hits(p.posX, oldY)) {
                    p.posX = p.posX > oldX ? (p.posX + p.width - 1) / 24 * 24 - p.width : (p.posX / 24 + 1) * 24;
                }
                // If the box still overlaps, y snaps below a ceiling when moving up, or onto the
                // floor tile otherwise.
                if (hits(p.posX, p.posY)) {
                    p.posY = p.posY < oldY ? (p.posY / 24 + 1) * 24 : (p.posY + p.height - 1) / 24 * 24 - p.height;
                }
            }
            // velY becomes the displacement left after clipping, so a landing or a bumped head
            // zeroes it.
            p.velY = p.posY - oldY;

            // A hit flashes the hero and costs one unit of energy; the third knocks it out. The
            // hit is cleared when the flash ends.
            if (p.hit && !p.flashing && !p.rolling) {
                // The first pass charges the hit. The pass after the flash ends flips hurt back
                // and clears hit, so one hit costs exactly one unit.
                hurt = !hurt;
                if (!hurt) p.hit = false;
                else if (--energy > 0) p.flashing = true;
                else {
                    p.rolling = true;
                    p.state = 6;
                }
            }

            // A solid tile one pixel below the box means standing, and standing frees poles and
            // bars to be caught again.
            collided = hits(p.posX, p.posY + 1);
            if (collided) clungCol = -1;
            // Probes for a ledge 12 pixels past the leading edge and 12 below the head.
            nearLedge = ledge((p.facing > 0 ? p.posX + p.width + 12 : p.posX - 12) / 24, (p.posY + 12) / 24, p.facing);

            // A hero in the air catches a pole at its middle or a bar at its hands.
            int col = (p.posX + (p.width >> 1)) / 24;
            if ((p.state == 2 || p.state == 6) && !p.rolling && col != clungCol) {
                if (cell((p.posY + (p.height >> 1)) / 24, col) == '|') {
                    p.state = 7;
                    // Puts the hero's leading side on the pole's centre line: its right edge when
                    // facing right, its left edge when facing left.
                    p.posX = col * 24 + 12 - (p.facing > 0 ? p.width : 0);
                    p.frame = 0;
                    clungCol = col;
                } else if (cell(p.posY / 24, col) == '=') {
                    p.state = 8;
                    // Centres the hero on the bar and sets its top to the bar row's middle, where
                    // draw paints the bar.
                    p.posX = col * 24 + 12 - (p.width >> 1);
                    p.posY = p.posY / 24 * 24 + 12;
                    p.frame = 0;
                    clungCol = col;
                }
            }

            // Checks each column the hero spans, against the row below the feet.
            int row = (p.posY + p.height) / 24;
            for (int c = p.posX / 24; c <= (p.posX + p.width - 1) / 24; c++) {
                // A trick block under the hero starts falling, once a tile.
                if (collided && cell(row, c) == '~' && !falling(c, row)) {
                    addElement(new GameElement(c * 24, row * 24, 24, 24, 0, 6, false, 4, c, row, this));
                }
                // An exit tile in any row the body covers finishes the level, unless the countdown
                // has already begun.
                for (int r = p.posY / 24; r < row; r++) {
                    if (cell(r, c) == 'E' && mode != 18) nextState = 10;
                }
            }

            // Turrets on screen fire along their row toward the hero.
            if (ticks % 25 == 0) {
                for (int r = 0; r < grid.length; r++) {
                    for (int c = 0; c < grid[r].length; c++) {
                        // inBounds still uses the view of the previous draw, since draw updates it
                        // later in this tick.
                        if (grid[r][c] == 'T' && inBounds(c * 24, r * 24, 24, 24)) {
                            // A 5-pixel shot from the turret's centre moves 6 pixels per tick
                            // toward the hero's side at the moment of firing.
                            addElement(new GameElement(c * 24 + 10, r * 24 + 10, 5, 5,
                                    p.posX < c * 24 ? -6 : 6, 0, false, 0, c, r, this));
                        }
                    }
                }
            }

            draw(getGraphics());
            // onGround takes collided only after draw, so code run from draw still reads the
            // previous tick's value.
            onGround = collided;
            flushGraphics();
        } catch (Exception e) {
            System.out.println("err in tick " + e);
        }
    }

    private void draw(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The view origin follows the hero, held at camera offsets and shifted by the jitter.
        viewX = player.posX - cameraX;
        viewY = player.posY - cameraY - jitterY;
        if (jitterY < 0) jitterY += 3;
        g.translate(-viewX, -viewY);
        // Only visible rows and columns are drawn, clamped at 0 when the view starts left of or
        // above the map.
        for (int r = Math.max(0, viewY / 24); r < grid.length && r * 24 < viewY + screenHeight; r++) {
            for (int c = Math.max(0, viewX / 24); c < grid[r].length && c * 24 < viewX + screenWidth; c++) {
                switch (grid[r][c]) {
                case '#':
                    g.setColor(0x808080);
                    g.fillRect(c * 24, r * 24, 24, 24);
                    break;
                case '~':
                    g.setColor(0xa06020);
                    g.fillRect(c * 24, r * 24, 24, 24);
                    break;
                case '|':
                    g.setColor(0xe0e0e0);
                    g.fillRect(c * 24 + 10, r * 24, 4, 24);
                    break;
                case '=':
                    g.setColor(0xe0e0e0);
                    g.fillRect(c * 24, r * 24 + 10, 24, 4);
                    break;
                case 'T':
                    g.setColor(0xe02020);
                    g.fillRect(c * 24 + 4, r * 24 + 4, 16, 20);
                    break;
                case 'E':
                    g.setColor(0x20e020);
                    g.fillRect(c * 24, r * 24, 24, 24);
                    break;
                default:
                    break;
                }
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            GameElement e = (GameElement) elements.elementAt(i);
            e.draw(g);
            // i-- keeps the pass from skipping the element that slides into the removed slot.
            if (e.remove) elements.removeElementAt(i--);
        }
        for (int i = 0; i < queued.size(); i++) {
            elements.addElement(queued.elementAt(i));
        }
        queued.removeAllElements();
        if (boss != null) {
            boss.draw(g);
            if (boss.dead) {
                boss = null;
                sound.queueEnemyKill();
            }
        }
        player.draw(g);
        // Undoing the translation draws the energy squares in screen coordinates, 10 pixels apart.
        g.translate(viewX, viewY);
        g.setColor(0xe02020);
        for (int i = 0; i < energy; i++) {
            g.fillRect(4 + i * 10, 4, 8, 8);
        }
    }

    private char cell(int row, int col) {
        // Anything outside the grid reads as wall, so the map edges and the ends of short rows are
        // solid.
        return row < 0 || col < 0 || row >= grid.length || col >= grid[row].length ? '#' : grid[row][col];
    }

    private boolean solid(int row, int col) {
        char c = cell(row, col);
        // Only '#' and '~' block; every other char is passable.
        return c == '#' || c == '~';
    }

    /** The hero's box at px, py overlaps a solid tile. */
    private boolean hits(int px, int py) {
        // Checks every tile that the box from px to px + width - 1 and py to py + height - 1
        // touches.
        for (int r = py / 24; r <= (py + player.height - 1) / 24; r++) {
            for (int c = px / 24; c <= (px + player.width - 1) / 24; c++) {
                if (solid(r, c)) return true;
            }
        }
        return false;
    }

    /**
     * Tile col, row is a ledge corner that a hero facing dir can hang from, with room to hang
     * and to climb up; ledgeX, ledgeY become its hanging position.
     */
    private boolean ledge(int col, int row, int dir) {
        // The tile must be solid with open space above it.
        if (!solid(row, col) || solid(row - 1, col)) return false;
        // The hang spot is beside the tile on the side the hero comes from: left of it when dir is
        // positive, right of it otherwise. It sits offsetY below standing height.
        ledgeX = dir > 0 ? col * 24 - player.width : col * 24 + 24;
        ledgeY = row * 24 - player.height + player.offsetY;
        // Both the hang box and a box moved offsetX toward the tile and up offsetY must be clear.
        return !hits(ledgeX, ledgeY) && !hits(ledgeX + dir * player.offsetX, ledgeY - player.offsetY);
    }

    private boolean falling(int col, int row) {
        // Searches queued too, since a block added this tick may not have joined elements yet.
        for (int i = 0; i < elements.size() + queued.size(); i++) {
            GameElement e = (GameElement) (i < elements.size() ? elements.elementAt(i) : queued.elementAt(i - elements.size()));
            if (e.type == 4 && e.col == col && e.row == row) return true;
        }
        return false;
    }

    public void addElement(GameElement e) {
        // Appends directly, so an element added during draw's pass is run in that same pass.
        elements.addElement(e);
    }

    /** Adds e after the current pass over the elements. */
    public void queueElement(GameElement e) {
        queued.addElement(e);
    }

    private int keyBit(int keyCode) {
        // Number keys are tried first. A key that is also a game action uses its number mapping,
        // and unknown keys give 0, which changes no bit.
        switch (keyCode) {
        case KEY_NUM1: return 128;
        case KEY_NUM2: return 1;
        case KEY_NUM3: return 2;
        case KEY_NUM4: return 64;
        case KEY_NUM5: return 256;
        case KEY_NUM6: return 4;
        case KEY_NUM8: return 16;
        default: break;
        }
        switch (getGameAction(keyCode)) {
        case UP: return 1;
        case RIGHT: return 4;
        case DOWN: return 16;
        case LEFT: return 64;
        case FIRE: return 256;
        default: return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        // held follows the key now, and downSince stays set until tick takes it, even if the key
        // is released first.
        held |= bit;
        downSince |= bit;
    }

    protected void keyReleased(int keyCode) {
        int bit = keyBit(keyCode);
        held &= ~bit;
        upSince |= bit;
    }

    public static boolean wasPressed(int k) {
        return (pressed & k) != 0;
    }

    public static boolean isHeld(int k) {
        return (held & k) != 0;
    }

    public static boolean wasReleased(int k) {
        return (released & k) != 0;
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict comparisons make boxes that only touch apart: x 0 width 24 and x 24 do not
        // overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** The box overlaps the visible part of the map. */
    public static boolean inBounds(int x, int y, int w, int h) {
        return overlaps(x, y, w, h, viewX, viewY, screenWidth, screenHeight);
    }

    public static int random(int min, int max) {
        // Both ends are included, so random(2, 4) gives 2, 3 or 4. max must not be below min.
        return min + rand.nextInt(max - min + 1);
    }

    public static byte[] readBytes(String path) {
        try {
            // A missing resource gives a null stream, and the resulting exception ends up as an
            // empty array.
            InputStream in = GameScreen.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            System.out.println("err in readBytes " + path + " " + e);
            return new byte[0];
        }
    }

    /** Big-endian shorts of the bytes. */
    public static short[] toShorts(byte[] b) {
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            // The high byte keeps its sign and the low byte is masked, so 0x01, 0xFF gives 511 and
            // 0xFF, 0x00 gives -256. An odd last byte is dropped.
            s[i] = (short) ((b[2 * i] << 8) | (b[2 * i + 1] & 0xff));
        }
        return s;
    }
}
