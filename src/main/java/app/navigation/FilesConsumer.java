/*
 * Callback that receives a collection of files once they are ready.
 */
package app.navigation;

import java.io.File;
import java.util.Collection;

public interface FilesConsumer {
    void onFilesReady(Collection<? extends File> files);
}
