/*
 * Records byte chunks from the PacketListener byte callbacks into size-capped files under rootDir.
 * Each file is named from prefix, sourceId without colons, a timestamp and a running index. A
 * separate .header file is rewritten from the header field whenever a new series starts. The
 * synchronized appendBytes decides, per chunk, whether to create the folder, write the header and
 * reset or advance the index before it appends. The inner ConnectionListener clears currentFile on
 * a remote or manual disconnect, so the next chunk starts a fresh file with a new header.
 */
package ble.link;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chart.scale.ConnectionState;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import data.ProtocolPacket;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import link.Connection.ConnectionListener;

/** Appends incoming bytes to rotating files next to an optional header file. */
public final class RawBytesWriter implements PacketListener, CoroutineScope {
    public final String sourceId;
    public final String prefix;       // Filename prefix for this writer
    public String rootDir;
    public boolean enabled;
    /**
     * Rotation threshold in bytes; a negative value becomes 100 MB in the constructor, while 0
     * makes every append to an existing file rotate first.
     */
    public long maxFileBytes;
    public String fileName;
    public String header;             // Static header content to write as a separate file
    /**
     * Null until the first rotation or after a disconnect; appendBytes treats null as the start of
     * a new series.
     */
    public File currentFile;
    /**
     * Suffix number for the next file; rotateFile uses it and then increments it, and it is reset
     * to 0 only when rootDir had to be created.
     */
    public int fileIndex;
    public final CompletableJob baseContext;
    public final CoroutineExceptionHandler exceptionHandler;
    public final ExecutorCoroutineDispatcher dispatcher;
    public ConnectionListener connectionListener;

    public RawBytesWriter(String prefix, String id, String rootDir, boolean enabled, long maxFileBytes) {
        this.prefix= prefix;
        this.sourceId= id;
        this.rootDir= rootDir;
        this.enabled= enabled;
        this.maxFileBytes= maxFileBytes;
        Locale locale = LogFormatter.LOCALE;
        this.fileName = "";
        this.header = "";
        this.baseContext = JobKt.Job(null);
        // Threads come from NamedThreadFactory kind 0, named RawBytesWriterT-<prefix>-<sourceId>;
        // the factory reads prefix and sourceId, which are assigned above.
        final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(this, 0));
        this.exceptionHandler = new LoggingExceptionHandler(CoroutineExceptionHandler.Key, this);
        this.dispatcher= ExecutorsKt.from(executor);
        this.connectionListener= new ConnectionListener() {
            // Only onState acts; the text, data and packet callbacks ignore what they receive.
            @Override
            public void onText(String type, String msg) {
            }

            @Override
            public void onState(ConnectionState connectionState) {
                // Synchronizes on the writer, the same monitor appendBytes holds, so the reset
                // cannot land midway through an append; the next chunk then rewrites the header
                // and rotates while fileIndex keeps counting.
                if (RawBytesWriter.this.enabled && (connectionState == ConnectionState.DISCONNECTED_REMOTELY || connectionState == ConnectionState.DISCONNECTED_MANUALLY)) {
                    synchronized (RawBytesWriter.this) {
                        currentFile = null;
                    }
                }
            }

            @Override
            public void onData(byte[] bytes) {
            }

            @Override
            public void onPacket(String tag, byte[] packet) {
            }
        };
        if (this.maxFileBytes < 0) {
            // Example: -1 becomes 100 * 1024 * 1024 = 104857600 bytes.
            this.maxFileBytes = 100 * 1024 * 1024L; // 100 MB default
        }
    }

    /**
     * Instance initializers run before the constructor body, so this logger already exists when
     * LoggingExceptionHandler reads writer.logger.
     */
    public final TaggedLogger logger = new TaggedLogger("RawBytesWriter");

    // ---------- PacketListener ----------

    @Override
    public void onPacket(ProtocolPacket packet) {

    }

    @Override
    public void onBytes(byte[] bytes) {
        // Same gate as onRawBytes: both callbacks pass chunks unchanged to appendBytes, and
        // nothing is buffered while disabled.
        if (!this.enabled) {
            return;
        }
        appendBytes(bytes);
    }

    @Override
    public void onRawBytes(byte[] bytes) {
        if (!this.enabled) {
            return;
        }
        appendBytes(bytes);
    }

    public final String buildFileName() {
        // SimpleDateFormat uses the default locale and time zone; two names built within one
        // second differ only by the index.
        String ymd= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String num = this.fileIndex+"";
        String s10 = "d";
        // Example: prefix raw, sourceId AA:BB:CC and index 2 give raw_AABBCC_<14-digit
        // timestamp>.d2; every colon is removed, case-sensitively.
        return prefix +"_" + StringsKt.replace(sourceId, ":", "", false) + "_" + ymd + "." + s10 + num;
    }

    public final void rotateFile() {
        try {
            // The name is built before the increment, so after a reset the first file ends in .d0
            // and the next in .d1.
            this.fileName = buildFileName();
            fileIndex++;
            // The File object only names the path; appendBytes creates the file on its first
            // write.
            this.currentFile = new File(rootDir + "/" + this.fileName);
        } catch (Exception e) {
            Locale locale = LogFormatter.LOCALE;
            logger.delegate.error(null, e);
        }
    }

    public final synchronized void appendBytes(byte[] bytes) {
        // An empty rootDir turns writing off entirely, with no log entry.
        if (rootDir.length() == 0) {
            return;
        }
        // Missing folder: create it, rewrite the header and restart numbering at 0.
        if (!new File(this.rootDir).exists()) {
            File folder = new File(this.rootDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // A header write failure is rethrown by writeHeader and escapes appendBytes before any
            // byte is written.
            writeHeader(this.header);
            fileIndex = 0;
            rotateFile();
        } else {
            // The folder exists but no series is open (first chunk or after a disconnect): the
            // header is written again and the index continues.
            if (currentFile == null) {
                writeHeader(this.header);
                rotateFile();
            } else {
                // Checked before writing, so a file can pass maxFileBytes by up to one chunk.
                // Example: with max 100, 90 bytes written and a 30-byte chunk, the file reaches
                // 120 bytes and the next chunk goes to a new file.
                if (currentFile.length() >= maxFileBytes) {
                    rotateFile();
                }
            }
        }
        // Write failures are logged and the chunk is lost, with no retry; this includes a null
        // currentFile left by a failed rotation.
        try {
            File file = this.currentFile;
            Objects.requireNonNull(file);
            FilesKt.appendBytes(file, bytes);
        } catch (Exception e) {
            Locale locale = LogFormatter.LOCALE;
            logger.delegate.error(null, e);
        }
    }

    public final void writeHeader(String content) {
        final Charset charset= Charsets.UTF_8;
        try {
            // Fixed name prefix_<sourceId without colons>.header, overwritten rather than appended
            // each time, so only the latest header content survives.
            File file = new File(this.rootDir + "/" + prefix+"_" + StringsKt.replace(sourceId, ":", "", false) + ".header");
            byte[] bytes = content.getBytes(charset);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bytes);
                // closeFinally closes the stream; on failure, an error from closing is added as
                // suppressed to the original one.
                CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, error);
                }
            }
        } catch (Throwable failure) {
            // Any failure, checked IOException included, leaves this method unchecked through
            // sneakyThrow.
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // the declared RuntimeException is never returned.
        throw (T) thrown;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Combines the job, the named-thread dispatcher and the logging handler; cancelling
        // baseContext cancels coroutines started in this scope.
        return this.baseContext.plus(this.dispatcher).plus(this.exceptionHandler);
    }

}
