/*
 * Checks the patch matcher on a parsed list, then loads a PKCS12 key from a base64 resource, gives
 * the installed package that key's certificate, and stores two signed Tinker patches on the server
 * under app versions "2" and "1". Only after that does a user sign up and reach home, because
 * home's version check during that walk is what fetches a patch. The test then polls until
 * Tinker's patch info file exists and the download is gone. It passes only if the recorded version
 * is the MD5 of the version "1" bytes.
 */
package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.calrarex.tinker.hotpatch.PatchFileLocator;
import com.calrarex.tinker.hotpatch.TinkerHotPatchMatcher;
import com.calrarex.tinker.model.TinkerHotPatch;
import com.elveza.calrarex.DeviceRunner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import jdk.security.jarsigner.JarSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Hot patch from the program's start: home's version check offers the patches that the server holds; the one for
 * this app version (not the one for another) is downloaded, its MD5 checked, and Tinker's patch service applies it
 * (its result service hears of it). A patch for this app version and up ("1+") matches, one for a later version
 * and up does not.
 */
@RunWith(DeviceRunner.class)
public class HotPatchJobTest extends HomeSteps {
    /**
     * Opens the key store and also unlocks the "app" private key in signedPatch.
     */
    private static final char[] PASSWORD = "calrarex".toCharArray();

    @Test
    public void offeredPatchIsDownloadedCheckedAndApplied() throws Exception {
        // The first entry needs app version 2 and up; the second needs 1 and up on SDK 21 and up,
        // with all other fields unrestricted.
        List<TinkerHotPatch> plus = new Gson().fromJson("[{\"package_type\":\"tinker\",\"app_version\":\"2+\","
                + "\"sdk_version\":\"all\",\"brand\":\"all\",\"display\":\"all\",\"channel\":\"all\"},"
                + "{\"package_type\":\"tinker\",\"app_version\":\"1+\",\"sdk_version\":\"21+\","
                + "\"brand\":\"all\",\"display\":\"all\",\"channel\":\"all\"}]",
                new TypeToken<List<TinkerHotPatch>>() {}.getType());
        // assertSame shows that the matcher returns the list's own element, not an equal copy.
        assertSame("a patch for this version and up", plus.get(1), TinkerHotPatchMatcher.findMatchingPatch(plus));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (Scanner text = new Scanner(getClass().getResourceAsStream("app_signing.p12.base64"), "UTF-8")) {
            // The MIME decoder skips the line breaks that the base64 text file contains.
            keys.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.useDelimiter("\\A").next())), PASSWORD);
        }
        Certificate certificate = keys.getCertificate("app");
        // The installed package is signed with the key that its patches are signed with.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(certificate.getEncoded())};
        // The version "1" bytes are kept so that their MD5 can be compared with what Tinker
        // records.
        byte[] patch = signedPatch(keys, "calrarex-1.0", "calrarex-1.0.1");
        // The version "2" patch is stored first, so picking it up would make the MD5 check fail.
        sServer.config.addHotPatch("2", signedPatch(keys, "calrarex-2.0", "calrarex-2.0.1"));
        sServer.config.addHotPatch("1", patch);

        signUpAndReachHome("13900139200", "Carol");
        File downloaded = new File(PatchFileLocator.getPatchFilePath());
        String directory = Tinker.with(app).getPatchDirectory().getAbsolutePath();
        File info = SharePatchFileUtil.getPatchInfoFile(directory);
        // Waits up to ten seconds of wall-clock time; idle runs the looper and the sleep lets
        // background download and patch threads move on.
        for (long end = System.currentTimeMillis() + 10000; (!info.exists() || downloaded.exists())
                && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        assertFalse("the result service removes the applied patch's download", downloaded.exists());
        SharePatchInfo applied = SharePatchInfo.readAndCheckPropertyWithLock(
                info, SharePatchFileUtil.getPatchInfoLockFile(directory));
        // Tinker records a patch's MD5 as its new version, so equality proves that these exact
        // bytes were applied.
        assertEquals(SharePatchFileUtil.getMD5(patch), applied.newVersion);
    }

    /** A Tinker patch from the base package of the id to the new one, signed with the app's key. */
    private static byte[] signedPatch(KeyStore keys, String tinkerId, String newTinkerId) throws Exception {
        // The unsigned zip holds only assets/package_meta.txt with the base and new Tinker ids,
        // e.g. TINKER_ID=calrarex-1.0 and NEW_TINKER_ID=calrarex-1.0.1.
        File unsigned = File.createTempFile("patch", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
            zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
            zip.write(("TINKER_ID=" + tinkerId + "\nNEW_TINKER_ID=" + newTinkerId + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // The signer uses the "app" key with a certificate path of that one certificate, the same
        // certificate set on the installed package.
        JarSigner signer = new JarSigner.Builder((PrivateKey) keys.getKey("app", PASSWORD), CertificateFactory
                .getInstance("X.509").generateCertPath(Collections.singletonList(keys.getCertificate("app")))).build();
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(unsigned)) {
            // sign writes a signed copy of the zip into the byte stream and leaves the temporary
            // file unchanged.
            signer.sign(zip, signed);
        }
        return signed.toByteArray();
    }
}
