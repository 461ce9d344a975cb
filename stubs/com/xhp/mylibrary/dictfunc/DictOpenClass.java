/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): opens a dictionary
 * sub-library, one whose header line reads "#LIB <n> dict <name>".
 */
package com.xhp.mylibrary.dictfunc;

import com.xhp.mylibrary.commonfunc.FileSystemClass;

import java.util.List;

public class DictOpenClass {
    private List<String> entries;

    /** 0 when addr holds a dictionary sub-library, -1 otherwise. */
    public int OpenDictionary1(FileSystemClass fp, int addr) {
        List<String> lines = fp == null ? null : fp.ReadLibLines(addr);
        if (lines == null || lines.isEmpty() || !lines.get(0).matches("#LIB \\d+ dict .*")) {
            return -1;
        }
        entries = lines.subList(1, lines.size());
        return 0;
    }

    /** 0 once a dictionary is open. */
    public int DictionaryIsOpen() {
        return entries != null ? 0 : -1;
    }
}
