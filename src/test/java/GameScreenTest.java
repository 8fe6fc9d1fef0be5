/*
 * Plays GameScreen in JUnit without its run thread. Every test makes a new screen on level 0 and
 * calls tick directly, so each check can count ticks exactly. Input goes through keyPressed and
 * keyReleased, and place moves the hero into a test spot on a chosen level. The MicroEmulator
 * device is set up once for the whole class. Static fields such as gID carry over between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Plays GameScreen tick by tick, as GameMIDlet runs it, on a headless MicroEmulator device; keys
 * arrive as the emulator window sends them.
 */
public class GameScreenTest {

    /**
     * getGameAction turns these codes into game actions for keyBit.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    GameScreen game;
    Hero hero;

    @BeforeClass
    public static void device() throws Exception {
        // Reads Headless's private emulator field to get its Common, so a device can be set up
        // without opening a window.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(new Headless());
        List<String> params = new ArrayList<String>();
        // Keeps the record store in memory.
        params.add("--rms");
        params.add("memory");
        emulator.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The MIDlet made on this thread is the one whose resources the device's images load.
        new GameMIDlet();
    }

    @Before
    public void start() {
        // Reloads level 0 and sets the static screen size again for each test.
        game = new GameScreen();
        hero = game.player;
    }

    /**
     * Runs ticks back to back with no sleep between them.
     */
    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /**
     * The press is seen as wasPressed only in the one tick, and held clears before the next tick.
     */
    void tap(int key) {
        game.keyPressed(key);
        game.tick();
        game.keyReleased(key);
    }

    /** Level id, the hero standing with its top left corner at x, y. */
    void place(int level, int x, int y, int facing) {
        // start has already loaded level 0, so it is not loaded again.
        if (level != 0) game.loadLevel(level);
        hero = game.player;
        hero.posX = x;
        hero.posY = y;
        hero.facing = (byte) facing;
        // Four ticks let the hero settle and bring the view up to date before any check.
        ticks(4);
    }

    @Test
    public void rightRunsTheHeroUntilAWallStopsIt() {
        game.keyPressed(RIGHT);
        ticks(15);
        game.keyReleased(RIGHT);
        assertEquals(1, hero.state);
        // The hero stops flush against the wall in column 6.
        assertEquals(6 * 24 - hero.width, hero.posX);
        ticks(2);
        assertEquals(0, hero.state);
    }

    @Test
    public void upJumpsAndTheHeroLandsStanding() {
        ticks(4);
        int floor = hero.posY;
        int top = floor;
        tap(UP);
        for (int i = 0; i < 20; i++) {
            game.tick();
            top = Math.min(top, hero.posY);
        }
        // The jump peaks 60 pixels above the floor.
        assertEquals(floor - 60, top);
        assertEquals(floor, hero.posY);
        assertEquals(0, hero.state);
    }

    @Test
    public void walkingOffALedgeFallsAndLands() {
        place(0, 300, 4 * 24 - 33, 1);
        game.keyPressed(RIGHT);
        while (hero.state != 6) game.tick();
        game.keyReleased(RIGHT);
        ticks(12);
        assertEquals(0, hero.state);
        // The hero lands on top of row 7.
        assertEquals(7 * 24 - hero.height, hero.posY);
    }

    @Test
    public void downSlidesInACrouchAndFireRoars() {
        ticks(4);
        int x = hero.posX;
        tap(DOWN);
        assertEquals(12, hero.state);
        ticks(8);
        assertEquals(0, hero.state);
        // The slide covers 60 pixels over the tap and eight more ticks.
        assertEquals(x + 60, hero.posX);
        tap(FIRE);
        assertEquals(10, hero.state);
        ticks(5);
        assertEquals(0, hero.state);
    }

    @Test
    public void reachingTheExitLoadsTheNextLevel() {
        place(0, 46 * 24, 7 * 24 - 33, 1);
        // Standing on the exit for four ticks already starts the countdown.
        assertEquals(18, game.mode);
        // Fourteen ticks cover the 12-tick pause, and level 1 puts its hero at x 24.
        ticks(14);
        assertEquals(1, GameScreen.gID);
        assertEquals(0, game.mode);
        assertEquals(24, game.player.posX);
    }

    @Test
    public void soundManagerPlaysAQueuedTrack() throws Exception {
        int state = 0;
        // Polls up to 100 times at 50 ms without ticking, so playback has to start without any
        // tick.
        for (int i = 0; i < 100 && state != Player.STARTED; i++) {
            Thread.sleep(50);
            Player p = game.sound.players[0];
            state = p == null ? 0 : p.getState();
        }
        assertEquals(Player.STARTED, state);
    }

    @Test
    public void theHeroCatchesALedgeAndClimbsOntoIt() {
        place(0, 221, 7 * 24 - 33, 1);
        game.keyPressed(RIGHT);
        tap(UP);
        ticks(12);
        game.keyReleased(RIGHT);
        // State 3 is the hang reached by jumping at the ledge while running right.
        assertEquals(3, hero.state);
        tap(UP);
        ticks(9);
        assertEquals(0, hero.state);
        assertEquals(4 * 24 - hero.height, hero.posY);
        assertTrue(GameScreen.onGround);
    }

    @Test
    public void downAtALedgesEdgeClimbsDownIntoTheHang() {
        place(0, 320, 4 * 24 - 33, 1);
        tap(DOWN);
        assertEquals(17, hero.state);
        ticks(2);
        assertEquals(3, hero.state);
        assertEquals(-1, hero.facing);
        // The hero hangs to the right of column 14, facing back toward it.
        assertEquals(15 * 24, hero.posX);
        tap(UP);
        ticks(9);
        assertEquals(0, hero.state);
        assertEquals(4 * 24 - hero.height, hero.posY);
    }

    @Test
    public void aJumpIntoABarSwingsAndRightFlipsOff() {
        place(1, 130, 7 * 24 - 33, 1);
        tap(UP);
        game.tick();
        assertEquals(8, hero.state);
        int x = hero.posX;
        tap(RIGHT);
        assertEquals(9, hero.state);
        ticks(20);
        assertEquals(0, hero.state);
        assertEquals(x + 40, hero.posX);
        // A flip that peaks as the log lifts the hero ends standing on it.
        place(4, 270, 6 * 24 - 30, 1);
        // Forces the flip state at its peak, so the log's lift decides the ending.
        hero.state = 9;
        hero.atApex = true;
        ticks(3);
        assertEquals(0, hero.state);
    }

    @Test
    public void aPoleHoldsTheHeroUntilAJumpLeavesIt() {
        place(1, 530, 7 * 24 - 33, 1);
        tap(UP);
        ticks(2);
        assertEquals(7, hero.state);
        int y = hero.posY;
        ticks(5);
        // The pole holds the hero at one height.
        assertEquals(y, hero.posY);
        tap(UP);
        assertEquals(2, hero.state);
        ticks(15);
        assertEquals(0, hero.state);
        assertTrue(hero.posX > 25 * 24);
        assertTrue(GameScreen.onGround);
    }

    @Test
    public void aRowOfTrickBlocksDropsTheHero() {
        // Three ticks into a row of trick blocks on row 7.
        place(1, 35 * 24, 7 * 24 - 33, 1);
        ticks(25);
        for (int c = 34; c < 40; c++) {
            // Every block of the row, columns 34 to 39, has become '@'.
            assertEquals('@', game.grid[7][c]);
        }
        // The hero falls to rest on row 8.
        assertEquals(8 * 24 - hero.height, hero.posY);
    }

    @Test
    public void aLogCarriesTheHero() {
        place(4, 270, 6 * 24 - 30, 1);
        int x = hero.posX;
        ticks(10);
        assertEquals(6 * 24 - 30, hero.posY);
        assertEquals(0, hero.state);
        // The log carries the hero 30 pixels in 10 ticks without changing its height.
        assertEquals(x + 30, hero.posX);
    }

    @Test
    public void aPlatformKeepsTheHeroWhileItMoves() {
        place(3, 185, 5 * 24 - 30, 1);
        int low = hero.posY, high = hero.posY;
        for (int i = 0; i < 40; i++) {
            game.tick();
            low = Math.max(low, hero.posY);
            high = Math.min(high, hero.posY);
        }
        // The platform moves the hero through at least 20 pixels and keeps it above the bottom of
        // row 5.
        assertTrue(low - high >= 20);
        assertTrue(low < 5 * 24);
    }

    @Test
    public void aTurretsBulletHitsTheHeroOnce() {
        place(1, 26 * 24, 7 * 24 - 33, 1);
        // The counter is set to 24 so the next tick is 25, a firing tick.
        game.ticks = 24;
        ticks(20);
        assertTrue(hero.flashing);
        assertEquals(2, game.energy);
        ticks(5);
        // Five more ticks still leave 2, so the shot is charged only once.
        assertEquals(2, game.energy);
    }

    @Test
    public void theThirdHitKnocksTheHeroOutAndTheLevelStartsAgain() {
        ticks(4);
        for (int i = 0; i < 3; i++) {
            hero.hit = true;
            // Twenty ticks give each forced hit time to be charged and its flash to end.
            ticks(20);
        }
        // The knockout reloads the level, which brings a new Hero, full energy and the start
        // position.
        assertNotSame(hero, game.player);
        assertEquals(3, game.energy);
        assertEquals(24, game.player.posX);
    }

    @Test
    public void bossZeroStompedDiesAndCompletesTheLevel() {
        for (int i = 0; i < 6 && game.boss != null; i++) {
            // Each round drops a falling hero 60 pixels above the boss, up to six times, until the
            // boss is gone.
            hero.posX = game.boss.posX;
            hero.posY = game.boss.posY - 60;
            hero.state = 6;
            hero.hit = false;
            ticks(8);
        }
        // Forty ticks cover the level-complete countdown.
        ticks(40);
        assertEquals(1, GameScreen.gID);
    }

    @Test
    public void bossOneHitsAHeroStandingBesideIt() {
        game.loadLevel(2);
        hero = game.player;
        // Stands the hero against the boss's left side on its floor.
        hero.posX = game.boss.posX - hero.width;
        hero.posY = game.boss.posY + 48 - hero.height;
        for (int i = 0; i < 30 && game.energy == 3; i++) game.tick();
        assertEquals(2, game.energy);
        assertTrue(hero.flashing);
    }
}
