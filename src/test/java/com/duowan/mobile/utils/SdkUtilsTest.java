package com.duowan.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The SDK utilities the whole tree calls: hashes, file copy, directories, list helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkUtilsTest {
    @Test
    public void passwordHashAndCompare() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        assertTrue(StringUtils.isEqual("Ab", "aB", true));
        assertFalse(StringUtils.isEqual("Ab", "aB", false));
        assertTrue(StringUtils.isEqual(null, null, false));
        assertEquals(Arrays.asList("a", "b"), StringUtils.limit(2, Arrays.asList("a", "b", "c")));
        assertEquals(0, StringUtils.size(null));
    }

    @Test
    public void copiesAFileAndKeepsItsHash() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File src = new File(dir, "src.bin");
        FileOutputStream out = new FileOutputStream(src);
        out.write("hello voice".getBytes());
        out.close();
        String target = new File(dir, "sub/dst.bin").getPath();
        assertTrue(FileCopyUtils.copy(src.getPath(), target, false));
        assertTrue(src.exists());
        assertEquals(HashUtils.hashFile(src.getPath()), HashUtils.hashFile(target));
        assertEquals(new File(dir, "sub").getPath(), DirectoryBase.getDirectory(target));
        assertTrue(DirectoryBase.fileExists(target));
        File made = DirectoryBase.createFile(new File(dir, "a/b").getPath(), "c.jpg");
        assertTrue(made.isFile());
    }

    @Test
    public void appDirectoryIsOnExternalStorage() {
        assertTrue(DirectoryBase.getRootDir().startsWith(DirectoryBase.getBasePath()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(DirectoryBase.isEnabled());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(DirectoryBase.isEnabled());
        assertTrue(LogFileWriter.getLogDir().startsWith(DirectoryBase.getBasePath()));
    }
}
