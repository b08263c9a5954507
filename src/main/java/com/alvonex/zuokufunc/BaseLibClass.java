/*
 * Walks a tree stored in a file opened elsewhere. Path keeps only the node addresses from the root
 * to the cursor, and every query reads the file again. Most reads first skip the current node's
 * fields to reach its child table, so each call scans the field lengths. IO errors come back as
 * -1, 0 or null instead of exceptions. Open must succeed before any other call.
 */
package com.alvonex.zuokufunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 基本库：一棵树。
 * 一个节点：int32 字段数，这么多个blob（int32长度+字节，文字是UTF-8），
 * int32 子节点数，这么多个int32子节点绝对地址。Open的地址处是根节点。
 * 游标从根开始，GoNextPath进入子节点，GoPrePath退回上一层。
 */
public class BaseLibClass {
    RandomAccessFile fp;
    ArrayList<Integer> Path = new ArrayList<Integer>();     //从根到游标的节点地址

    //成功返回0，读不了返回-1
    public int Open(FileSystemClass fs, int addr) {
        Path.clear();
        try {
            // Uses the FileSystemClass's own RandomAccessFile, so seeks made here and by other
            // code using the same object move one shared file pointer.
            fp = fs.fp;
            fp.seek(addr);
            // Reading the field count only checks that addr can be read; the value is read again
            // later.
            fp.readInt();
        } catch (IOException e) {
            return -1;
        }
        // Added only after the read succeeds, so after a failed Open, Path stays empty.
        Path.add(addr);
        return 0;
    }

    public void GoRoot() {
        // Keeps only the root entry; on an empty Path it does nothing.
        while (Path.size() > 1) {
            Path.remove(Path.size() - 1);
        }
    }

    //进入第i个子节点
    public void GoNextPath(int i) {
        // GetData reads from the current node, so the child's address is looked up before it is
        // pushed.
        Path.add(GetData(i));
    }

    //退回上一层
    public void GoPrePath() {
        // The root entry is never removed.
        if (Path.size() > 1) {
            Path.remove(Path.size() - 1);
        }
    }

    //游标处的子节点数
    public int GetMaxItem() {
        try {
            fp.seek(ChildTable(Path.get(Path.size() - 1)));
            return fp.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    //第i个子节点的地址（记录句柄）
    public int GetData(int i) {
        try {
            // The child table holds a count, then 4 bytes per address, so child i is at table + 4
            // + 4*i; for example, i = 2 reads at table + 12.
            fp.seek(ChildTable(Path.get(Path.size() - 1)) + 4 + 4L * i);
            return fp.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    //记录的第f个字段（文字），没有这个字段返回null
    public String ReadContentEx(int handle, int f) {
        byte[] b = ReadField(handle, f);
        if (b == null) {
            return null;
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    public String ReadContentExByPosition(int i, int f) {
        // Reads field f of the current node's i-th child without moving the cursor.
        return ReadContentEx(GetData(i), f);
    }

    //把第i个子节点的第f个字段写到文件
    public void ReadContentToFileByPosition(int i, int f, String path) {
        byte[] b = ReadField(GetData(i), f);
        if (b == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(b);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] ReadField(int node, int f) {
        try {
            fp.seek(node);
            int n = fp.readInt();
            // A field index out of range returns null before any field data is read.
            if (f < 0 || f >= n) {
                return null;
            }
            // Fields vary in length, so reaching field f means skipping the f earlier ones by
            // their length prefixes: for f = 2, two blobs are skipped and the third is read.
            for (int k = 0; k < f; k++) {
                fp.skipBytes(fp.readInt());
            }
            byte[] b = new byte[fp.readInt()];
            fp.readFully(b);
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    //子节点表的位置（跳过所有字段）
    private long ChildTable(int node) throws IOException {
        fp.seek(node);
        int n = fp.readInt();
        for (int k = 0; k < n; k++) {
            fp.skipBytes(fp.readInt());
        }
        // After every field is skipped, the file pointer sits on the child count.
        return fp.getFilePointer();
    }
}
