/*
 * Encrypts and decrypts book files with AES in CBC mode, putting a marker and a random IV in front
 * of the ciphertext. Both directions share readHeader to recognise that header. decryptTo rejects
 * files without the header, while encryptTo copies files that already have it unchanged instead of
 * encrypting them twice. Encryption writes to a ".tmp" sibling and renames it into place, and
 * decryption deletes its output on failure, so a partial result does not stay under the target
 * name.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 书籍文件加解密：AES-256/CBC/PKCS5Padding，密钥为 32 个字符的 UTF-8 字节。
 * 加密文件格式：4 字节标记 "RZE1"，16 字节随机 IV，其后为密文。
 */
public class FileCipher {

    public static final byte[] MAGIC = {'R', 'Z', 'E', '1'};

    /**
     * 把 source 解密写入 target；source 不是加密文件或密钥不对时抛出异常，target 不保留
     */
    public static void decryptTo(File source, File target, String key) throws IOException, GeneralSecurityException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            // Reading the header moves the stream past the marker and IV, so the CipherInputStream
            // below starts exactly at the ciphertext.
            byte[] iv = readHeader(in);
            if (iv == null) {
                throw new IOException("not an encrypted book: " + source.getName());
            }
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(new CipherInputStream(in, cipher), out);
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            target.delete();
            throw e;
        }
    }

    /**
     * 把 source 加密写入 target；source 已经是加密文件时原样保存（同一文件时不动）
     */
    public static void encryptTo(File source, File target, String key) throws IOException, GeneralSecurityException {
        boolean encrypted;
        try (InputStream in = new FileInputStream(source)) {
            // Only the first 20 bytes are read, to decide whether the source already carries the
            // header.
            encrypted = readHeader(in) != null;
        }
        // Skips re-encrypting an already encrypted file onto itself. Comparing canonical files
        // catches the same file reached through different paths.
        if (encrypted && source.getCanonicalFile().equals(target.getCanonicalFile())) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Writing to a sibling temp file leaves any existing target intact until the new content
        // is complete. It also lets the source and target be the same file.
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
             OutputStream out = new FileOutputStream(temp)) {
            if (encrypted) {
                // An already encrypted source is copied byte for byte, header included, so its
                // original IV stays with its ciphertext.
                copy(in, out);
            } else {
                byte[] iv = new byte[16];
                // A fresh random IV for each file means encrypting the same book twice gives
                // different ciphertext.
                new SecureRandom().nextBytes(iv);
                out.write(MAGIC);
                out.write(iv);
                // Closing the CipherOutputStream writes the final padded block; it also closes
                // out, which the outer try then closes again.
                try (OutputStream cipherOut = new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key, iv))) {
                    copy(in, cipherOut);
                }
            }
        }
        // If the rename fails, the temp copy is removed and the exception reports the target.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("can't write " + target);
        }
    }

    /**
     * 读出标记和 IV；不是加密文件时返回 null
     */
    public static byte[] readHeader(InputStream in) throws IOException {
        // 4 marker bytes plus a 16-byte IV, 20 bytes in all.
        byte[] header = new byte[MAGIC.length + 16];
        int read = 0;
        while (read < header.length) {
            // read may return fewer bytes than asked for, so this loops until all 20 are filled.
            // Reaching the end of the stream first means the file is too short to be encrypted.
            int n = in.read(header, read, header.length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        // A file with any other first four bytes also yields null.
        if (!Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC)) {
            return null;
        }
        return Arrays.copyOfRange(header, MAGIC.length, header.length);
    }

    public static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are used as they are, so there must be 16, 24 or 32 of them or
        // init throws InvalidKeyException; 32 ASCII characters give a 256-bit key.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
