/*
 * Loads a pinyin-grouped table from a FileSystemClass handle into memory in one pass, then answers
 * lookups from the arrays alone. Open must run first. It reads titles, record bounds and units in
 * file order, each string as a length-prefixed UTF-8 blob. PyPos[i] and PyPos[i+1] bound the units
 * of title i, and callers pass those unit indexes to ReadPy.
 */
package com.alvonex.hzfunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 按拼音分组的汉字。
 * 在地址A处：int32 n；n个blob（拼音标题）；n+1个int32单元序号（每个标题的记录起点，最后是终点）；
 * int32 u；u个blob（单元）。一条记录5个单元：0带声调拼音，1-3用这个字的词（可为空），4汉字。
 */
public class HZPinyinClass {
    String[] PyTitle = new String[0];
    int[] PyPos = new int[1];
    String[] Unit = new String[0];

    //成功返回0，读不了返回-1
    public int Open(FileSystemClass fs, int addr) {
        try {
            RandomAccessFile f = fs.fp;
            f.seek(addr);
            int n = f.readInt();
            PyTitle = new String[n];
            for (int i = 0; i < n; i++) {
                PyTitle[i] = ReadBlob(f);
            }
            // Has one entry more than the titles so that the end of the last group is stored too;
            // title i spans units PyPos[i] up to, but not including, PyPos[i+1].
            PyPos = new int[n + 1];
            for (int i = 0; i <= n; i++) {
                PyPos[i] = f.readInt();
            }
            int u = f.readInt();
            Unit = new String[u];
            for (int i = 0; i < u; i++) {
                Unit[i] = ReadBlob(f);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    //所有拼音标题
    public String[] ReadPinyinString(int mode) {
        // Returns the loaded array itself, not a copy.
        return PyTitle;
    }

    //第i个拼音的记录起点（单元序号），i=n时是终点
    public int GetPinyinSearchPos(int i) {
        return PyPos[i];
    }

    //从pos起count个单元，用空格连起来
    public String ReadPy(int pos, int count) {
        StringBuilder sb = new StringBuilder();
        // Every index from pos to pos+count-1 must lie inside Unit. A count of 0 gives an empty
        // string, and pos 10 with count 3 gives units 10, 11 and 12 separated by single spaces.
        for (int i = pos; i < pos + count; i++) {
            if (i > pos) {
                sb.append(' ');
            }
            sb.append(Unit[i]);
        }
        return sb.toString();
    }

    /**
     * Blob layout is a big-endian int32 byte count followed by that many bytes decoded as UTF-8.
     * readFully throws EOFException if the file ends early, and Open turns that into -1.
     */
    private static String ReadBlob(RandomAccessFile f) throws IOException {
        byte[] b = new byte[f.readInt()];
        f.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
