/*
 * Reads the running app's own signing certificates from the package manager, hashes each with
 * SHA-1, and puts the same Base64 text in a file and in the return value.
 */
package com.atomicadd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class KeyHashUtils {

    /**
     * Writes the Base64 SHA-1 hashes of the app's signing keys, one a line, to keyhash.txt in the
     * app's external files folder, and returns them.
     */
    public static String writeKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder hashes = new StringBuilder();
            for (Signature signature : signatures) {
                // A fresh digest for each signature, so no state carries over from one hash to the
                // next.
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                // NO_WRAP keeps each hash on one line, and a 20-byte SHA-1 becomes 28 Base64
                // characters.
                hashes.append(Base64.encodeToString(digest.digest(signature.toByteArray()), Base64.NO_WRAP))
                        .append('\n');
            }
            OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "keyhash.txt"));
            try {
                out.write(hashes.toString().getBytes("UTF-8"));
            } finally {
                // The finally block closes the file even when the write throws.
                out.close();
            }
            return hashes.toString();
        } catch (Exception e) {
            // A failed package lookup, digest or file write leaves as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
