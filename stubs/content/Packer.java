// Stand-in for the maker's content tooling (a stand-in, not the real tool): packs the readable
// sources in stubs/content/src/ and the placeholder media in stubs/content/media/ into the data
// files the app reads (big-endian; the format is the one the readers in com.alvonex.commonfunc,
// .zuokufunc and .hzfunc read). Run from the repo root:
//     java stubs/content/Packer.java
// Writes src/main/assets/pinyin.bin (7 libraries) and the served .bin files with a version.txt each
// under stubs/www/<host>/<path>.
// Source format: one line per node, 2 spaces of indent per level below the root, fields separated
// by tabs, a field "@name" is the bytes of media/name; lines starting with # are comments.

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Each output file is built in memory through the shared buf and out: begin() starts a fresh one,
 * writers emit 4-byte zero placeholders wherever an address comes later and record them in
 * patches, and finish() overwrites them and writes the file, so every file needs begin() first and
 * finish() last.
 */
public class Packer {
    /**
     * These paths are relative, which is why the tool must run from the repo root.
     */
    static final String SRC = "stubs/content/src/", MEDIA = "stubs/content/media/", WWW = "stubs/www/";

    //pinyin.bin 的7个库（4号是 HZPinyin 格式，其余是树）
    static final String[] LIBS = {"pinyin.txt", "pinyin_kx.txt", "pinyin_video.txt", "pinyin_write.txt",
            "hz_by_py.txt", "py_book.txt", "py_dd.txt"};

    //下载的文件：源文件，服务器上的路径，版本（内容变了就加 1，装过的会重新下载）
    static final String[][] SERVED = {
            {"py_yd.txt", "www.pinyin-app.example/uploads/pinyinlearn/yindiao/py_yd.bin", "1"},
            {"dyz100.txt", "www.pinyin-app.example/uploads/hzlearn/012_hz_knowledge/100_dyz/hz_knowledge_100_dyz.bin", "2"},
            {"cymy.txt", "files.example/uploads/hzlearn/002_my/chi_cymy_base.bin", "1"},
            {"njjzw.txt", "files.example/uploads/hzlearn/003_njjzw/chi_njjzw_base.bin", "1"},
            {"scmj.txt", "files.example/uploads/hzlearn/001_scmj/chi_scmj_base.bin", "1"},
            {"qmzcz.txt", "downloads.example/uploads/hzlearn/008_qmzcz/chi_qmzcz_base.bin", "1"},
            {"hz_splitpy.txt", "www.learnsite.example/uploads/hzlearn/hzsplit/hz_splitpy.bin", "1"},
    };

    //树节点
    static class Node {
        /**
         * Field values are kept as raw bytes, either UTF-8 text or a media file's contents; kids
         * keep source order.
         */
        List<byte[]> f = new ArrayList<>();
        List<Node> kids = new ArrayList<>();
    }

    /**
     * Shared by every writer below, so only one file can be under construction at a time.
     */
    static ByteArrayOutputStream buf;
    static DataOutputStream out;
    static List<int[]> patches;     //{位置, 值}：写完后回填的地址

    public static void main(String[] args) throws IOException {
        begin();
        // Header: the library count, then one zero slot per library that is patched with that
        // library's start offset.
        out.writeInt(LIBS.length);
        int table = out.size();
        for (String lib : LIBS) {
            out.writeInt(0);
        }
        for (int k = 0; k < LIBS.length; k++) {
            // Offsets count from the file's first byte: with 7 libraries the count takes bytes 0-3
            // and the table bytes 4-31, so library 0 starts at 32.
            patches.add(new int[]{table + 4 * k, out.size()});
            Node root = read(LIBS[k]);
            // Index 4 is hz_by_py.txt, which gets the flat HZPinyin layout instead of a tree.
            if (k == 4) {
                writePinyin(root);
            } else {
                writeNode(root);
            }
        }
        finish("src/main/assets/pinyin.bin");

        for (String[] s : SERVED) {
            begin();
            Node root = read(s[0]);
            // hz_splitpy.txt is written as flat word and pinyin pairs; every other served source
            // is a tree.
            if (s[0].equals("hz_splitpy.txt")) {
                writeSplit(root);
            } else {
                writeNode(root);
            }
            finish(WWW + s[1]);
            // The version file sits next to the served .bin and holds the version column plus a
            // newline.
            Path ver = Paths.get(WWW + s[1]).resolveSibling("version.txt");
            Files.write(ver, (s[2] + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    //读源文件成一棵树（根节点没有字段）
    static Node read(String name) throws IOException {
        Node root = new Node();
        List<Node> stack = new ArrayList<>();
        stack.add(root);
        for (String line : Files.readAllLines(Paths.get(SRC + name), StandardCharsets.UTF_8)) {
            // Only a # in the first column marks a comment; an indented # line becomes a node.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            int indent = 0;
            // Only spaces count as indent; lines of only spaces were already skipped, so this loop
            // stops at a real character.
            while (line.charAt(indent) == ' ') {
                indent++;
            }
            // Odd indents round down, so 3 spaces give depth 1; a line more than one level deeper
            // than the line before makes stack.get throw.
            int depth = indent / 2;
            Node n = new Node();
            // The -1 limit keeps trailing empty fields, so "a\t" gives two fields, the second one
            // empty.
            for (String field : line.substring(indent).split("\t", -1)) {
                n.f.add(field.startsWith("@") ? Files.readAllBytes(Paths.get(MEDIA + field.substring(1)))
                        : field.getBytes(StandardCharsets.UTF_8));
            }
            stack.get(depth).kids.add(n);
            // After trimming, stack.get(i) is the latest node whose children sit at depth i; the
            // root is at index 0.
            while (stack.size() > depth + 1) {
                stack.remove(stack.size() - 1);
            }
            stack.add(n);
        }
        return root;
    }

    //BaseLib 节点：字段数，字段，子节点数，子节点地址
    static int writeNode(Node n) throws IOException {
        // The node's own offset is returned to the caller; its children are written after its slot
        // table, depth first, and each slot is patched with a child's offset. A leaf with the
        // single field "ab" takes 4+4+2+4 = 14 bytes.
        int pos = out.size();
        out.writeInt(n.f.size());
        for (byte[] b : n.f) {
            blob(b);
        }
        out.writeInt(n.kids.size());
        int slot = out.size();
        for (Node k : n.kids) {
            out.writeInt(0);
        }
        for (int i = 0; i < n.kids.size(); i++) {
            int addr = writeNode(n.kids.get(i));
            patches.add(new int[]{slot + 4 * i, addr});
        }
        return pos;
    }

    //HZPinyin：n，n个标题，n+1个单元序号，u，u个单元（每条记录5个单元）
    static void writePinyin(Node root) throws IOException {
        // Titles are the first field of each top-level node; two titles with 2 and 1 records give
        // the unit offsets 0, 10, 15 followed by a total of 15.
        out.writeInt(root.kids.size());
        for (Node py : root.kids) {
            blob(py.f.get(0));
        }
        int unit = 0;
        out.writeInt(unit);
        for (Node py : root.kids) {
            unit += 5 * py.kids.size();
            out.writeInt(unit);
        }
        out.writeInt(unit);
        for (Node py : root.kids) {
            for (Node rec : py.kids) {
                for (int i = 0; i < 5; i++) {
                    // A record with fewer than 5 fields throws here, and any fields past the fifth
                    // are dropped.
                    blob(rec.f.get(i));
                }
            }
        }
    }

    //HZSplit：n，n对（词，拼音）
    static void writeSplit(Node root) throws IOException {
        // Only the first two fields of each top-level node are written; their children are
        // ignored.
        out.writeInt(root.kids.size());
        for (Node w : root.kids) {
            blob(w.f.get(0));
            blob(w.f.get(1));
        }
    }

    /**
     * Each value is written as a 4-byte big-endian length followed by its bytes.
     */
    static void blob(byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    static void begin() {
        buf = new ByteArrayOutputStream();
        out = new DataOutputStream(buf);
        // Patches from the previous file are dropped here, so they never reach the next one.
        patches = new ArrayList<>();
    }

    static void finish(String path) throws IOException {
        byte[] b = buf.toByteArray();
        for (int[] p : patches) {
            for (int i = 0; i < 4; i++) {
                // Each patch is written big-endian at its offset: the value 0x120 becomes the
                // bytes 00 00 01 20.
                b[p[0] + i] = (byte) (p[1] >>> (24 - 8 * i));
            }
        }
        Files.createDirectories(Paths.get(path).getParent());
        Files.write(Paths.get(path), b);
        System.out.println(path + " " + b.length);
    }
}
