/*
 * Resolves asset names to paths under one of two folders and loads those assets. It reads first
 * from the zip archive at PluginManager.getInstance().appKey and falls back to the host
 * application's packaged assets. assetMode picks the folder for every method, because each one
 * builds its entry name with getAssetPath. Each method opens the archive afresh on every call.
 */
package app.autoclick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.lifecycle.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetUtils {

    /**
     * Value 1 selects "assets/7723/" and any other value selects "assets/shanwan/". It is read on
     * every call, so changing it redirects all later lookups.
     */
    public static int assetMode = 1;

    public static String getAssetPath(String assetName) {
        return String.format(
                assetMode == 1 ? "assets/7723/%s" : "assets/shanwan/%s",
                assetName
        );
    }

    public static Bitmap loadBitmap(String name) {

        // Closing the zip file closes the entry stream too.
        try (ZipFile zipFile = new ZipFile(PluginManager.getInstance().appKey)) {
            ZipEntry entry = zipFile.getEntry(getAssetPath(name));
            if (entry != null) {
                // decodeStream runs before try-with-resources closes the archive, so the entry is
                // fully read first. A missing entry skips to the null return and does not fall
                // back to packaged assets.
                return BitmapFactory.decodeStream(zipFile.getInputStream(entry));
            }
        } catch (IOException e) {
            // Only an IOException, such as an unopenable archive, falls back to the packaged
            // assets.
            return BitmapUtils.loadAssetBitmap(getAssetPath(name));
        }
        return null;
    }

    public static String extractToCache(Context context, String name) {
        try (ZipFile zipFile = new ZipFile(PluginManager.getInstance().appKey)) {
            ZipEntry zipEntry = zipFile.getEntry(getAssetPath(name));
            if (zipEntry != null) {
                // A file already present at filesDir/name is returned without touching the
                // archive.
                File target = new File(context.getFilesDir(), name);
                if (target.exists()) {
                    return target.getPath();
                }
                String[] names = target.getName().split("\\.");
                // The name must contain a dot, and the part before it must be at least three
                // characters, or this throws an unchecked exception that the catch does not
                // handle. The suffix gets no dot, so "icon.png" is written as something like
                // "icon" plus random digits plus "png".
                File extractTarget = File.createTempFile(names[0], names[1], context.getFilesDir());
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                try (FileOutputStream outputStream = new FileOutputStream(extractTarget)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                }
                inputStream.close();
                return extractTarget.getPath();
            }
            return null;
        } catch (IOException e) {
            // On failure this returns the asset-style path, not a file on disk.
            return getAssetPath(name);
        }
    }

    public static InputStream openAssetStream(String name) {

        InputStream inputStream;
        try {
            // The archive stays open because the returned stream reads from it.
            ZipFile zipFile = new ZipFile(PluginManager.getInstance().appKey);
            ZipEntry zipEntry = zipFile.getEntry(getAssetPath(name));
            inputStream = zipFile.getInputStream(zipEntry);
        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
            String assetPath = getAssetPath(name);
            try {
                // The "assets/" prefix is dropped because AssetManager paths are relative to the
                // assets folder, so "assets/7723/a.png" opens "7723/a.png". The result is null if
                // this also fails, and the caller must close any stream returned.
                inputStream = PluginManager.application.getResources().getAssets().open(assetPath.replace("assets/", ""));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return inputStream;
    }
}
