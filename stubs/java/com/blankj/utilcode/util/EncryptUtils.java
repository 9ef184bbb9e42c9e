// Stand-in for AndroidUtilCode's EncryptUtils: the MD5 of a file.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    // MD5 digest of the file's bytes, or null when it can't be read.
    public static byte[] encryptMD5File(File file) {
        // A null file throws here; AndroidUtilCode returns null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return md5.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
