/*
 * Starts the program by taking an exclusive lock on a file in the working directory, so a second
 * running copy stops with a message. It then stores the JVM's system properties as JSON in
 * CONSTANTS.SYS_INFO and reads the properties file named after CONSTANTS._LFC. If a fixed marker
 * entry in that file holds its expected value, stored client values are Base64-decoded into
 * CONSTANTS and the main window opens. When no device value is stored, it first asks for one and
 * rewrites the file. Without the marker it shows the login dialog instead, and any failure is
 * printed and shown as an alert.
 */
package cn.zenvevia;

import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.Tools;
import cn.zenvevia.view.FConfigDevice;
import cn.zenvevia.view.FLogin;
import cn.zenvevia.view.FPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class Main {

    //MANTÉM O LOCK ENQUANTO O PROGRAMA RODA (SEM REFERÊNCIA, O GC FECHA O ARQUIVO E LIBERA O LOCK)
    private static FileLock lock;

    public static void main(String[] args) {
        try {
            
            
            String userHome = System.getProperty("user.dir");
            File file = new File(userHome, "jdljqb72491ysbdgpih58013792385.lock");
            // CREATE makes the lock file on the first run, and WRITE is required because an
            // exclusive lock can only be taken on a channel opened for writing.
            FileChannel fc = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            // tryLock returns null at once, instead of waiting, when another process already holds
            // the lock, and that null is what marks a second copy.
            lock = fc.tryLock();
            if (lock == null) {
                throw new Exception("CNBackup já está em execução...");
            }
            
            
            
            //PEGA TODOS OS DADOS SOBRE O SISTEMA OPERATIVO;
            RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
            // Every property is copied into one JSON object so the whole set can be kept as a
            // single string.
            Map<String, String> systemProperties = runtimeBean.getSystemProperties();
            Set<String> keys = systemProperties.keySet();
            JSONObject systemInfo = new JSONObject();
            for (String key : keys) {
                systemInfo.put(key, systemProperties.get(key));
            }
            CONSTANTS.SYS_INFO = systemInfo.toString();
            

            FileOutputStream fileProperties;
            Properties prop;
            
            // Opening in append mode and closing at once creates an empty file if it is missing
            // and keeps an existing file intact, so the read below cannot fail because the file is
            // absent.
            fileProperties = new FileOutputStream(System.getProperty("user.dir") + "/" + CONSTANTS._LFC + ".properties", true);
            fileProperties.close();
            
            prop = new Properties();
            FileInputStream leitura = new FileInputStream(System.getProperty("user.dir") + "/" + CONSTANTS._LFC + ".properties");
            prop.load(leitura);
            leitura.close();

            
            // If the marker key is missing, the default "nope" fails the comparison, so a fresh or
            // rewritten file leads to the login dialog.
            if (prop.getProperty("kfgh23865ashfg764850ikgfjhhsdgh6345radfhvxe25347ytrk_98t97612shfgy625453qwasdfvjdfu475610974ujgbnbv43184672ytgdfs0985869356tgaqat4eehjfsf9867hbvcx547wefort", "nope").equals("98567hhsvbq3e412dw32qasdcage758hgsudhgbsdhw4t8357634165340jgdhj9847qhbvcdreqyazsdlfkgoihyu817236ebfnsvcxs1w245139ejfkg")) {

                // Each stored value is Base64-decoded; a missing key falls back to the literal
                // default, which is decoded in the same way, and decode gives an empty string if
                // it throws.
                CONSTANTS.CLI_EMAIL = Tools.decode(prop.getProperty("k986776b2bu365ggfu538698771ahjt7596834952377wrtg596398569849531237er34rt856792391273w87t3813hw7946598473589682495784717323643459359243968789362745689265823", "s"));
                CONSTANTS.CLI_PASS = Tools.decode(prop.getProperty("00008134597fbg4691ikjzasf64875_90841aofksfgjwiiwtqeqtyqierwortwietwetuu23hwfaeypy935mmabvqe068721k486590670923kwerto98347845bbxcaidog95682818uwrht096902488", "f"));
                CONSTANTS.CLI_NAME = Tools.decode(prop.getProperty("juyr734t56bvhwfyt058y6947684y782q74gbhbgh2bbsdvfsdfsiufg9t850y8euy09rthdghdhbbshdfvyfw48357350684694y468yhq84hfydfgdiufg8583563586386703834534534767567534533566", "---"));
                // With an empty default, a missing device entry decodes to empty, which sends
                // control to the device dialog below.
                CONSTANTS.CLI_DEVICE = Tools.decode(prop.getProperty("ofi59283812340e0r49wr9827ndvnkfn13745ybabznwue295202481hdfskg987123wihsfighet8359wifjdfqiej3859234134hwr8t35thrthwerwet95292813482459123912384ehrt592391034u4", ""));
                CONSTANTS.CLI_PLAN = Tools.decode(prop.getProperty("kijiadufhufbr7djdf934t7wrgunreugn39th29th8h38582t57fgbdfgbaofsgasjg83h8t35h8wrhgehgug935t928b9ebgu9sth35998gh98ebg835t93t89th835ht835ht385ht385ht2948sfgbd9", ""));
                
                
                if (CONSTANTS.CLI_DEVICE.isEmpty()) {
                    FConfigDevice fcd = new FConfigDevice(null, true);
                    fcd.setLocationRelativeTo(null);
                    fcd.setVisible(true);

                    // deviceOk is read as soon as setVisible returns, so the dialog must be
                    // finished by then for this check to see the user's choice.
                    if (fcd.deviceOk) {

                        // Opened without append, so the file's previous contents are replaced by
                        // exactly the entries set below.
                        fileProperties = new FileOutputStream(System.getProperty("user.dir") + "/" + CONSTANTS._LFC + ".properties");

                        Random r = new Random();
                        Properties prop1 = new Properties();
                        // Each of these thirty entries has a key built from the loop index on both
                        // sides of fixed text and a value that is Base64 of random numbers joined
                        // to fixed text. nextInt(66667)+33333 lies in 33333..99999, so for i = 3
                        // each number lies in 99999..299997. Nothing in this class reads these
                        // entries back.
                        for (int i = 1; i <= 30; i++) {
                            prop1.setProperty(i + "sdafsfgdkophja8ejadfjihgjhiju58724614rfw901342459gh827813641934924258346792fgdfgs65724657asdgfhsj24h52h752asdadffkgjdgkhfgouh89rty7w9ry72grugfushgfhadafsg27r7gfydfgysdfsd" + i, Tools.encode((i * (r.nextInt(66667) + 33333)) + "fhgpdjghpiju848hugygwdfgksdjh859dfwufhsdjdghijetpijiaprjiejtihsuhguerhthewuhtuerhtoeuthyty" + (i * (r.nextInt(66667) + 33333))));
                        }

                        // Writes the marker with exactly the value the check above compares
                        // against, so the next start skips the login dialog.
                        prop1.setProperty("kfgh23865ashfg764850ikgfjhhsdgh6345radfhvxe25347ytrk_98t97612shfgy625453qwasdfvjdfu475610974ujgbnbv43184672ytgdfs0985869356tgaqat4eehjfsf9867hbvcx547wefort", "98567hhsvbq3e412dw32qasdcage758hgsudhgbsdhw4t8357634165340jgdhj9847qhbvcdreqyazsdlfkgoihyu817236ebfnsvcxs1w245139ejfkg");
                        for (int i = 1; i <= 30; i++) {
                            prop1.setProperty(i + "93576867623854gihgb45wy6w0846y979wr9t8y58tq3h8rhr8gheq09475wt8yrihgaiug72g7rw8tw7a9rgt89et0ey85y8ty8eh8erh1364726579349385yt8ehyetuh4895y693y6384hwth" + i, Tools.encode((i * (r.nextInt(66667) + 33333)) + "adsfgidjiehgoudg40867486hety49563-5693-6u496yjrthjfgh" + (i * (r.nextInt(66667) + 33333))));
                        }
                        
                        // The client values are Base64-encoded with Tools.encode so the decode
                        // calls above get the same text back on the next start.
                        prop1.setProperty("juyr734t56bvhwfyt058y6947684y782q74gbhbgh2bbsdvfsdfsiufg9t850y8euy09rthdghdhbbshdfvyfw48357350684694y468yhq84hfydfgdiufg8583563586386703834534534767567534533566",Tools.encode(CONSTANTS.CLI_NAME));
                        prop1.setProperty("k986776b2bu365ggfu538698771ahjt7596834952377wrtg596398569849531237er34rt856792391273w87t3813hw7946598473589682495784717323643459359243968789362745689265823", Tools.encode(CONSTANTS.CLI_EMAIL));
                        prop1.setProperty("kijiadufhufbr7djdf934t7wrgunreugn39th29th8h38582t57fgbdfgbaofsgasjg83h8t35h8wrhgehgug935t928b9ebgu9sth35998gh98ebg835t93t89th835ht835ht385ht385ht2948sfgbd9", Tools.encode(CONSTANTS.CLI_PLAN));
                        for (int i = 1; i <= 30; i++) {
                            prop1.setProperty(i + "fe5863576-23948534-9568470935yju690uj904587w3506549536u4804ey8q24targbdfbghverteuorthiu3gt734g67q35g7gr7qg9reudhg98w8wtuaergdhg84y83yt828935y2hfgw7" + i, Tools.encode((i * (r.nextInt(66667) + 33333)) + "klbjfghfhnusdf7354sdfs0238tfqn" + (i * (r.nextInt(66667) + 33333)) + "hiryhjerty7wesdhfbsognakhndpithjeithjyae9hg8hrg8ahr8ghaundknhpd" + (i * (r.nextInt(66667) + 33333))));
                        }
                        
                        // Saving a non-empty device value lets a later start take the branch that
                        // goes straight to the main window.
                        prop1.setProperty("ofi59283812340e0r49wr9827ndvnkfn13745ybabznwue295202481hdfskg987123wihsfighet8359wifjdfqiej3859234134hwr8t35thrthwerwet95292813482459123912384ehrt592391034u4",Tools.encode(CONSTANTS.CLI_DEVICE));
                        prop1.setProperty("00008134597fbg4691ikjzasf64875_90841aofksfgjwiiwtqeqtyqierwortwietwetuu23hwfaeypy935mmabvqe068721k486590670923kwerto98347845bbxcaidog95682818uwrht096902488", Tools.encode(CONSTANTS.CLI_PASS));
                        for (int i = 1; i <= 30; i++) {
                            prop1.setProperty(i + "w9t387506etyi56097347583y61yh2egdfvvosihg894w6y8q346748782y57oretoebib865qfwuafdhfsvafg359867380675986748w9hq249t348q357689436398563992r2745934y6983" + i, Tools.encode((i * (r.nextInt(66667) + 33333)) + "jfhg8etuehaepowrjhpohjpirjhiethrjyohoryjo" + (i * (r.nextInt(66667) + 33333)) + "hrthfghghfhfgrtaitj9hryjht" + (i * (r.nextInt(66667) + 33333))));
                        }
                        
                        // Properties keeps its entries in a hash table, so the order in the file
                        // does not follow the order in which they were set here.
                        prop1.store(fileProperties, "");
                        fileProperties.close();

                        new FPrincipal(true);
                    } else {
                        // Declining a device leaves the properties file as it was and opens no
                        // main window.
                        Tools.showMessage("a", "Você Deve Selecionar um Computador.");
                    }
                } else {
                    new FPrincipal(true);
                }
            } else {
                // Reached on a first run, or whenever the marker entry is missing or holds another
                // value.
                FLogin fLogin = new FLogin(null, true);
                fLogin.setLocationRelativeTo(null);
                fLogin.setVisible(true);
            }
        } catch (Exception e) {
            // This also catches the exception thrown when the lock is taken, so a second copy
            // shows its message and returns from main; a null message reaches the dialog as empty
            // text.
            e.printStackTrace();
            Tools.showMessage("a", e.getMessage());

        }
    }
}
