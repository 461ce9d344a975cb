/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): a pinyin voice sub-library,
 * a line a syllable: the syllable, its clip (Base64 MP3 frames, so clips join into one playable
 * file) and, in the reading library, its spelling (拼读).
 */
package com.xhp.mylibrary.hzfunc;

import android.util.Base64;

import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HZPinyinClass {
    private final BaseLibClass lib = new BaseLibClass();

    public void Open(FileSystemClass fp, int addr) {
        lib.Open(fp, addr);
    }

    private int Find(String py) {
        lib.GoRoot();
        for (int i = 0; i < lib.GetMaxItem(); i++) {
            if (lib.ReadContentEx(lib.GetData(i), 0).equals(py)) {
                return lib.GetData(i);
            }
        }
        return -1;
    }

    public String GetPyVoice(String py, String path) {
        return GetPyVoiceEx(py, path);
    }

    /**
     * Writes the clips of the space-separated syllables, joined, to path and returns path;
     * unknown syllables are left out, and null is returned when none is known.
     */
    public String GetPyVoiceEx(String py, String path) {
        ByteArrayOutputStream clips = new ByteArrayOutputStream();
        for (String one : py.trim().split("\\s+")) {
            int id = Find(one);
            if (id >= 0) {
                byte[] clip = Base64.decode(lib.ReadContentEx(id, 1), Base64.DEFAULT);
                clips.write(clip, 0, clip.length);
            }
        }
        if (clips.size() == 0) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            clips.writeTo(out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /** The spelling of the syllable, e.g. "t-iān-tiān"; "" when unknown. */
    public String GetPinduPy(String py) {
        return lib.ReadContentEx(Find(py), 2);
    }
}
