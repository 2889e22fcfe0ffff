/*
 * Stores boolean values as small text files in one directory, with optional expiry and limits on
 * both file count and total bytes. CacheDirectory keeps the running totals and a map from each
 * file to its last-use time. A DirectoryScanner fills these from disk on a background thread
 * started by the CacheDirectory constructor. writeBoolean writes the file and then calls addFile,
 * which evicts the least recently used files until the new one fits. readBoolean touches the
 * entry's time through fileFor, strips any expiry prefix that ExpiryParser recognises, and deletes
 * entries whose lifetime has passed.
 */
package app.autoclick.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ExpiringFileCache {
    public static Map<String, ExpiringFileCache> instances = new HashMap<>();

    /**
     * Creates the directory if it is absent; a directory that neither exists nor can be created
     * makes construction fail with RuntimeException.
     */
    public ExpiringFileCache(File dir, long maxBytes, int maxCount) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        this.directory = new CacheDirectory(dir, maxBytes, maxCount);
    }

    /**
     * Returns false for a missing file, an expired entry, an I/O error, or any text other than
     * "true" in some letter case, since Boolean.parseBoolean accepts only that word. Lines are
     * joined without separators, so a value split over several lines is read as one string.
     */
    public boolean readBoolean(String key) {
        boolean exists;
        // fileFor records the current time for this key in fileTimes before the existence check,
        // so a read counts as recent use for eviction.
        File dataFile = directory.fileFor(key);
        BufferedReader reader = null;
        try {
            exists = dataFile.exists();
            if (!exists) {
                return false;
            }
            String line;
            String content = "";
            try {
                reader = new BufferedReader(new FileReader(dataFile));

                while ((line = reader.readLine()) != null) {
                    content += line;
                }

                boolean expired = ExpiryParser.isExpired(content);
                if (!expired) {
                    if (content != null && ExpiryParser.hasExpiryPrefix(content.getBytes())) {
                        // Drops everything through the first space, leaving only the stored value
                        // that follows the prefix.
                        content = content.substring(content.indexOf(" ") + 1);
                    }
                    return Boolean.parseBoolean(content);
                } else {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An expired entry is removed from disk once read, so the next read of the key
                    // returns false through the missing-file branch.
                    directory.fileFor(key).delete();
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            throw th;
        }
        return false;
    }

    /**
     * The stored text is "true" or "false" with no expiry prefix, in a file named by the key
     * inside the cache directory.
     */
    public void writeBoolean(String key, boolean value) {
        String outString = String.valueOf(value);
        File dataFile = new File(directory.dir, key);
        // An overwrite replaces the entry: its count and old size come off the totals first.
        long oldBytes = dataFile.exists() ? dataFile.length() : -1L;

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(dataFile), 1024);
            writer.write(outString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (oldBytes >= 0) {
                directory.fileCount.addAndGet(-1);
                directory.totalBytes.addAndGet(-oldBytes);
            }
            // Runs in finally, so addFile is called even when the write fails, and it counts the
            // file at whatever length it has now.
            directory.addFile(dataFile);
        }
    }

    public CacheDirectory directory;

    public class CacheDirectory {
        /**
         * The scan thread starts before the constructor returns and is not joined, so the totals
         * may still be zero when the first writes arrive.
         */
        public CacheDirectory(File dir, long maxBytes, int maxCount) {
            this.dir = dir;
            this.maxBytes = maxBytes;
            this.maxCount = maxCount;
            this.totalBytes = new AtomicLong();
            this.fileCount = new AtomicInteger();

            Thread thread = new Thread(new DirectoryScanner(this));
            thread.start();
        }

        /**
         * Two eviction loops keep the limits. While one more file would exceed maxCount, the
         * oldest file is evicted and the count drops by one: with maxCount 3 and 3 files tracked,
         * one file goes before the count returns to 3. While the current total plus the new file's
         * length exceeds maxBytes, the oldest file is evicted and its length is taken off the
         * total. The new file is then stamped with the current time as its last use.
         */
        public void addFile(File file) {
            int curFileCount;
            long fileSize;
            for (curFileCount = fileCount.get(); curFileCount + 1 > maxCount; curFileCount = fileCount.addAndGet(-1)) {
                long evictBytes = evictOldest();
                totalBytes.addAndGet(-evictBytes);
            }
            fileCount.addAndGet(1);
            long bytes = file.length();
            for (fileSize = totalBytes.get(); fileSize + bytes > maxBytes; fileSize = totalBytes.addAndGet(-fileSize)) {
                fileSize = evictOldest();
            }
            totalBytes.addAndGet(bytes);
            Long lastModified = System.currentTimeMillis();
            file.setLastModified(lastModified);
            fileTimes.put(file, lastModified);
        }

        /**
         * Besides building the path, it stamps the file and fileTimes with the current time,
         * marking the key as most recently used.
         */
        public final File fileFor(String key) {
            File file = new File(dir, key);
            Long lastModified = System.currentTimeMillis();
            file.setLastModified(lastModified);
            fileTimes.put(file, lastModified);
            return file;
        }


        /**
         * Scans fileTimes linearly for the smallest time. The iteration sits inside
         * synchronized(fileTimes) because iterating the views of a synchronizedMap requires
         * holding its lock. Returns 0 when nothing is tracked, so callers subtract nothing.
         */
        public final long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0L;
            }
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            File oldest = null;
            Long oldestTime = null;
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldest == null) {
                        oldest = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long time = entry.getValue();
                        if (time.longValue() < oldestTime.longValue()) {
                            oldest = entry.getKey();
                            oldestTime = time;
                        }
                    }
                }
            }

            // The length is read before the delete, since a missing file reports 0. The entry
            // stays tracked only if the delete fails and the file is still there.
            long bytes = oldest.length();
            if (oldest.delete() || !oldest.exists()) {
                fileTimes.remove(oldest);
            }
            return bytes;
        }

        /**
         * Wrapped with Collections.synchronizedMap because DirectoryScanner fills it on its own
         * thread while callers of read and write also update it.
         */
        public final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<>());
        public File dir;
        public final long maxBytes;
        public final int maxCount;
        public final AtomicLong totalBytes;
        public final AtomicInteger fileCount;
    }

    public static class ExpiryParser {
        private ExpiryParser() {
        }

        /**
         * Takes the first 13 bytes as the save time in milliseconds, and the bytes from index 14
         * up to the first space as the lifetime in seconds. The entry is expired once the clock
         * passes time + 1000 × lifetime, so a lifetime of 60 expires 60000 ms after the save time.
         * Content without the prefix, or whose numbers fail to parse, is never expired, since the
         * exception is caught and false returned.
         */
        public static boolean isExpired(String content) {
            String[] parts = null;
            byte[] data = content.getBytes();
            try {
                if (hasExpiryPrefix(data)) {
                    int index = -1;
                    for (int i = 0; i < data.length; i++) {
                        if (data[i] == 32) {
                            index = i;
                            break;
                        }
                    }
                    byte[] startBytes = copyRange(data, 0, 13);
                    String start = new String(startBytes);
                    byte[] endBytes = copyRange(data, 14, index);
                    String end = new String(endBytes);
                    parts = new String[]{start, end};
                }

                if (parts != null && parts.length == 2) {
                    String timeString = parts[0];
                    while (timeString.startsWith("0")) {
                        timeString = timeString.substring(1);
                    }
                    long time = Long.parseLong(timeString);
                    long duration = Long.parseLong(parts[1]);
                    long expireAt = time + (1000L * duration);
                    if (System.currentTimeMillis() > expireAt) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Copies original[start, end) into a new array of length end - start; if end runs past the
         * array, the tail stays zero. For example, 5 bytes with start 3 and end 6 give 3 bytes,
         * the last one 0. An end below start throws IllegalArgumentException.
         */
        public static byte[] copyRange(byte[] original, int start, int end) {
            int originalLength = original.length;
            int resultLength = end - start;
            int copyLength = Math.min(resultLength, originalLength - start);
            if (resultLength < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] result = new byte[resultLength];
            System.arraycopy(original, start, result, 0, copyLength);
            return result;
        }

        // An entry with expiry starts with a 13-digit save time, '-', the lifetime in seconds and a space.
        public static boolean hasExpiryPrefix(byte[] data) {
            // At least 16 bytes are needed: 13 digits, the '-', at least one lifetime digit and
            // the space.
            if (data == null || data.length <= 15) return false;
            if (data[13] != 45) {
                return false;
            } else {
                int index = -1;

                for (int i = 0; i < data.length; ++i) {
                    if (data[i] == 32) {
                        index = i;
                        break;
                    }
                }

                // The first space must come after index 14, so at least one byte sits between '-'
                // and the space; the digits themselves are not checked here.
                return index > 14;
            }
        }
    }
}
