/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): the character-info
 * sub-library, a line a character: hanzi, pinyin, radical, stroke count.
 */
package com.xhp.mylibrary.hzfunc;

import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;

public class HZInfoClass {
    private final BaseLibClass lib = new BaseLibClass();

    public static class struOneHzInfo {
        public String hz;
        public String py;
        public String bushou;
        public int bihua;
    }

    public void Open(FileSystemClass fp, int addr) {
        lib.Open(fp, addr);
    }

    /** The data of the character with code point nHZ, or null when the library lacks it. */
    public struOneHzInfo GetOneHzInfo(int nHZ) {
        String hz = new String(Character.toChars(nHZ));
        lib.GoRoot();
        for (int i = 0; i < lib.GetMaxItem(); i++) {
            int id = lib.GetData(i);
            if (lib.ReadContentEx(id, 0).equals(hz)) {
                struOneHzInfo info = new struOneHzInfo();
                info.hz = hz;
                info.py = lib.ReadContentEx(id, 1);
                info.bushou = lib.ReadContentEx(id, 2);
                info.bihua = Integer.parseInt(lib.ReadContentEx(id, 3));
                return info;
            }
        }
        return null;
    }
}
