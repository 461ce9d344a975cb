/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): a base library is a tree,
 * a node a line, its depth given by its leading tabs and its fields separated by tabs. A node's id
 * is its index in the library; binary fields are Base64.
 */
package com.xhp.mylibrary.zuokufunc;

import android.util.Base64;

import com.xhp.mylibrary.commonfunc.FileSystemClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseLibClass {
    private final List<String[]> fields = new ArrayList<>();
    private final List<List<Integer>> children = new ArrayList<>();
    private final List<Integer> rootChildren = new ArrayList<>();
    private final List<Integer> path = new ArrayList<>();

    public void Open(FileSystemClass fp, int addr) {
        fields.clear();
        children.clear();
        rootChildren.clear();
        path.clear();
        List<Integer> parents = new ArrayList<>();
        for (String line : fp.ReadLibLines(addr)) {
            int depth = 0;
            while (depth < line.length() && line.charAt(depth) == '\t') {
                depth++;
            }
            if (line.startsWith("#LIB ") || depth == line.length() || depth > parents.size()) {
                continue;
            }
            int id = fields.size();
            fields.add(line.substring(depth).split("\t", -1));
            children.add(new ArrayList<Integer>());
            (depth == 0 ? rootChildren : children.get(parents.get(depth - 1))).add(id);
            parents.subList(depth, parents.size()).clear();
            parents.add(id);
        }
    }

    private List<Integer> Current() {
        return path.isEmpty() ? rootChildren : children.get(path.get(path.size() - 1));
    }

    public void GoRoot() {
        path.clear();
    }

    public void GoNextPath(int i) {
        if (i >= 0 && i < Current().size()) {
            path.add(Current().get(i));
        }
    }

    public void GoPrePath() {
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
        }
    }

    public int GetMaxItem() {
        return Current().size();
    }

    /** Id of the current node's child i, or -1. */
    public int GetData(int i) {
        return i >= 0 && i < Current().size() ? Current().get(i) : -1;
    }

    /** Field f of node id, "" when absent. */
    public String ReadContentEx(int id, int f) {
        if (id < 0 || id >= fields.size() || f >= fields.get(id).length) {
            return "";
        }
        return fields.get(id)[f];
    }

    /** Writes field f of the current node's child i, decoded from Base64, to path; 0 on success. */
    public int ReadContentToFileByPosition(int i, int f, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(ReadContentEx(GetData(i), f), Base64.DEFAULT));
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }
}
