// Part of the stand-in for the app's backend server: generated media (PNG, MP4) and document text.
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Media {
    private Media() {}

    interface Pixels { int rgb(int x, int y); }

    /** A colour derived from the text, never very dark, so different prompts give different colours. */
    static int colourOf(String text) {
        int h = (text == null ? "" : text).hashCode() * 0x9E3779B1;
        return ((0x40 + ((h >>> 16) & 0xFF) * 3 / 4) << 16) | ((0x40 + ((h >>> 8) & 0xFF) * 3 / 4) << 8) | (0x40 + (h & 0xFF) * 3 / 4);
    }

    static byte[] solidPng(int w, int h, int rgb) { return png(w, h, (x, y) -> rgb); }

    /** A QR-like black and white block pattern (not a real QR code) that differs by seed. */
    static byte[] patternPng(String seed) {
        int n = 25, scale = 6, border = 4 * scale, size = n * scale + 2 * border;
        java.util.Random r = new java.util.Random(seed.hashCode());
        boolean[][] m = new boolean[n][n];
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) m[y][x] = r.nextBoolean();
        for (int[] o : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}})
            for (int y = 0; y < 7; y++) for (int x = 0; x < 7; x++) {
                int d = Math.max(Math.abs(x - 3), Math.abs(y - 3));
                m[o[1] + y][o[0] + x] = d != 2;
            }
        return png(size, size, (x, y) -> {
            int mx = (x - border) / scale, my = (y - border) / scale;
            boolean in = x >= border && y >= border && mx < n && my < n;
            return in && m[my][mx] ? 0x000000 : 0xFFFFFF;
        });
    }

    static byte[] png(int w, int h, Pixels p) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = p.rgb(x, y);
                        row[1 + x * 3] = (byte) (c >> 16);
                        row[2 + x * 3] = (byte) (c >> 8);
                        row[3 + x * 3] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A minimal well-formed MP4 (ftyp + moov/mvhd with the given duration, no media samples). */
    static byte[] placeholderMp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(32 + 116);
        b.putInt(32).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200);
        for (String c : new String[]{"isom", "iso2", "mp41", "avc1"}) b.put(c.getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(Math.max(1, seconds) * 1000);
        b.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) b.putInt(v);
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /** Text of an uploaded document: .txt as is, .docx from word/document.xml, .doc as readable runs. */
    static String extractText(String name, byte[] bytes) throws IOException {
        String n = name.toLowerCase();
        if (n.endsWith(".docx")) return docx(bytes);
        if (n.endsWith(".doc")) return doc(bytes);
        return decode(bytes);
    }

    private static String decode(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(b)).toString().replace("\uFEFF", "");
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GBK"));
        }
    }

    private static String docx(byte[] bytes) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (!e.getName().equals("word/document.xml")) continue;
                String xml = new String(z.readAllBytes(), StandardCharsets.UTF_8);
                StringBuilder out = new StringBuilder();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>|</w:p>|<w:br/>|<w:tab/>").matcher(xml);
                while (m.find()) {
                    if (m.group(1) != null) out.append(unescape(m.group(1)));
                    else out.append(m.group().equals("<w:tab/>") ? "\t" : "\n");
                }
                return out.toString().trim();
            }
        }
        throw new IOException("not a docx file");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Old binary Word: UTF-16LE runs of readable characters (either byte alignment), else 8-bit ASCII runs. */
    private static String doc(byte[] b) {
        String best = "";
        for (int start = 0; start < 2; start++) {
            StringBuilder out = new StringBuilder(), run = new StringBuilder();
            for (int k = start; k + 1 < b.length; k += 2) {
                char c = (char) ((b[k] & 0xFF) | (b[k + 1] & 0xFF) << 8);
                if (readable(c)) run.append(c == '\r' ? '\n' : c);
                else flush16(out, run);
            }
            flush16(out, run);
            if (out.length() > best.length()) best = out.toString();
        }
        if (best.trim().length() >= 8) return best.trim();
        StringBuilder out = new StringBuilder(), run = new StringBuilder();
        for (byte x : b) {
            char c = (char) (x & 0xFF);
            if (c < 0x7F && readable(c)) run.append(c == '\r' ? '\n' : c);
            else flush(out, run, 6);
        }
        flush(out, run, 6);
        return out.toString().trim();
    }

    private static boolean readable(char c) {
        return (c >= 0x20 && c < 0x7F) || c == '\r' || c == '\n' || (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF00 && c <= 0xFFEF) || c == '\u201C' || c == '\u201D' || c == '\u2026';
    }

    /** Drops runs that are mostly two ASCII bytes read as one CJK character (8-bit text misread). */
    private static void flush16(StringBuilder out, StringBuilder run) {
        int odd = 0;
        for (int k = 0; k < run.length(); k++) {
            char c = run.charAt(k);
            if (c >= 0x4E00 && (c & 0xFF) >= 0x20 && (c & 0xFF) < 0x7F) odd++;
        }
        if (odd * 2 >= run.length()) run.setLength(0);
        flush(out, run, 4);
    }

    private static void flush(StringBuilder out, StringBuilder run, int min) {
        if (run.toString().trim().length() >= min) out.append(run.toString().trim()).append('\n');
        run.setLength(0);
    }
}
