/*
 * Returns a random UUID that identifies this installation. The UUID is written to a file in the
 * app's private files directory the first time, read back from that file on each later launch, and
 * then cached in a static field. The method is synchronized so two threads cannot both create the
 * file or fill the cache.
 */
package com.lanvazo.platform.helpers;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Gives the id of this installation of the app, made on the first call and kept in a file.
 */
public final class InstallationHelper {

    private static final String INSTALLATION = "LANVAZO_INSTALLATION";

    private static String sId;

    private InstallationHelper() {
    }

    public static synchronized String id(final Context context) {
        if (sId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The file is only created when it is absent, so the id stays the same across
                // launches until the app's data is cleared.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                RandomAccessFile in = new RandomAccessFile(installation, "r");
                // The whole file is read, so the id is exactly the text that was written, 36
                // characters for a UUID.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                in.close();
                sId = new String(bytes, "UTF-8");
            } catch (IOException e) {
                // A failed read or write is rethrown unchecked and leaves sId null, so the next
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return sId;
    }
}
