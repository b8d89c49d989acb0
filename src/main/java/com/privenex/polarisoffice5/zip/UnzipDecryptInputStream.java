package com.privenex.polarisoffice5.zip;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads a zip archive whose entries are encrypted with the traditional PKWARE scheme and gives the
 * same archive back unencrypted, for a streaming zip reader to read.
 *
 * The central directory gives each entry's real sizes, so an encrypted entry is written out with
 * its encryption flag and data descriptor flag cleared, the sizes and CRC in its local header, the
 * 12-byte encryption header dropped and its data decrypted. Unencrypted entries and the central
 * directory pass through unchanged.
 *
 * The first read fails with the message "NOT_ENC" when no entry is encrypted, and with "data error"
 * when the password does not match an encrypted entry's check byte.
 */
public class UnzipDecryptInputStream extends InputStream {

    private static final int LOCAL_HEADER_SIG = 0x04034b50;
    private static final int CENTRAL_HEADER_SIG = 0x02014b50;
    private static final int END_OF_CENTRAL_DIR_SIG = 0x06054b50;
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
            }
            CRC_TABLE[n] = c;
        }
    }

    private static class Entry {
        int flags;
        long crc;
        long compressedSize;
        long uncompressedSize;
        long offset;
    }

    private final FileInputStream in;
    private final FileChannel channel;
    private final byte[] password;

    private ArrayList<Entry> entries = null;
    private long centralDirOffset;
    private int entryIndex = 0;

    /** bytes to give out before the current section's file bytes */
    private byte[] header = null;
    private int headerPos = 0;
    /** file bytes of the current section: [pos, end) of the archive */
    private long pos = 0;
    private long end = 0;
    private boolean decrypting = false;
    private int key0, key1, key2;

    public UnzipDecryptInputStream(FileInputStream in, String password) {
        this.in = in;
        this.channel = in.getChannel();
        this.password = password.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        return (n == 1) ? (b[0] & 0xff) : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (entries == null) {
            readCentralDirectory();
            checkFirstEncryptedEntry();
            nextSection();
        }
        if (len == 0) {
            return 0;
        }
        while (header == null && pos >= end) {
            if (!nextSection()) {
                return -1;
            }
        }
        if (header != null) {
            int n = Math.min(len, header.length - headerPos);
            System.arraycopy(header, headerPos, b, off, n);
            headerPos += n;
            if (headerPos == header.length) {
                header = null;
            }
            return n;
        }
        int n = (int) Math.min(len, end - pos);
        ByteBuffer buf = ByteBuffer.wrap(b, off, n);
        while (buf.hasRemaining()) {
            if (channel.read(buf, pos + buf.position() - off) < 0) {
                throw new IOException("Truncated ZIP file");
            }
        }
        if (decrypting) {
            decrypt(b, off, n);
        }
        pos += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Sets up the next part of the output: an entry (rewritten or as it is), then everything from
     * the central directory to the end of the file. Returns false when nothing is left.
     */
    private boolean nextSection() throws IOException {
        if (entryIndex > entries.size()) {
            return false;
        }
        if (entryIndex == entries.size()) {
            entryIndex++;
            decrypting = false;
            pos = centralDirOffset;
            end = channel.size();
            return true;
        }
        Entry entry = entries.get(entryIndex++);
        long next = (entryIndex < entries.size()) ? entries.get(entryIndex).offset : centralDirOffset;
        if ((entry.flags & 1) == 0) {
            decrypting = false;
            pos = entry.offset;
            end = next;
            return true;
        }

        ByteBuffer local = readAt(entry.offset, 30);
        if (local.getInt(0) != LOCAL_HEADER_SIG) {
            throw new IOException("Bad local file header");
        }
        int headerLength = 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
        ByteBuffer plain = readAt(entry.offset, headerLength);
        plain.putShort(6, (short) (entry.flags & ~(1 | 8)));
        plain.putInt(14, (int) entry.crc);
        plain.putInt(18, (int) (entry.compressedSize - 12));
        plain.putInt(22, (int) entry.uncompressedSize);
        header = plain.array();
        headerPos = 0;

        initKeys();
        byte[] encryptionHeader = readAt(entry.offset + headerLength, 12).array();
        decrypt(encryptionHeader, 0, 12);
        int check = ((entry.flags & 8) != 0) ? (local.getShort(10) >> 8) & 0xff : (int) (entry.crc >>> 24);
        if ((encryptionHeader[11] & 0xff) != check) {
            throw new IOException("data error");
        }
        decrypting = true;
        pos = entry.offset + headerLength + 12;
        end = entry.offset + headerLength + entry.compressedSize;
        return true;
    }

    /**
     * The wrong password is refused before any entry is given out.
     */
    private void checkFirstEncryptedEntry() throws IOException {
        for (int i = 0; i < entries.size(); i++) {
            if ((entries.get(i).flags & 1) != 0) {
                entryIndex = i;
                nextSection();
                header = null;
                entryIndex = 0;
                return;
            }
        }
        throw new IOException("NOT_ENC");
    }

    private void readCentralDirectory() throws IOException {
        long size = channel.size();
        int tail = (int) Math.min(size, 22 + 65535);
        ByteBuffer buf = readAt(size - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == END_OF_CENTRAL_DIR_SIG) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new IOException("Not a ZIP file");
        }
        int count = buf.getShort(eocd + 10) & 0xffff;
        long dirSize = buf.getInt(eocd + 12) & 0xffffffffL;
        centralDirOffset = buf.getInt(eocd + 16) & 0xffffffffL;

        ByteBuffer dir = readAt(centralDirOffset, (int) dirSize);
        entries = new ArrayList<Entry>();
        int p = 0;
        for (int i = 0; i < count; i++) {
            if (dir.getInt(p) != CENTRAL_HEADER_SIG) {
                throw new IOException("Bad central directory");
            }
            Entry entry = new Entry();
            entry.flags = dir.getShort(p + 8) & 0xffff;
            entry.crc = dir.getInt(p + 16) & 0xffffffffL;
            entry.compressedSize = dir.getInt(p + 20) & 0xffffffffL;
            entry.uncompressedSize = dir.getInt(p + 24) & 0xffffffffL;
            entry.offset = dir.getInt(p + 42) & 0xffffffffL;
            entries.add(entry);
            p += 46 + (dir.getShort(p + 28) & 0xffff) + (dir.getShort(p + 30) & 0xffff) + (dir.getShort(p + 32) & 0xffff);
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(a.offset, b.offset);
            }
        });
    }

    private ByteBuffer readAt(long position, int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, position + buf.position()) < 0) {
                throw new IOException("Truncated ZIP file");
            }
        }
        return buf;
    }

    private void initKeys() {
        key0 = 0x12345678;
        key1 = 0x23456789;
        key2 = 0x34567890;
        for (byte c : password) {
            updateKeys(c & 0xff);
        }
    }

    private void updateKeys(int c) {
        key0 = crc32(key0, c);
        key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
        key2 = crc32(key2, key1 >>> 24);
    }

    private static int crc32(int crc, int c) {
        return CRC_TABLE[(crc ^ c) & 0xff] ^ (crc >>> 8);
    }

    private void decrypt(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            int temp = (key2 | 2) & 0xffff;
            int c = (b[i] ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
            updateKeys(c);
            b[i] = (byte) c;
        }
    }
}
