/*
 * Static helpers shared by the screens: message dialogs with icons, a test for a missing string, a
 * loading icon for buttons, Base64 encode and decode used on the stored properties, and a SQL
 * Server connection test.
 */
package cn.zenvevia.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;

public class Tools {

    public static void showMessage(String tipo, String _msg) {

        String msg = isNull(_msg) ? "" : _msg;

        // Only "a", "s" and "e" show a dialog, and any other type shows nothing; a null tipo makes
        // the switch throw NullPointerException.
        switch (tipo) {
            //ATENCAO
            case "a":
                JOptionPane.showMessageDialog(null, msg, "Atenção!", JOptionPane.INFORMATION_MESSAGE, (new ImageIcon(Tools.class.getResource("/cn/zenvevia/assets/icAlert.png"))));
                break;
            //SUCESSO
            case "s":
                JOptionPane.showMessageDialog(null, msg, "Sucesso!", JOptionPane.INFORMATION_MESSAGE, (new ImageIcon(Tools.class.getResource("/cn/zenvevia/assets/icSucesso.png"))));
                break;
            //ERRO
            case "e":
                // Error uses the same alert icon and INFORMATION_MESSAGE type as "a"; only the
                // title differs.
                JOptionPane.showMessageDialog(null, msg, "Erro!", JOptionPane.INFORMATION_MESSAGE, (new ImageIcon(Tools.class.getResource("/cn/zenvevia/assets/icAlert.png"))));
                break;
        }
    }

    public static void showMessage(String tipo, Exception e) {

        e.printStackTrace();
        showMessage(tipo, e.getMessage());
    }

    /**
     * Treats null, the empty string and the literal text "null" as missing; a string of only
     * spaces counts as present.
     */
    public static boolean isNull(String value) {

        if (value == null) {
            return true;
        }

        if (value.equals("")) {
            return true;
        }

        if (value.equals("null")) {
            return true;
        }

        return false;
    }

    public static void loading(Object obj) {

        // Any failure here, such as a missing gif resource making ImageIcon throw, is ignored and
        // the button keeps its current icon.
        try {
            if (obj instanceof JButton) {
                ((JButton) obj).setIcon(new ImageIcon(Tools.class.getResource("/cn/zenvevia/assets/loading.gif")));
            }
        } catch (Exception e) {

        }
    }

    public static String encode(String dados) {
        // getBytes uses the platform default charset, as does the new String in decode, so a value
        // round-trips when both run on the same platform.
        return new String(Base64.encodeBase64(dados.getBytes()));
    }
    public static String decode(String dados) {
        try {
            return new String(Base64.decodeBase64(dados.getBytes("UTF-8")));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached only when decoding throws, so callers get an empty string instead of an
        // exception.
        return "";
    }
    public static void testarConexaoDatabase(String databaseServer, String databaseUser, String databasePass, String databaseName) throws Exception {
        // The driver class is loaded first, so a missing SQL Server JDBC driver on the classpath
        // surfaces to the caller as ClassNotFoundException.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        String url = "jdbc:sqlserver://" + databaseServer + ";";
        //OS VALORES VÃO COMO PROPRIEDADES: UM ';' OU '=' NA SENHA NÃO ALTERA A CONEXÃO
        Properties dados = new Properties();
        dados.setProperty("databaseName", databaseName);
        dados.setProperty("user", databaseUser);
        dados.setProperty("password", databasePass);
        // Success means only that a connection opened; it is closed at once, and any failure
        // reaches the caller as the thrown exception.
        Connection conn = DriverManager.getConnection(url, dados);
        conn.close();
    }

}
