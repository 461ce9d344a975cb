/*
 * Stand-in for the maker's data library com.xhp.mylibrary, which no registry serves: a small
 * working replacement that reads the app's own plain data format (UTF-8 text; a linked file is a
 * run of sub-libraries, each starting at a "#LIB <n> <kind>" header line).
 */
package com.xhp.mylibrary.commonfunc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FileSystemClass {
    private byte[] data;

    /** Returns 0 when the file was read, -1 otherwise. */
    public int fs_open(String path, int mode) {
        try {
            data = Files.readAllBytes(Paths.get(path));
            return 0;
        } catch (IOException e) {
            data = null;
            return -1;
        }
    }

    /** Byte offsets of the "#LIB" header lines at or after addr. */
    public List<Integer> GetLibAddrs(int addr) {
        List<Integer> addrs = new ArrayList<>();
        for (int i = addr; data != null && i < data.length; i++) {
            if ((i == addr || data[i - 1] == '\n') && i + 5 <= data.length
                    && new String(data, i, 5, StandardCharsets.US_ASCII).equals("#LIB ")) {
                addrs.add(i);
            }
        }
        return addrs;
    }

    /** The lines of the library at byte addr: its header line, if it has one, and all up to the next header. */
    public List<String> ReadLibLines(int addr) {
        List<String> lines = new ArrayList<>();
        if (data == null || addr < 0 || addr >= data.length) {
            return lines;
        }
        for (String line : new String(data, addr, data.length - addr, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("#LIB ") && !lines.isEmpty()) {
                break;
            }
            lines.add(line);
        }
        return lines;
    }
}
