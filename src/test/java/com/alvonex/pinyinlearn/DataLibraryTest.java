package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZPinyinClass;
import com.alvonex.hzfunc.HZSplitClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import org.junit.Test;

/** The data library's rules, on the built-in data and the served dictionary. */
public class DataLibraryTest {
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
        int all = 0;
        for (int c = 0; c < 5; c++) {
            lib.GoNextPath(c);
            all += lib.GetMaxItem();
            lib.GoPrePath();
        }
        assertEquals(47, all);
        lib.GoNextPath(1);
        int handle = lib.GetData(0);
        assertEquals("a", lib.ReadContentEx(handle, 0));
        assertNotNull(lib.ReadContentEx(handle, 4));
        assertNull(lib.ReadContentEx(handle, 5));
        lib.GoRoot();
        assertEquals(5, lib.GetMaxItem());
        assertEquals(-1, new BaseLibClass().Open(new FileSystemClass(), 0));
    }

    @Test
    public void pinyinIndexRangesHoldWholeRecords() {
        LinkLibClass.struLinkLibContentInfo info = sub(4);
        HZPinyinClass py = new HZPinyinClass();
        assertEquals(0, py.Open(info.fp, info.Addr));
        String[] labels = py.ReadPinyinString(0);
        int units = 0;
        for (int i = 0; i < labels.length; i++) {
            int n = py.GetPinyinSearchPos(i + 1) - py.GetPinyinSearchPos(i);
            assertEquals(0, n % 5);
            units += n;
        }
        assertEquals(py.GetPinyinSearchPos(labels.length), units);
        int ba = java.util.Arrays.asList(labels).indexOf("ba");
        assertEquals("bā 八", py.ReadPy(py.GetPinyinSearchPos(ba), 5).replaceAll(" .* ", " "));
    }

    @Test
    public void splitTakesTheLongestWordAndKeepsUnknownCharacters() {
        FileSystemClass fs = new FileSystemClass();
        assertEquals(0, fs.fs_open("stubs/www/www.learnsite.example/uploads/hzlearn/hzsplit/hz_splitpy.bin", 0));
        HZSplitClass split = new HZSplitClass();
        assertEquals(0, split.Open(fs, 0));
        split.SplitSentenceEx("我们是中国人", 0);
        assertEquals("我们 是 中国人", split.SplitGetAllWordEx(0));
        assertEquals("wǒ men shì zhōng guó rén", split.SplitGetAllWordEx(1));
        split.SplitSentenceEx("我们㐀", 0);
        assertEquals("wǒ men 㐀", split.SplitGetAllWordEx(1));
        assertEquals(-1, new FileSystemClass().fs_open("no/such/file", 0));
    }
}
