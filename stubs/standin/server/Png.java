/*
 * Stand-in for the app's backend servers: the images the servers draw (payment QR codes,
 * acceptance forms). The stand-in draws a black-and-white block pattern made from the text the
 * image stands for; it is not a scannable QR code.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes 8-bit grayscale PNG files without AWT (so it works headless and on any JDK).
 */
final class Png {

    private Png() {
    }

    /**
     * A square image of {@code cells} x {@code cells} blocks of {@code scale} pixels, each black or
     * white after the bits of the SHA-256 chain of the text, framed by a white margin of one cell
     * and with the three corner finder squares QR codes carry.
     */
    static byte[] pattern(String text, int cells, int scale) {
        boolean[][] grid = new boolean[cells][cells];
        byte[] bits = stream(text, cells * cells / 8 + 1);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int i = y * cells + x;
                grid[y][x] = ((bits[i / 8] >> (i % 8)) & 1) == 1;
            }
        }
        finder(grid, 0, 0);
        finder(grid, cells - 7, 0);
        finder(grid, 0, cells - 7);
        int size = (cells + 2) * scale;
        byte[][] pixels = new byte[size][size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int cx = x / scale - 1;
                int cy = y / scale - 1;
                boolean black = cx >= 0 && cy >= 0 && cx < cells && cy < cells && grid[cy][cx];
                pixels[y][x] = (byte) (black ? 0 : 255);
            }
        }
        return encode(pixels);
    }

    private static void finder(boolean[][] grid, int left, int top) {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                grid[top + y][left + x] = ring || core;
            }
        }
    }

    private static byte[] stream(String text, int length) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[length];
            byte[] block = sha.digest(text.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < length; i += block.length) {
                System.arraycopy(block, 0, out, i, Math.min(block.length, length - i));
                block = sha.digest(block);
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] encode(byte[][] gray) {
        int height = gray.length;
        int width = gray[0].length;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (byte[] row : gray) {
            raw.write(0);
            raw.write(row, 0, width);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            packed.write(buffer, 0, n);
        }
        deflater.end();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
