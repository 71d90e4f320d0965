package com.bratavex.merchant.dev;

import android.content.Context;

import com.hy.frame.util.MyShare;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Shared setup of the app's stored state and of the server's data. */
public final class TestData {
    private TestData() {
    }

    /**
     * What an earlier start leaves in the preferences: this version ran before, and the local pages
     * and tab icons are installed — here the server's own H5 package and icons, as an update installs them.
     */
    public static MyShare installed(Context app) {
        MyShare share = new MyShare(app);
        share.putInt("LAST_VERSION", 1);
        share.putString("FILE_SAVE_ICON", new File("stubs/server/data/icon").getAbsolutePath());
        share.putString("FILE_SAVE_LOCAL", new File("stubs/server/data/h5").getAbsolutePath() + "/");
        return share;
    }

    /** A copy of the server's data (stubs/server/data) to change. */
    public static File serverCopy(TemporaryFolder tmp) throws IOException {
        Path from = new File("stubs/server/data").toPath();
        Path to = tmp.newFolder("data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                if (!Files.isDirectory(p)) {
                    Path target = to.resolve(from.relativize(p).toString());
                    Files.createDirectories(target.getParent());
                    Files.copy(p, target);
                }
            }
        }
        return to.toFile();
    }
}
