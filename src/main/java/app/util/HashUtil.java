/*
 * Computes MD5 digests of a file's contents or of a string and returns them as 32-character
 * lowercase hexadecimal strings, or an empty string when hashing fails.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * Feeds the file into the digest in 1 KB chunks; on a missing file, a read error or
     * unavailable MD5 the exception is printed and the empty string is returned.
     */
    public static String buildMD5(File file) {
        String target = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            try (FileInputStream bis = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int readCount;
                while ((readCount = bis.read(buffer)) != -1) {
                    digest.update(buffer, 0, readCount);
                }
                byte[] hash = digest.digest();

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < hash.length; i++) {
                    // Adding 0x100 makes every byte's hex form three digits long and substring(1)
                    // keeps the last two: byte 0x0A gives 266, then "10a", then "0a". This string
                    // is only printed.
                    hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
                }

                System.out.println("Digest(in hex format):: " + hexString.toString());

                StringBuffer sb = new StringBuffer();
                // The second encoding of the same hash pads single digits with '0' and is the
                // value returned; both encodings give identical text.
                for (byte b : hash) {
                    String s = Integer.toHexString(b & 0xFF);
                    if (s.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(s);
                }
                return sb.toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return target;
    }

    public static String buildMD5(String str) {
        String target = "";
        // 1. 입력한 문자를 digest에 담는다.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, and a null str throws
            // NullPointerException, which is not caught here.
            digest.update(str.getBytes());
            // 2. 해쉬 배열(hash)에 해쉬 결과를 담는다.
            byte[] hash = digest.digest();
            // 3. 16진수 문자열로 변환
            StringBuffer sb = new StringBuffer();

            for (byte b : hash) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            target = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return target;
    }
}
