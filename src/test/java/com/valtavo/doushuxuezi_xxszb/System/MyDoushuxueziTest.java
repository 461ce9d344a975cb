/*
 * Calls the app's data object directly to check character lookup, radical and stroke index search,
 * dictionary opening and pinyin voice clips. It ends by starting the one-clip music service with
 * no clip name and checks that it reports the end by broadcast.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtavo.doushuxuezi_xxszb.AppTest;
import com.xhp.mylibrary.hzfunc.HZInfoClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class MyDoushuxueziTest extends AppTest {

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void characterDataRadicalsAndStrokes() {
        MyDoushuxuezi my = app.mydoushuxuezi;
        // Lookup gives pinyin, radical and stroke count, or null for a hanzi not in the data.
        HZInfoClass.struOneHzInfo di = my.GetHZData('地');
        assertEquals("dì", di.py);
        assertEquals("土", di.bushou);
        assertEquals(6, di.bihua);
        assertNull(my.GetHZData('鸟'));

        MyDoushuxuezi.classMulu found = new MyDoushuxuezi.classMulu();
        // A hit returns 1 and writes the two index values into the classMulu passed in; strokes
        // are searched by their count as text.
        assertEquals(1, my.GetBuShouPosition("夕", found));
        assertEquals(2, found.Mulu0);
        assertEquals(8, found.Mulu1);
        assertEquals(1, my.GetBiHuaPosition("12", found));
        assertEquals(11, found.Mulu0);
        assertEquals(0, found.Mulu1);

        // A miss returns -1 and leaves the preset 7s in place.
        MyDoushuxuezi.classMulu none = new MyDoushuxuezi.classMulu();
        none.Mulu0 = 7;
        none.Mulu1 = 7;
        assertEquals(-1, my.GetBuShouPosition("鸟", none));
        assertEquals(-1, my.GetBiHuaPosition("13", none));
        assertEquals(7, none.Mulu0);
        assertEquals(7, none.Mulu1);
    }

    @Test
    public void dictionariesOpenAndAFailedOpenGivesNull() {
        MyDoushuxuezi my = app.mydoushuxuezi;
        assertNotNull(my.InitMyDictionary(65538));
        assertNotNull(my.InitMyDictionary(65539));
        assertNotNull(my.InitMyDictionary(0));
        // Pointing the synonym dictionary at the character data's link makes the open fail, which
        // shows as null.
        my.linkinfo_dict_chi_chi_synant = my.linkinfo_hzinfo;
        assertNull(my.InitMyDictionary(65539));
    }

    @Test
    public void voicesAreTheClipsOfTheSyllablesAskedFor() throws Exception {
        MyDoushuxuezi my = app.mydoushuxuezi;
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(bytes(my.GetPyVoice("tiān", 1)));
        both.write(bytes(my.GetPyVoice("dì", 2)));
        // A multi-syllable voice is the single clips of its syllables joined in order.
        assertArrayEquals(both.toByteArray(), bytes(my.GetPyVoiceEx("tiān dì", 3)));
        assertFalse(Arrays.equals(bytes(my.GetPyVoice("tiān", 1)), bytes(my.GetPyVoice("dì", 2))));
        // The spelled-out clip is a separate file from the syllable clip, and its text splits into
        // initial, final and whole syllable.
        String spelling = my.GetPyPdVoice("tiān", 1);
        assertEquals(DATA + "xxszb/pypd1.mp3", spelling);
        assertFalse(Arrays.equals(bytes(spelling), bytes(my.GetPyVoice("tiān", 1))));
        assertEquals("t-iān-tiān", my.GetPinduPy("tiān"));
        assertNotNull(my.GetPyVoiceEx("tīng xiě yǐ wán chéng", 0));

        // An unknown syllable has no clip, and the player reports the end at once instead of hanging.
        assertNull(my.GetPyVoice("xyz", 0));
        app.MusicPlayNameOne[0] = null;
        // play_mode 15 is echoed in the end broadcast with music set to 1, and the app's play mode
        // drops to 0.
        Robolectric.buildService(MusicServiceOne.class, new Intent().putExtra("play_mode", 15)).create().startCommand(0, 1);
        Intent end = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.valtavo.doushuxuezi_xxszb.musicserviceone", end.getAction());
        assertEquals(1, end.getIntExtra("music", 0));
        assertEquals(15, end.getIntExtra("play_mode", 0));
        assertEquals(0, app.MusicPlayMode);
    }
}
