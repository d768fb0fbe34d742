/*
 * Copies one file to another path in chunks, creating the destination folder when needed. It
 * returns silently when a name is empty or the source is not a readable regular file.
 */
package com.elveza.android.util.haitunutil;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCopyUtil {

    public static void copyFile(String sourceFileName, String destFileName,
            Boolean overwrite) {
        if (TextUtils.isEmpty(sourceFileName)
                || TextUtils.isEmpty(destFileName))
            return;
        File sourceFile = new File(sourceFileName);
        File destFile = new File(destFileName);
        if (!sourceFile.exists() || !sourceFile.isFile() || !sourceFile.canRead())
            return;
        // Missing parent folders are created first, since FileOutputStream cannot create them.
        if(!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (destFile.exists() && overwrite)
            destFile.delete();
        FileInputStream fin = null;
        FileOutputStream fout = null;
        byte[] bytes = new byte[1024];
        int i;
        try {
            fin = new FileInputStream(sourceFile);
            fout = new FileOutputStream(destFile);
            // Copies in 1 KB chunks. I/O errors are only printed, so callers get no signal of a
            // failed or partial copy.
            while ((i = fin.read(bytes)) > 0)
                fout.write(bytes, 0, i);
            fin.close();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
