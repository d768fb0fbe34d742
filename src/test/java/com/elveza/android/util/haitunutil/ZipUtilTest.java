/*
 * Tests ZipUtil in both directions. zipForMobile packs a folder tree, and unzip unpacks it into a
 * target folder, reporting through an UnzipListener whose calls set the result flags. The
 * assertions come right after unzip returns, so they need the listener to have been called by
 * then.
 */
package com.elveza.android.util.haitunutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log folders are zipped for upload; downloaded gift and like-image packs are unzipped, and a pack
 * whose entry points outside the target folder is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Index 0 is set by onSuccess and index 1 by onFailure. Each test instance gets a fresh array.
     */
    private final boolean[] result = new boolean[2];

    private final ZipUtil.UnzipListener listener = new ZipUtil.UnzipListener() {
        @Override
        public void onSuccess() {
            result[0] = true;
        }

        @Override
        public void onFailure() {
            result[1] = true;
        }
    };

    @Test
    public void zippedLogFolderUnzipsToTheSameFiles() throws Exception {
        File logDir = tmp.newFolder("log");
        Files.write(new File(logDir, "20260101_log.txt").toPath(), "first".getBytes("UTF-8"));
        new File(logDir, "sub").mkdirs();
        // A file in a subfolder checks that the folder structure is kept in the archive.
        Files.write(new File(logDir, "sub/b.txt").toPath(), "second".getBytes("UTF-8"));
        File zip = new File(tmp.getRoot(), "log.zip");

        assertTrue(ZipUtil.zipForMobile(logDir, zip));
        File out = tmp.newFolder("out");
        ZipUtil.unzip(zip.getPath(), out.getPath(), null, listener);

        assertTrue(result[0]);
        assertFalse(result[1]);
        // Both files, including the one in sub, are read back from the same relative paths with
        // the same bytes.
        assertEquals("first", new String(Files.readAllBytes(new File(out, "20260101_log.txt").toPath()), Charset.forName("UTF-8")));
        assertEquals("second", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath()), Charset.forName("UTF-8")));
    }

    @Test
    public void entryLeavingTheTargetFolderFailsTheUnzip() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        // The entry name climbs one level, so it would land in the temporary root, next to the
        // target folder.
        zos.putNextEntry(new ZipEntry("../escaped.txt"));
        zos.write("x".getBytes("UTF-8"));
        zos.closeEntry();
        zos.close();
        File out = tmp.newFolder("gift");

        ZipUtil.unzip(zip.getPath(), out.getPath(), null, listener);

        assertFalse(result[0]);
        assertTrue(result[1]);
        // The failure is reported, and nothing is written outside the target folder.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
