/*
 * Stand-in for the maker's com.xhp.mylibrary (served by no registry): splits text into words by
 * the longest word of the word-list sub-library (word, pinyin) at each place.
 */
package com.xhp.mylibrary.hzfunc;

import com.xhp.mylibrary.commonfunc.FileSystemClass;
import com.xhp.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HZSplitClass {
    private final Map<String, String> words = new HashMap<>();
    private int maxLen = 1;
    /** The last sentence's words, each {word, pinyin}. */
    private final List<String[]> sentence = new ArrayList<>();

    public void Open(FileSystemClass fp, int addr) {
        BaseLibClass lib = new BaseLibClass();
        lib.Open(fp, addr);
        words.clear();
        for (int i = 0; i < lib.GetMaxItem(); i++) {
            String word = lib.ReadContentEx(lib.GetData(i), 0);
            words.put(word, lib.ReadContentEx(lib.GetData(i), 1));
            maxLen = Math.max(maxLen, word.length());
        }
    }

    /**
     * Splits text by the longest known word at each place. A run of characters that the list
     * does not know stays together as one word, read as itself.
     */
    public void SplitSentenceEx(String text, int mode) {
        sentence.clear();
        boolean lastUnknown = false;
        for (int i = 0; i < text.length(); ) {
            int len = Math.min(maxLen, text.length() - i);
            while (len > 1 && !words.containsKey(text.substring(i, i + len))) {
                len--;
            }
            String word = text.substring(i, i + len);
            String py = words.get(word);
            if (py != null) {
                sentence.add(new String[]{word, py});
            } else if (lastUnknown) {
                String[] last = sentence.get(sentence.size() - 1);
                last[0] += word;
                last[1] = last[0];
            } else {
                sentence.add(new String[]{word, word});
            }
            lastUnknown = py == null;
            i += len;
        }
    }

    /** Field f (0 the words, 1 their pinyin) of all words of the last sentence, space-separated. */
    public String SplitGetAllWordEx(int f) {
        StringBuilder all = new StringBuilder();
        for (String[] word : sentence) {
            all.append(all.length() > 0 ? " " : "").append(word[f]);
        }
        return all.toString();
    }
}
