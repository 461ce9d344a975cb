/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): locates the sub-libraries of
 * a linked data file by their "#LIB" header lines, in file order.
 */
package com.xhp.mylibrary.zuokufunc;

import com.xhp.mylibrary.commonfunc.FileSystemClass;

import java.util.ArrayList;
import java.util.List;

public class LinkLibClass {
    private FileSystemClass fs;
    private List<Integer> addrs = new ArrayList<>();

    public static class struLinkLibContentInfo {
        public FileSystemClass fp;
        public int Addr;
    }

    public void Open(FileSystemClass fp, int addr) {
        fs = fp;
        addrs = fp.GetLibAddrs(addr);
    }

    /** Sub-library i; Addr is -1 when the file has no such sub-library. */
    public struLinkLibContentInfo GetSubLibAddr(int i) {
        struLinkLibContentInfo info = new struLinkLibContentInfo();
        info.fp = fs;
        info.Addr = i < addrs.size() ? addrs.get(i) : -1;
        return info;
    }
}
