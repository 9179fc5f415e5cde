/*
 * Sorts File objects newest first by lastModified; the adapter argument is not used.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public class FileDateComparator implements Comparator {
    public FileDateComparator(FolderAdapter owner) {
    }

    @Override
        public int compare(Object item1, Object item2) {
            File file1 = (File) item1;
            File file2 = (File) item2;
            // Returning the sign rather than the long difference cast to int avoids overflow: 2000
            // ms against 1000 ms gives -1, so the newer file comes first.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }
    }
