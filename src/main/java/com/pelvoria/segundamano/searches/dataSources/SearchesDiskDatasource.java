/*
 * Keeps the saved searches as one Java-serialized List<AdsSearch> in cacheFile, moving the
 * contents over from legacyFile whenever that file is found. Every read goes through readSearches,
 * which migrates the legacy file if present and otherwise reads cacheFile. Writes always go to
 * cacheFile and replace it whole, and deleteSearch is a read, remove and rewrite cycle. Reads and
 * writes run only while SgmApplication.getInstance() is non-null; otherwise a read gives an empty
 * list and a write is skipped. I/O errors are reported to ErrorTracking or printed instead of
 * being passed to callers.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchesDiskDatasource implements SearchesDatasource{
    private final File legacyFile;
    private final File cacheFile;
    private ErrorTracking errorTracking;

    public SearchesDiskDatasource(File legacyFile, File cacheFile, ErrorTracking errorTracking) {
        this.legacyFile = legacyFile;
        this.cacheFile = cacheFile;
        // A null tracker is replaced by one that ignores errors, so later calls need no null
        // check.
        this.errorTracking = errorTracking != null ? errorTracking : error -> {  };
    }

    /**
     * Returns true only when this call created the file. An existing file or a failed create gives
     * false.
     */
    private boolean ensureFileExists() {
        if (!this.cacheFile.exists()) {
            try {
                return this.cacheFile.createNewFile();
            } catch (IOException e) {
                this.errorTracking.trackError(e);
            }
        }
        return false;
    }

    /**
     * Both files are deleted only while the application instance exists. The results of delete are
     * not checked.
     */
    private void clearFiles() {
        SgmApplication current = SgmApplication.getInstance();

        if(current != null) {
            legacyFile.delete();
            cacheFile.delete();
        }


    }

    private List<AdsSearch> readSearches() {
        // If migration fails, the legacy file is read directly, so its contents still take
        // precedence over cacheFile.
        if(legacyFile.exists()) {
            if(migrateLegacyFile())
                return readSearchesFromFile(cacheFile);
            else
                return readSearchesFromFile(legacyFile);
        } else if(cacheFile.exists()){
            return readSearchesFromFile(cacheFile);
        } else {
            return Collections.emptyList();
        }
    }

    private boolean migrateLegacyFile() {
        // An existing cacheFile is overwritten with the legacy contents, which take precedence.
        if(ensureFileExists() || cacheFile.exists()){
            try {
                copyFile(legacyFile, cacheFile);
                return true;
            } catch (IOException e) {
                this.errorTracking.trackError(e);
            }
        }

        return false;
    }

    @Override
    public Observable<SearchesResultDTO> getSearches() {
        // defer moves the file read to subscribe time, on the subscriber's thread, instead of when
        // getSearches is called. A null list read from the file completes with no item.
        return Observable.defer(() -> {
            List<AdsSearch> searches = readSearches();
            if (searches != null) {
                return Observable.just(new SearchesResultDTO(searches));
            } else {
                return Observable.empty();
            }
        });
    }

    @Override
    public void clearSearches() {
        clearFiles();
    }

    @Override
    public void saveResults(SearchesResultDTO resultDTO) {
        writeSearchesToFile(resultDTO.getSearches());
    }

    @Override
    public void deleteSearch(String searchId) {
        // Only the first search with a matching id is removed. The file is rewritten even when
        // nothing matched.
        List<AdsSearch> searches = readSearches();
        Iterator<AdsSearch> it = searches.iterator();
        while (it.hasNext()) {
            AdsSearch adsSearch = it.next();
            if (adsSearch.getSearchId().equals(searchId)) {
                it.remove();
                break;
            }
        }
        writeSearchesToFile(searches);
    }

    /**
     * The source is deleted only after the copy finishes, which ends the migration for later
     * reads. An exception from copyStream skips the delete.
     */
    private void copyFile(File src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = new FileOutputStream(dst);
        copyStream(in, out);
        // noinspection ResultOfMethodCallIgnored
        src.delete();
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // The nested finally blocks close out and then in, each one even if the copy or the other
        // close throws.
        try {
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private List<AdsSearch> readSearchesFromFile(File src) {
        if (SgmApplication.getInstance() != null) {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                fileInputStream = new FileInputStream(src);
                objectInputStream = new ObjectInputStream(fileInputStream);
                // The cast is unchecked; the file is expected to hold the list written by
                // writeSearchesToFile.
                return (List<AdsSearch>) objectInputStream.readObject();
            } catch (ClassNotFoundException | IOException e) {
                errorTracking.trackError(e);
                return Collections.emptyList();
            } finally {
                try {
                    // Closing the object stream also closes the file stream under it, so only one
                    // of them is closed.
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    } else if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }  catch (IOException e) {
                    errorTracking.trackError(e);
                }

            }
        } else {
            return Collections.emptyList();
        }
    }

    private void writeSearchesToFile(List<AdsSearch> searches) {
        if (SgmApplication.getInstance() != null) {
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                // Opening the stream truncates cacheFile, so the previous list is replaced
                // entirely.
                fileOutputStream = new FileOutputStream(cacheFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(searches);
                objectOutputStream.flush();
            } catch (IOException e) {
                // Write failures are only printed, not sent to ErrorTracking.
                e.printStackTrace();
            } finally {
                try {
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    } else if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
