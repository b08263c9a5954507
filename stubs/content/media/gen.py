# Stand-in media generator (stands for the maker's real pictures, sounds and videos):
# writes the placeholder media once; run from this folder: python3 gen.py (needs ffmpeg).
# p0..p11.png: 120x120 one solid circle each; page1..page4.png: 600x800 book pages;
# tone1..tone4.wav: 0.2 s tones in the four pinyin pitch contours; v0..v11.mp4: 1 s solid colour clips.
import math, struct, subprocess, wave, zlib

COLORS = ["E53935", "FB8C00", "FDD835", "43A047", "00897B", "00ACC1",
          "1E88E5", "3949AB", "8E24AA", "D81B60", "6D4C41", "757575"]

def rgb(h):
    return bytes.fromhex(h)

def png(name, w, h, back, fore, inside):
    # 1-bit palette PNG: colour 0 = back, 1 = fore where inside(x, y)
    rows = b""
    for y in range(h):
        bits = 0
        row = bytearray()
        for x in range(w):
            bits = (bits << 1) | (1 if inside(x, y) else 0)
            if x % 8 == 7:
                row.append(bits)
                bits = 0
        if w % 8:
            row.append(bits << (8 - w % 8))
        rows += b"\0" + bytes(row)
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 1, 3, 0, 0, 0))
            + chunk(b"PLTE", rgb(back) + rgb(fore)) + chunk(b"IDAT", zlib.compress(rows, 9))
            + chunk(b"IEND", b""))
    open(name, "wb").write(data)

for i, c in enumerate(COLORS):
    png("p%d.png" % i, 120, 120, "FFFFFF", c, lambda x, y: (x - 59.5) ** 2 + (y - 59.5) ** 2 < 48 ** 2)
    subprocess.run(["ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x%s:s=64x64:d=1:r=5" % c,
                    "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p",
                    "-bsf:v", "filter_units=remove_types=6", "-an", "-fflags", "+bitexact",
                    "-flags:v", "+bitexact", "-map_metadata", "-1", "v%d.mp4" % i], check=True)

# 书页：各一种浅色，不画框（框由程序画）
for i, c in enumerate(["FFFDE7", "E3F2FD", "E8F5E9", "FCE4EC"]):
    png("page%d.png" % (i + 1), 600, 800, c, c, lambda x, y: False)

# 四个声调的音高走向（Hz）：一声平，二声升，三声降后升，四声降
CONTOURS = [(440, 440, 440), (330, 440, 550), (400, 300, 450), (550, 420, 300)]
for t, (f0, f1, f2) in enumerate(CONTOURS):
    n = 1600
    out = bytearray()
    phase = 0.0
    for k in range(n):
        s = k / n
        f = f0 + (f1 - f0) * s * 2 if s < 0.5 else f1 + (f2 - f1) * (s - 0.5) * 2
        phase += 2 * math.pi * f / 8000
        amp = min(1.0, k / 150, (n - k) / 150)
        out.append(int(128 + 90 * amp * math.sin(phase)))
    w = wave.open("tone%d.wav" % (t + 1), "wb")
    w.setnchannels(1)
    w.setsampwidth(1)
    w.setframerate(8000)
    w.writeframes(bytes(out))
    w.close()
