/*
 * Reads a table of sub-library addresses from a shared file and hands out each address paired with
 * that file. Open loads the whole table into SubAddr. GetSubLibAddr then only indexes that array,
 * so k must be below the count that was read.
 */
package com.alvonex.zuokufunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 联合库：一个文件里放几个库。
 * 在地址A处：int32 库数n，然后n个int32绝对地址。
 */
public class LinkLibClass {

    //一个子库的位置
    public static class struLinkLibContentInfo {
        public FileSystemClass fp;
        public int Addr;
    }

    FileSystemClass fs;
    /**
     * Empty until Open succeeds, so GetSubLibAddr has no valid index before that.
     */
    int[] SubAddr = new int[0];

    //成功返回0，读不了返回-1
    public int Open(FileSystemClass fs, int addr) {
        this.fs = fs;
        try {
            RandomAccessFile f = fs.fp;
            f.seek(addr);
            int n = f.readInt();
            // The array is sized by the count read from the file, and the addresses follow the
            // count directly.
            SubAddr = new int[n];
            for (int i = 0; i < n; i++) {
                SubAddr[i] = f.readInt();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    //第k个子库
    public struLinkLibContentInfo GetSubLibAddr(int k) {
        struLinkLibContentInfo info = new struLinkLibContentInfo();
        info.fp = fs;
        info.Addr = SubAddr[k];
        return info;
    }
}
