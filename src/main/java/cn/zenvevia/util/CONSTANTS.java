/*
 * Holds mutable static values shared across the program. Main fills the client fields and SYS_INFO
 * and uses _LFC to name its properties file, and Filewalker appends scanned files to localFiles.
 */
package cn.zenvevia.util;

import cn.zenvevia.BEAN.FileBEAN;

import java.util.ArrayList;

public class CONSTANTS {
    
    
    public static String APP_VERSION = "1.0.2";

    public static String API_URL = "http://api.company.example/backupapi/";
    
    public static String CLI_EMAIL = "";
    public static String CLI_PASS = "";
    public static String CLI_NAME = "";
    public static String CLI_PLAN = "";
    public static String CLI_EMAIL_KEY = "_usln0okb_";
    public static String CLI_PASS_KEY = "az87_l1nvkh";
    public static String CLI_DEVICE = "";
    public static String CLI_DEVICE_KEY = "_oojen376gdg_adjf2838";
    public static String CLI_SERIAL_KEY = "_aaloidfdifnaf9989899";
    public static String SYS_INFO_KEY = "_systensif7_sdofj2948813";
    public static String SYS_INFO = "";
    public static boolean IS_STARTUP = true;
    
    public static String _xuioiru345mj = "cnetapi";
    
    /**
     * No list is assigned here, so one must be set before Filewalker.walk runs; otherwise each add
     * throws and walk's catch only prints the stack trace.
     */
    public static ArrayList<FileBEAN> localFiles;
    
    public static String _LFC = "76yhfd4567tegfshg95864hetdg406984q237fgy36rc";
}
