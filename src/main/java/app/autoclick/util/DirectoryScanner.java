/*
 * Rebuilds a cache directory's bookkeeping from disk: it sums the length of every entry in the
 * directory, counts them, and records each one's last-modified time in the shared fileTimes map.
 */
package app.autoclick.util;

import java.io.File;

public class DirectoryScanner implements Runnable {
    public final ExpiringFileCache.CacheDirectory owner;

    public DirectoryScanner(ExpiringFileCache.CacheDirectory directory) {
        this.owner = directory;
    }

    @Override
    public void run() {
        // listFiles returns null when the directory cannot be listed, and in that case the totals
        // are left untouched.
        File[] filesInDir = owner.dir.listFiles();
        if (filesInDir != null) {
            int totalSize = 0;
            int numFiles = 0;

            for (File file : filesInDir) {
                totalSize += (int) file.length();
                ++numFiles;
                owner.fileTimes.put(file, file.lastModified());
            }

            // The totals are replaced, not added to, so anything recorded before the scan finishes
            // is overwritten.
            owner.totalBytes.set(totalSize);
            owner.fileCount.set(numFiles);
        }
    }
}
