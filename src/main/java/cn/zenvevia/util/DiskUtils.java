package cn.zenvevia.util;

/**
 * Número de série do disco onde o programa está sendo executado, lido do sistema operacional: no
 * Windows o número de série do volume ("vol C:"), nos outros sistemas o identificador do sistema
 * de arquivos ("stat -f").
 */
public class DiskUtils {

    public static String getSerialNumber() {
        try {
            String dir = System.getProperty("user.dir");
            ProcessBuilder pb;
            if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                pb = new ProcessBuilder("cmd", "/c", "vol", dir.substring(0, 2));
            } else {
                pb = new ProcessBuilder("stat", "-f", "-c", "%i", dir);
            }
            pb.redirectErrorStream(true);
            Process p = pb.start();
            String saida = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor();
            //O NÚMERO DE SÉRIE É A ÚLTIMA PALAVRA DA SAÍDA
            String[] partes = saida.split("\\s+");
            return partes[partes.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
