/*
 * Holds one read-only random-access handle on a data file that the library readers seek into.
 * fs_open returns 0 on success, or -1 on failure with fp left null.
 */
package com.alvonex.commonfunc;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 资料文件：各个库（LinkLibClass、BaseLibClass、HZPinyinClass、HZSplitClass）都通过它读取。
 * 文件格式是大端的（DataInput）。
 */
public class FileSystemClass {
    public RandomAccessFile fp;     //打开的文件

    //打开文件读取，mode 0=只读；成功返回0，失败返回-1
    public int fs_open(String path, int mode) {
        try {
            fp = new RandomAccessFile(path, "r");
            return 0;
        } catch (IOException e) {
            fp = null;
            return -1;
        }
    }

    //关闭文件（没有打开时什么也不做）
    public void fs_close() {
        try {
            if (fp != null) fp.close();
        } catch (IOException e) {
        }
        // Cleared even when close throws, so a second fs_close call does nothing.
        fp = null;
    }
}
