/*
 * Plays one MIDI clip at a time on a low-priority background thread. The synchronized queue
 * methods append a track number and wake that thread; run() takes requests in order and hands each
 * to playTrack(). playTrack() closes the clip that is playing and builds a fresh Player from
 * soundFiles. Requests are ignored while GameScreen.soundEnabled is false, and playback is skipped
 * inside the static cooldown window, which stopAll() clears.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MIDI sound playback manager with a queue served by a background thread.
 */
public final class SoundManager implements Runnable {

    /**
     * A queued track number is used directly as an index into this array and into players.
     */
    public static final String[] soundFiles = new String[] {
        "/sound/menu.mid",
        "/sound/levelup.mid",
        "/sound/powerup.mid",
        "/sound/enemykill.mid"
    };

    public Player[] players;
    /**
     * -1 when no clip is playing.
     */
    private int currentTrack;
    private GameScreen game;
    /**
     * Pending track numbers as Integer objects, guarded by this object's monitor.
     */
    private Vector queue;
    private boolean running;

    // Playback is skipped until lastPlayTime + cooldownMillis has passed
    public static long cooldownMillis = 0L;
    public static long lastPlayTime = 0L;

    public SoundManager(GameScreen game) {
        this.players = new Player[soundFiles.length];
        this.game = game;
        this.queue = new Vector(11);
        this.startThread();
    }

    private void startThread() {
        try {
            currentTrack = -1;
            running = true;
            // Sound is switched on here. If the thread cannot start, it is switched off again, so
            // every queue method then ignores its requests.
            GameScreen.soundEnabled = true;
            Thread t = new Thread(this);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } catch (Exception e) {
            System.out.println("err in startThread>>" + e);
            GameScreen.soundEnabled = false;
            for (int i = 0; i < players.length; i++) {
                players[i] = null;
            }
            currentTrack = -1;
        }
    }

    // --- Queue sound requests ---

    public final synchronized void queueMenuMusic() {
        // notify() needs this object's monitor, which the synchronized method holds; it wakes the
        // wait in run().
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(0));
            super.notify();
        }
    }

    public final synchronized void queueLevelUp() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(1));
            super.notify();
        }
    }

    public final synchronized void queuePowerUp() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(2));
            super.notify();
        }
    }

    public final synchronized void queueEnemyKill() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(3));
            super.notify();
        }
    }

    public final synchronized void queueTrack4() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(4));
            super.notify();
        }
    }

    public final synchronized void queueTrack5() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(5));
            super.notify();
        }
    }

    public final synchronized void queueTrack6() {
        if (GameScreen.soundEnabled) {
            queue.addElement(new Integer(6));
            super.notify();
        }
    }

    // --- Playback ---

    private void playTrack(int track) {
        // With both values at 0, the current time is never below the sum, so nothing is skipped.
        if (System.currentTimeMillis() < lastPlayTime + cooldownMillis) {
            return;
        }
        try {
            // The previous clip is stopped and closed before the new Player is created.
            if (currentTrack != -1 && players[currentTrack] != null) {
                players[currentTrack].stop();
                players[currentTrack].close();
                players[currentTrack] = null;
            }

            players[track] = createPlayer(soundFiles[track], "audio/midi");

            // Failures in setMediaTime and prefetch are only printed; start() is still attempted.
            try {
                players[track].setMediaTime(0L);
            } catch (Exception e) {
                System.out.println("err in playTrack setMediaTime>>" + e);
            }
            try {
                players[track].prefetch();
            } catch (Exception e) {
                System.out.println("err in playTrack prefetch>>" + e);
            }

            if (track == 12) {
                players[track].setLoopCount(-1);
            }

            currentTrack = track;
            players[track].start();

        } catch (Exception e) {
            System.out.println("err in playTrack>>" + e);
        }
    }

    public final void run() {
        Integer track = null;
        while (true) {
            synchronized (this) {
                try {
                    // The wait sits in a loop so a wakeup with an empty queue just waits again.
                    while (running && queue.isEmpty()) {
                        super.wait();
                    }
                    if (!running) break;
                    track = (Integer) queue.firstElement();
                    queue.removeElementAt(0);
                } catch (InterruptedException e) {
                    System.out.println("err in run>>" + e);
                }
            }
            // If more than three requests are still waiting after this one is taken, the current
            // clip is stopped before this one plays.
            if (queue.size() > 3) {
                stopAll();
            }
            playTrack(track.intValue());
        }
    }

    private Player createPlayer(String file, String type) {
        Player p = null;
        try {
            InputStream stream = this.getClass().getResourceAsStream(file);
            p = Manager.createPlayer(stream, type);
            // A loop count of 1 plays the clip once.
            p.setLoopCount(1);
            p.realize();
        } catch (Exception e) {
            System.out.println("err in createPlayer>>" + e);
        }
        return p;
    }

    public final synchronized void stopAll() {
        try {
            // Clearing both values closes the cooldown window, so the next playTrack is not
            // skipped.
            lastPlayTime = 0L;
            cooldownMillis = 0L;
            if (currentTrack != -1) {
                players[currentTrack].stop();
                players[currentTrack].close();
                players[currentTrack] = null;
                currentTrack = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
