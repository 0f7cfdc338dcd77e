/*
 * Imports the file behind a Uri into a target path and confirms the copy by comparing SHA-1
 * digests of the source and the written file. uriToFile and resolveAbsolute turn the Uri into an
 * absolute File, and openUriStream opens content Uris through the application's ContentResolver
 * and any other Uri as a file. copyVerified reads the source twice, once to hash it and once to
 * copy it, then hashes the destination. Failures surface as FileImportException with a numeric
 * code.
 */
package com.dalvono.merlin.util;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dalvono.merlin.DalvonoMerlinApplication;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import digest.CoroutineDelay;

import fileio.StreamFiles;

public final class FileImporter {

    public static final class FileImportException extends Exception {
        public FileImportException(int errorCode) {
        }

        public FileImportException(int errorCode, Throwable cause) {
            super(cause);
            Intrinsics.checkNotNullParameter(cause, "cause");
        }

        /**
         * Code 1 is the code used wherever the source cannot be resolved or opened.
         */
        public static final FileImportException createGeneric() {
            return new FileImportException(1);
        }
    }

    /**
     * Relative paths are resolved against external storage, so "Download/a.bin" becomes that name
     * under the external storage directory; absolute files pass through unchanged.
     */
    public static final File resolveAbsolute(File file) {
        if (!file.isAbsolute()) {
            file = new File(Environment.getExternalStorageDirectory(), file.getPath());
        }
        return file;
    }

    // Copies the content behind uri to path (unless it already is that file) and checks the result by SHA-1
    public static final void copyVerified(Uri uri, String path) throws FileImportException {
        File source;
        byte[] hashA;
        File destFile;
        byte[] hashB;
        // A null or empty target path fails with code 2 before anything is read.
        if (TextUtils.isEmpty(path)) throw new FileImportException(2);
        source = resolveAbsolute(uriToFile(uri));
        destFile = new File(path);
        try {
            InputStream inputStream = openUriStream(uri);
            Intrinsics.checkNotNull(inputStream);
            try (InputStream fis = inputStream) {
                hashA = CoroutineDelay.sha1(fis);
                Intrinsics.checkNotNullExpressionValue(hashA, "sha1(fis)");
            }
        } catch (IOException unused) {
            throw FileImportException.createGeneric();
        }
        // File equality compares paths, so a relative target never matches the resolved source.
        // When they do match, the copy is skipped and only the hashes are checked.
        if (!Intrinsics.areEqual(source, destFile)) {
            try {
                // The first stream was consumed by hashing, so the source is opened again for the
                // copy.
                InputStream inputStream = openUriStream(uri);
                try {
                    Intrinsics.checkNotNull(inputStream);
                    StreamFiles.copyToFile(inputStream, destFile);
                } catch (IOException e) {
                    throw new FileImportException(3, e);
                }
            } catch (IOException unused) {
                throw FileImportException.createGeneric();
            }
        }
        try (InputStream stream = new FileInputStream(path)) {
            hashB = CoroutineDelay.sha1(stream);
            Intrinsics.checkNotNullExpressionValue(hashB, "sha1(`is`)");
        } catch (IOException e) {
            throw new FileImportException(3, e);
        }
        // A digest mismatch removes the written file and fails with code 3.
        if (!Arrays.equals(hashA, hashB)) {
            StreamFiles.delete(destFile);
            throw new FileImportException(3);
        }
    }

    /**
     * Opaque Uris have no path, so the scheme-specific part is used instead: "file:a.bin" yields
     * "a.bin". If both are empty, it fails with code 1.
     */
    public static final File uriToFile(Uri uri) throws FileImportException {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            path = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(path)) {
                throw FileImportException.createGeneric();
            }
        }
        Intrinsics.checkNotNull(path);
        return new File(path);
    }

    public static final InputStream openUriStream(Uri uri) throws FileImportException, FileNotFoundException {
        if (Intrinsics.areEqual("content", uri.getScheme())) {
            return DalvonoMerlinApplication.getInstance().getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(resolveAbsolute(uriToFile(uri)));
    }
}
