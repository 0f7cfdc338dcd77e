/*
 * Builds relative paths for profile and session data and resolves them under the app's internal
 * files directory. profileDirectory is the root, sessionDirectory extends it, and ensureDirectory
 * turns a relative path into a real directory. sessionSize chains these steps and then sums file
 * sizes recursively.
 */
package app.binding.adapters;

import app.data.ParameterType;
import app.log.TaggedLogger;
import app.share.ShareUtils;

import com.dalvono.merlin.DalvonoMerlinApplication;

import java.io.File;
import java.util.UUID;

public final class FileStore {

    public static final FileStore INSTANCE = null;

    public static final TaggedLogger logger = ShareUtils.createLogger("FileStore");

    /**
     * Joins with the platform separator and no trailing one; for example, base "x" and a parameter
     * whose id is "hr" give "x/hr" on Android.
     */
    public static String profileFilePath(String baseDir, ParameterType parameterID) {
        final StringBuilder builder = new StringBuilder();
        builder.append(baseDir);
        builder.append(File.separator);
        builder.append(parameterID.id);
        return builder.toString();
    }

    /**
     * Ends with a separator so callers can append directly; profile 7 gives "profiles/7/".
     */
    public static String profileDirectory(long profileId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("profiles");
        builder.append(File.separator);
        builder.append(profileId);
        builder.append(File.separator);
        return builder.toString();
    }

    /**
     * Relies on the trailing separator from profileDirectory; the result looks like
     * "profiles/7/sessions/<uuid>", where the UUID is written in its standard string form.
     */
    public static String sessionDirectory(long profileId, UUID sessionUUID) {
        final StringBuilder builder = new StringBuilder();
        builder.append(profileDirectory(profileId));
        builder.append("sessions");
        builder.append(File.separator);
        builder.append(sessionUUID);
        return builder.toString();
    }

    /**
     * The result of mkdirs is ignored, so the path is returned whether or not the directory could
     * be created.
     */
    public static String ensureDirectory(String subDirectory) {
        final File sessionDirectory = new File(DalvonoMerlinApplication.getInstance().getFilesDir(), subDirectory);
        if (!sessionDirectory.exists()) {
            sessionDirectory.mkdirs();
        }
        return sessionDirectory.getPath();
    }

    /**
     * Adds the length of each regular file and recurses into every other entry, so nested session
     * subfolders count toward the total.
     */
    public static long directorySize(File directory) {
        long size = 0;
        final File[] files = directory.listFiles();
        for (final File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else {
                size += directorySize(file);
            }
        }
        return size;
    }

    public static long sessionSize(long profileId, UUID sessionUUID) {
        // Creates the directory first if it is missing, so a session with no stored data measures
        // 0.
        final String path = ensureDirectory(sessionDirectory(profileId, sessionUUID));
        return directorySize(new File(path));

    }
}
