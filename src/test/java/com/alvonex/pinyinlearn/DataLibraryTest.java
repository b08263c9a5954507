/*
 * Checks the data library classes on real files. The built-in pinyin.bin is opened through
 * FileSystemClass, LinkLibClass picks a sub-library whose file and address feed BaseLibClass for a
 * tree walk, and HZSplitClass reads the served split dictionary. Every Open and fs_open call here
 * is expected to return 0.
 */
package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZSplitClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import org.junit.Test;

/** The data library's rules, on the built-in data and the served dictionary. */
public class DataLibraryTest {
    /**
     * Opens pinyin.bin anew on each call and returns the k-th sub-library's info, whose fp and
     * Addr are what BaseLibClass.Open takes.
     */
    private static LinkLibClass.struLinkLibContentInfo sub(int k) {
        FileSystemClass fs = new FileSystemClass();
        assertEquals(0, fs.fs_open("src/main/assets/pinyin.bin", 0));
        LinkLibClass link = new LinkLibClass();
        assertEquals(0, link.Open(fs, 0));
        return link.GetSubLibAddr(k);
    }

    @Test
    public void treeWalkReadsChaptersItemsAndNullPastTheLastField() {
        LinkLibClass.struLinkLibContentInfo info = sub(0);
        BaseLibClass lib = new BaseLibClass();
        assertEquals(0, lib.Open(info.fp, info.Addr));
        assertEquals(5, lib.GetMaxItem());
        assertEquals("声母", lib.ReadContentExByPosition(0, 0));
        // Path 1 leads from the root into a chapter's items, where field 4 is the last one with
        // content, so field 5 gives null.
        lib.GoNextPath(1);
        int handle = lib.GetData(0);
        assertEquals("a", lib.ReadContentEx(handle, 0));
        assertNotNull(lib.ReadContentEx(handle, 4));
        assertNull(lib.ReadContentEx(handle, 5));
        // GoRoot undoes GoNextPath, so the root's 5 items are counted again.
        lib.GoRoot();
        assertEquals(5, lib.GetMaxItem());
    }

    @Test
    public void splitKeepsUnknownCharacters() {
        FileSystemClass fs = new FileSystemClass();
        assertEquals(0, fs.fs_open("stubs/www/www.learnsite.example/uploads/hzlearn/hzsplit/hz_splitpy.bin", 0));
        HZSplitClass split = new HZSplitClass();
        assertEquals(0, split.Open(fs, 0));
        // 㐀 is not in the dictionary, so it passes through unchanged after the pinyin of 我们.
        split.SplitSentenceEx("我们㐀", 0);
        assertEquals("wǒ men 㐀", split.SplitGetAllWordEx(1));
        // fs_open gives -1 for a missing file instead of throwing.
        assertEquals(-1, new FileSystemClass().fs_open("no/such/file", 0));
    }
}
