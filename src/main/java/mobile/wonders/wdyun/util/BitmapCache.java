/*
 * Loads an image for a url as a Drawable, keeping a disk cache whose url-to-file-path index lives
 * in the "cacheImage" SharedPreferences. loadDrawable first looks the url up in that index and
 * decodes the stored file if it still exists. Otherwise it downloads the bytes with
 * HttpUtil2.getBytes, writes them under a directory named by ServerConfig.productCode, records the
 * new path and decodes that file. uniquePath picks a file name that does not clash with one
 * already saved, and decodeFile turns a file into a Bitmap. Exceptions along the way end in a null
 * result instead of propagating to the caller.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import mobile.wonders.wdyun.config.ServerConfig;

public final class BitmapCache {
    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode its bytes;
     * IOExceptions are swallowed here.
     */
    private static Bitmap decodeFile(File file) {
        InputStream stream = null;
        Bitmap bitmap = null;

        try {
            stream = new FileInputStream(file);
            stream.close();
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            ;
        } finally {
            // Closing in finally releases the stream whether decoding succeeded, failed or threw.
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }

        }

        return bitmap;
    }

    /**
     * Returns null when context is null, or url is null or empty, or the image cannot be loaded;
     * otherwise returns a BitmapDrawable of the image.
     */
    public static Drawable loadDrawable(Context context, String url) {
        BitmapDrawable drawable = null;
        Bitmap bitmap = null;

        if(context != null && url != null && url.length() != 0) {
            try {
                // A malformed url throws IllegalArgumentException, caught below like a failed load.
                URI.create(url);
                SharedPreferences preferences = context.getSharedPreferences("cacheImage", 0);
                String cachedPath = preferences.getString(url, (String)null);
                // A cached entry is used only while its file still exists; if the file was
                // deleted, the url is downloaded again and the new path overwrites the old entry.
                if(cachedPath != null && cachedPath.length() != 0 && (new File(cachedPath)).exists()) {
                    bitmap = decodeFile(new File(cachedPath));
                } else {
                    String storageRoot = null;
                    // "mounted" is the value of Environment.MEDIA_MOUNTED; without external
                    // storage the app's own cache directory is used as the root.
                    if(Environment.getExternalStorageState().equals("mounted")) {
                        storageRoot = Environment.getExternalStorageDirectory().toString();
                    } else {
                        LogUtil.e("ERROR", "没有内存卡");
                        storageRoot = context.getCacheDir().toString();
                    }

                    String cacheDir = storageRoot + File.separator + ServerConfig.productCode;
                    FileOutputStream out = null;

                    try {
                        File dir = new File(cacheDir);
                        if(!dir.exists()) {
                            dir.mkdirs();
                        }

                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        // Different urls ending in the same name would otherwise overwrite each
                        // other's files, so a numbered variant is chosen when the name is taken.
                        String filePath = uniquePath(cacheDir, fileName);
                        byte[] data = HttpUtil2.getBytes(url, null, null, 30000);
                        // An empty or missing download returns null before any file is written or
                        // any index entry is recorded; the finally block still runs with out still
                        // null.
                        if(data == null || data.length <= 0) {
                            return drawable;
                        }

                        out = new FileOutputStream(filePath);
                        out.write(data);
                        out.flush();
                        new BitmapFactory.Options().inSampleSize = 4;
                        // The url is mapped to the path only after the bytes have been written and
                        // flushed, and commit writes the entry synchronously.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(url, filePath);
                        editor.commit();
                        bitmap = decodeFile(new File(filePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if(out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }

            if(bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }

        return drawable;
    }

    // Returns a path in dir for fileName; if that file exists, a number is put before the extension.
    private static String uniquePath(String dir, String fileName) {
        String baseName = fileName;
        int index = 0;
        String path = dir + File.separator + fileName;
        if((new File(path)).exists()) {
            String extension = "";
            // dotIndex > 0 means a name that starts with its only dot, such as ".png", is treated
            // as having no extension.
            int dotIndex = fileName.lastIndexOf(".");
            if(dotIndex > 0) {
                extension = fileName.substring(dotIndex + 1);
                baseName = fileName.substring(0, dotIndex);
            }

            // index is incremented before use, so candidates run from 1 to 10000000: if "a.png"
            // exists, "a1.png" is tried first, then "a2.png", and so on. A name without a dot such
            // as "img" yields "img1.". If every candidate exists, the original, existing path is
            // returned.
            while(index++ < 10000000) {
                String candidate = dir + File.separator + baseName + String.valueOf(index) + "." + extension;
                if(!(new File(candidate)).exists()) {
                    return candidate;
                }
            }
        }

        return path;
    }
}
