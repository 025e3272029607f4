/*
 * Walks a directory tree depth-first and adds each non-hidden file that is not a directory to
 * CONSTANTS.localFiles, as its absolute path with its last-modified time.
 */
package cn.zenvevia.util;

import cn.zenvevia.BEAN.FileBEAN;

import java.io.File;

public class Filewalker {

    private File root;
    private File[] list;

    public void walk(String path) {

        try {
            
            root = new File(path);
            list = root.listFiles();

            // listFiles returns null when the path is not a readable directory, and this quietly
            // ends the branch.
            if (list == null) {
                return;
            }

            for (File f : list) {

                //PULA ARQUIVOS OCULTOS
                if (f.isHidden()) {
                    continue;
                }

                if (f.isDirectory()) {
                    // The recursive call reassigns the shared root and list fields, but this loop
                    // keeps going through the array it started with.
                    walk(f.getAbsolutePath());
                } else {
                    CONSTANTS.localFiles.add(new FileBEAN(f.getAbsoluteFile() + "", f.lastModified()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
}
