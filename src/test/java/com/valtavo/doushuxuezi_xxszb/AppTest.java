/*
 * Base class for Robolectric tests. It gives them the app's Global and helpers to drain the main
 * looper, start activities and fake sound lengths. Robolectric does not run started services by
 * itself, so runMusicService takes the queued service intent and runs it as the system would. A
 * single local HTTP server, copied from stubs/server/www once per JVM, serves the content that the
 * app's download screens fetch.
 */
package com.valtavo.doushuxuezi_xxszb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valtavo.doushuxuezi_xxszb.System.Global;
import com.valtavo.doushuxuezi_xxszb.System.MusicServiceOne;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/** What the tests share: the app as Robolectric starts it, the services a phone would run, the content server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The same folder that Global copies its data file into; tests append names to it.
     */
    public static final String DATA = "/data/data/com.valtavo.doushuxuezi_xxszb/";
    /** The content server's folder: a copy of stubs/server/www that tests may change. */
    public static final Path WWW = Paths.get("target/www");
    private static Process server;

    /**
     * Robolectric creates a fresh application for each test, so each test instance sees that
     * test's app.
     */
    protected final Global app = (Global) RuntimeEnvironment.getApplication();

    protected static void idle() {
        // Runs every task on the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Every clip lasts 100 ms. */
    protected static void describeSounds() {
        // MediaInfo(100, 0) gives every data source a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Runs the MusicServiceOne that the app started last, as the phone would, and returns its intent. */
    protected Intent runMusicService() {
        // Started services are queued in order; intents for other services ahead of it are taken
        // and dropped.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(MusicServiceOne.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        if (intent != null) {
            // startCommand drives onStartCommand, which starts the clip whose completion endClip
            // later fires.
            Robolectric.buildService(MusicServiceOne.class, intent).create().startCommand(0, 1);
        }
        return intent;
    }

    /** Lets the playing clip end. */
    protected static void endClip() {
        // 150 ms is past the 100 ms length set by describeSounds, so the completion listener runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** Starts Python's http.server on 127.0.0.1:80 over a fresh copy of stubs/server/www, once. */
    protected static synchronized void startContentServer() throws Exception {
        // The server and its copied folder last for the whole JVM, so a test that edits WWW has to
        // put the file back.
        if (server != null) {
            return;
        }
        Path from = Paths.get("stubs/server/www");
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists each folder before its contents, so folders exist before files are
            // copied into them.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = WWW.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1", "--directory", WWW.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/www.log")).start();
        // The hook kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times at 100 ms, about 10 seconds, until a connection succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("content server did not start");
    }
}
