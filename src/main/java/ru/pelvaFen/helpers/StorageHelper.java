/*
 * Copies one stream to another in 8 KB chunks, then closes both streams.
 */
package ru.pelvaFen.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageHelper {

    /** Copies all of in to out, then closes both. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream, and each chunk writes exactly the
            // bytes read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
