package com.renvozo.library.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtil2Test {

    private File root() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fu2");
        FileUtil2.delete(dir, true);
        return dir;
    }

    @Test
    public void clearingAFolderKeepsItAndDeletingRemovesIt() {
        File dir = root();
        String file = new File(dir, "a/b/c.txt").getPath();
        assertTrue(FileUtil2.writeStringToFile("x", file));
        assertTrue(FileUtil2.isFileExist(file));

        assertTrue(FileUtil2.clearDirectory(dir, false));
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);

        assertTrue(FileUtil2.deleteDirectory(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(FileUtil2.deleteFile(dir.getPath()));
    }

    @Test
    public void objectsReadBackAndMissingFilesGiveNull() {
        File dir = root();
        String path = new File(dir, "obj/report").getPath();
        FileUtil2.prepareFile(path);
        assertTrue(FileUtil2.writeObject("report text", path));
        assertEquals("report text", FileUtil2.readObject(path));

        assertNull(FileUtil2.readObject(new File(dir, "none").getPath()));
        assertTrue(FileUtil2.writeStringToFile("not serialized", path));
        assertNull(FileUtil2.readObject(path));
    }

    @Test
    public void folderListSkipsFilesAndHiddenFoldersInNameOrder() {
        File dir = root();
        FileUtil2.createDir(new File(dir, "beta").getPath());
        FileUtil2.createDir(new File(dir, "Alpha").getPath());
        FileUtil2.createDir(new File(dir, ".hidden").getPath());
        FileUtil2.createFile(new File(dir, "file.jpg").getPath());

        assertArrayEquals(new String[]{"Alpha", "beta"}, FileUtil2.listFolderNames(dir.getPath()));
        assertNull(FileUtil2.listFolderNames(new File(dir, "missing").getPath()));
        assertEquals("jpg", FileUtil2.getFileExtension(new File(dir, "file.jpg").getPath()));
        assertEquals(dir.getPath(), FileUtil2.getParentPath(new File(dir, "beta").getPath()));
    }
}
