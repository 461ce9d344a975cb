/*
 * Holds app-wide state that is created once per process. onCreate copies the bundled data file
 * from assets into the app's data folder and only then constructs mydoushuxuezi, which screens
 * query for character data. Screens read fonts, size tables and colors from public fields, and
 * share the music fields with MusicServiceOne. The network helpers run blocking work on a
 * throwaway thread while the caller waits, so a screen gets a plain result or null. The ad helpers
 * load ads only while ADFlag is 1.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The application: installs the data file, opens it once in mydoushuxuezi, and holds the state and
 * helpers that every screen shares.
 */
public class Global extends Application {
    /**
     * Constructed after the asset copy has finished; HzShowMainActivity calls its GetHZData for
     * radical and stroke counts.
     */
    public MyDoushuxuezi mydoushuxuezi;

    public Typeface tf_title = Typeface.DEFAULT_BOLD;
    public Typeface tf_py = Typeface.SANS_SERIF;

    // Index into the size tables below: cell width in dp, then text sizes in sp.
    public int FontSize = 1;
    /**
     * All five tables are indexed by FontSize, so they must keep the same length; the default 1
     * picks 56 dp cells with 14 sp pinyin and 28 sp characters.
     */
    public int[] FontSizePx = {48, 56, 64};
    public int[] FontSizePy = {12, 14, 16};
    public int[] FontSizePy1 = {9, 10, 12};
    public int[] FontSizeHz = {24, 28, 32};
    public int[] FontSizeHz1 = {14, 16, 18};
    public int HzColor = Color.BLACK;
    public int PyColor = Color.rgb(0x15, 0x65, 0xC0);
    public int HzSelectColor = Color.RED;

    // MusicServiceOne plays MusicPlayNameOne[MusicCurrPlayPosition]; MusicPlayMode is 1 while it plays.
    public int MusicPlayMode = 0;
    public Intent MusicIntentOne;
    public String[] MusicPlayNameOne = new String[1];
    public int MusicCurrPlayPosition = 0;

    /**
     * 1 turns ads on; both ad helpers do nothing for any other value.
     */
    public int ADFlag = 1;

    //听写设置：顺序（1为乱序），次数，时间（秒）
    public int TingXieOrderMode, TingXieReadNum, TingXieTime;

    @Override
    public void onCreate() {
        super.onCreate();
        //安装数据文件
        fileMkDir("/data/data/com.valtavo.doushuxuezi_xxszb");
        // The asset is copied over the old file on every start. If the copy fails, the error is
        // only printed, and mydoushuxuezi is still created.
        try (InputStream in = getAssets().open("xxszb.bin");
             OutputStream out = new FileOutputStream("/data/data/com.valtavo.doushuxuezi_xxszb/xxszb.bin")) {
            CopyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mydoushuxuezi = new MyDoushuxuezi(this);
    }

    /**
     * Defaults when nothing was saved: order mode 1 (shuffled), 2 readings and 10 seconds.
     */
    public void GetTingXieSettingData() {
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        TingXieOrderMode = sp.getInt("TingXieOrderMode", 1);
        TingXieReadNum = sp.getInt("TingXieReadNum", 2);
        TingXieTime = sp.getInt("TingXieTime", 10);
    }

    /**
     * apply writes to disk in the background; readers in this process already see the new values
     * in the fields.
     */
    public void SaveTingXieSettingData() {
        getSharedPreferences("setting", MODE_PRIVATE).edit()
                .putInt("TingXieOrderMode", TingXieOrderMode)
                .putInt("TingXieReadNum", TingXieReadNum)
                .putInt("TingXieTime", TingXieTime)
                .apply();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as unavailable.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs job on a worker thread and waits for it: callers are on the main thread. Null on failure. */
    private static <T> T OffMainThread(Callable<T> job) {
        // FutureTask wraps any exception thrown by the job in an ExecutionException; the catch
        // turns that, or an interrupt while waiting, into null.
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    private static void CopyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies until read returns -1 at end of stream; neither stream is closed here, so callers
        // own them.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** Line n of the stream, or null. */
    private static String ReadLine(InputStream in, int n) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // Stops once the stream runs out, so an index past the last line gives null.
            for (int i = 0; i < n && line != null; i++) {
                line = reader.readLine();
            }
            return line;
        }
    }

    public String RealUrlLineContent(final String url, final int n) {
        // The URL is opened and read on a worker thread because Android refuses network access on
        // the main thread; any error gives null.
        return OffMainThread(() -> ReadLine(new URL(url).openStream(), n));
    }

    public String RealLocalLineContent(String path, int n) {
        try {
            // A missing file or a folder at path makes FileInputStream throw
            // FileNotFoundException, which gives null.
            return ReadLine(new FileInputStream(path), n);
        } catch (IOException e) {
            return null;
        }
    }

    public void DownloadUrlFile(final String url, final String path) {
        // Blocks until the copy ends. OffMainThread swallows any exception, so callers learn the
        // outcome only from the file at path.
        OffMainThread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
                CopyStream(in, out);
            }
            return null;
        });
    }

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** Makes the folder with all missing parents. */
    public boolean fileMkDir(String path) {
        // mkdirs returns false when the folder already exists, as happens in onCreate on every
        // start after the first.
        return new File(path).mkdirs();
    }

    /** Deletes the folder with its contents. */
    public boolean deleteDirectory(String path) {
        // listFiles returns null for a missing path or a plain file; then only the final delete
        // runs.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // The folder is deleted last, once emptied; this returns false if it did not exist or
        // still holds something that could not be deleted.
        return new File(path).delete();
    }

    public boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 running services, matching by full class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app store's page of the package. */
    public void StartAppMarket(String packageName) {
        // A market: link needs an installed store app; without one, ActivityNotFoundException is
        // caught and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the activity is started from the Application context, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //腾讯广告
    public void Tencent_ShowNativeAD(ViewGroup container, NativeExpressAD nativeAD, NativeExpressADView nativeADView, int count) {
        if (ADFlag == 1) {
            new NativeExpressAD(container.getContext(), "YOUR_NATIVE_POS_ID").loadAD(count);
        }
    }

    /**
     * Returns bv unchanged when ads are off; otherwise returns a new banner that has begun
     * loading.
     */
    public UnifiedBannerView Tencent_ShowBanner2AD(Activity activity, ViewGroup container, UnifiedBannerView bv, int mode) {
        if (ADFlag == 1) {
            bv = new UnifiedBannerView(activity, "YOUR_BANNER_POS_ID");
            bv.loadAD();
        }
        return bv;
    }
}
