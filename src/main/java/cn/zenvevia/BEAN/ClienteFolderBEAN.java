/*
 * Pairs an integer id with a folder string and an optional sinc string, all public and writable
 * after construction.
 */
package cn.zenvevia.BEAN;

public class ClienteFolderBEAN {

    public int idClienteFolder;
    public String folder;
    public String sinc;

    public ClienteFolderBEAN(int idClienteFolder, String folder, String sinc) {
        this.idClienteFolder = idClienteFolder;
        this.folder = folder;
        this.sinc = sinc;

    }

    /**
     * This constructor leaves sinc null, so code that reads sinc must allow for a folder built
     * without it.
     */
    public ClienteFolderBEAN(int idClienteFolder, String folder) {
        this.idClienteFolder = idClienteFolder;
        this.folder = folder;

    }
    

    
}
