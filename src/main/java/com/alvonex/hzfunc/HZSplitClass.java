/*
 * Loads a word-to-pinyin dictionary, splits a sentence into words by greedy forward longest match,
 * and renders the last split either as the words or as their pinyin. Open fills Dict and
 * MaxWordLen. SplitSentenceEx stores its result in Words, which SplitGetAllWordEx then reads, so a
 * split must happen before the text is fetched.
 */
package com.alvonex.hzfunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分词注音。
 * 在地址A处：int32 n；n对blob（词，它的拼音，音节间用空格）。
 */
public class HZSplitClass {
    HashMap<String, String> Dict = new HashMap<String, String>();
    /**
     * Longest dictionary key in UTF-16 chars; it only grows, including across repeated Open calls,
     * and it caps the length of the first candidate the splitter tries.
     */
    int MaxWordLen = 1;
    ArrayList<String> Words = new ArrayList<String>();      //上次分词的结果

    //成功返回0，读不了返回-1
    public int Open(FileSystemClass fs, int addr) {
        Dict.clear();
        try {
            RandomAccessFile f = fs.fp;
            f.seek(addr);
            int n = f.readInt();
            for (int i = 0; i < n; i++) {
                String word = ReadBlob(f);
                // A repeated word keeps the pinyin of its last occurrence.
                Dict.put(word, ReadBlob(f));
                MaxWordLen = Math.max(MaxWordLen, word.length());
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    //正向最长匹配分词，词库里没有的字单独成词
    public void SplitSentenceEx(String s, int mode) {
        Words.clear();
        int i = 0;
        while (i < s.length()) {
            int len = Math.min(MaxWordLen, s.length() - i);
            // Starts from the longest candidate that still fits and shrinks it; the loop stops at
            // length 1, so an unknown character is always taken alone. Example: with keys AB and
            // ABC, MaxWordLen 3 and s ABCD, the words are ABC and then D.
            while (len > 1 && !Dict.containsKey(s.substring(i, i + len))) {
                len--;
            }
            Words.add(s.substring(i, i + len));
            i += len;
        }
    }

    //mode 1=各词的拼音（没有的用原文），0=各词本身；用空格连起来
    public String SplitGetAllWordEx(int mode) {
        StringBuilder sb = new StringBuilder();
        for (String w : Words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String py = Dict.get(w);
            // In mode 1 a word with no entry falls back to itself. If AB maps to "a b" and C is
            // absent, mode 1 gives "a b C" and mode 0 gives "AB C"; any other mode behaves like 0.
            sb.append(mode == 1 && py != null ? py : w);
        }
        return sb.toString();
    }

    private static String ReadBlob(RandomAccessFile f) throws IOException {
        byte[] b = new byte[f.readInt()];
        f.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
