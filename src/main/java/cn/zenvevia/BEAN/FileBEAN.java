/*
 * Pairs a file path with a Long timestamp; toString returns only the path, so lists of these show
 * just paths.
 */
package cn.zenvevia.BEAN;

public class FileBEAN {

    public String file;
    public Long timestamp;

    public FileBEAN() {
    }

    public FileBEAN(String file, Long timestamp) {
        this.file = file;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return file;
    }

}
