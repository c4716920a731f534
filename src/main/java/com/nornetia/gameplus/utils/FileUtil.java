/*
 * Helpers for java.io.File. They delete a file together with its folder when that folder becomes
 * empty, test for an empty folder, read a whole file into a String, and rename a file.
 */
package com.nornetia.gameplus.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *Description: 对于java.io.File类进行扩展
 */
public class FileUtil {

    /**
     *删除文件,若所在文件夹随之为空,则一并删掉文件夹.
     *@param file void
     */
    public static void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            file.delete(); // 删除文件
            File parentFile = file.getParentFile();// 获取所在文件夹
            // Only the direct parent is removed; folders further up stay even if they end up
            // empty.
            boolean isEmpty = parentFile != null && isDirectoryEmpty(parentFile);
            if (isEmpty) {
                parentFile.delete();
            }
        }
    }

    /**
     * 判断是否是空文件夹
     *@param parentFile
     *@return boolean
     */
    public static boolean isDirectoryEmpty(File parentFile) {
        boolean isEmpty = false;
        // list() is null for a missing path or a non-directory, so both of these give false.
        if (parentFile.exists() && parentFile.list() != null) {
            int count = parentFile.list().length;
            if (count == 0) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * 读取本地文件到String字符串，用于读取模版文件等。
     * 
     * @param filePath
     *            文件路径
     * @param encode
     *            读取时使用的编码
     * @return 文件内容
     * @throws IOException
     */
    public static String readFileAsString(String filePath, String encode)
            throws IOException {
        InputStream is = null;
        is = new FileInputStream(filePath);

        try {
            int size = is.available();
            // available() is only an estimate, so the buffer starts at that size, with at least
            // 4096 bytes, and grows as needed.
            size = size < 4096 ? 4096 : size;

            // 剩余空间不足4096时，缓冲区扩大一倍。
            byte[] s = new byte[size];
            int offset = 0;
            int restSize = s.length;
            while (true) {
                // Keeps at least 4096 free bytes for each read. A 5000-byte file fills a 5000-byte
                // buffer; the buffer then doubles to 10000 before the read that returns -1 and
                // ends the loop.
                while (s.length - offset < 4096) {
                    byte[] ss = new byte[s.length << 1];
                    System.arraycopy(s, 0, ss, 0, offset);
                    s = ss;
                }
                restSize = s.length - offset;
                int n = is.read(s, offset, restSize);
                if (n <= 0) {
                    break;
                }
                offset += n;
            }
            if (encode != null) {
                return new String(s, 0, offset, encode);
            } else {
                // Without an encoding, the bytes are decoded with the platform default charset.
                return new String(s, 0, offset);
            }
        } finally {
            is.close();
        }
    }

    /**
     * 文件重命名
     * @param file
     * @param tof
     */
    public static void renameFile(File file, File tof) {
        if (file != null && !file.equals(tof)) {
            file.renameTo(tof);
        }
    }

}
