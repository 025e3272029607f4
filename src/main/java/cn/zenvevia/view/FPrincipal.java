/*
 * Main window of a desktop backup client: it loads the account's settings from a remote API,
 * schedules backups with Quartz, and uploads the chosen folders, plus an optional SQL Server
 * backup file, to an S3 bucket. carregarDados and fazerBackup each run on a new thread.
 * carregarDados sends the client data in one "all" call and stores the folder list, S3
 * credentials, schedule and database settings in fields, then rebuilds the scheduler. fazerBackup
 * opens a backup with the server, sends each folder to S3 in full or by difference, optionally
 * backs up the database, closes the backup and then calls carregarDados again. The flags
 * isBackupRunning and isConfiguring are shared between these threads and the UI handlers so that
 * runs do not overlap. Closing or minimizing the window hides it into a system tray icon, and the
 * window's menu icon opens a popup with settings and exit.
 */
package cn.zenvevia.view;

import cn.zenvevia.BEAN.ClienteFolderBEAN;
import cn.zenvevia.BEAN.FileBEAN;
import cn.zenvevia.util.API;
import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.CSS;
import cn.zenvevia.util.DiskUtils;
import cn.zenvevia.util.Filewalker;
import cn.zenvevia.util.Tools;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;
import com.amazonaws.services.s3.transfer.MultipleFileUpload;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.amazonaws.services.s3.transfer.TransferProgress;
import com.amazonaws.services.s3.transfer.Upload;
import com.amazonaws.util.StringUtils;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Tela principal de execução da aplicação
 */
public class FPrincipal extends javax.swing.JFrame implements Job {

    //ANIMAÇÃO DE LOADING
    protected boolean isLoading = false;
    /**
     * Each icon is read from the classpath once per window. loading swaps icLoading and
     * icBkpButton on btnBackup, and lblStatus shows icStatusClock during work and icStatusOk or
     * icStatusWarning through setStatus.
     */
    private final ImageIcon icLoading = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/loading.gif"));
    private final ImageIcon icBkpButton = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icBackup.png"));
    private final ImageIcon icStatusOk = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icBkpOk.png"));
    private final ImageIcon icStatusWarning = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icBkpWarning.png"));
    private final ImageIcon icStatusClock = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icBkpClock.png"));
    private final ImageIcon icone = new ImageIcon(getClass().getResource("/cn/zenvevia/assets/favicon.png"));

    //API e Parâmetros
    private API api = new API();
    /**
     * _parseFolders replaces this list as a whole on each successful carregarDados. fazerBackup
     * walks whichever list is current when it runs, in the order the server sent.
     */
    private ArrayList<ClienteFolderBEAN> folders = new ArrayList<>();
    /**
     * Empty until carregarDados decodes the bucket and credentials from the API response. Each S3
     * helper builds a new client from s3Key and s3Token on every call, so a reload takes effect on
     * the next transfer.
     */
    private String s3Bucket = "";
    private String s3Key = "";
    private String s3Token = "";
    private String s3cd = "COMPUTADOR_01/";//BUCKET DIRECTORY
    /**
     * Backup id returned by the opening "b" call and sent back in the closing "b" call. It is
     * cleared right after the opening call, so a refused start leaves no id from an earlier run.
     */
    private String idClienteBackup = "";
    /**
     * Set from the response on each load. It only decides which summary text the log shows.
     */
    private boolean hasBackups = false;

    //MENU OCULTAR      
    private SystemTray tray = SystemTray.getSystemTray();
    /**
     * Every hide path reuses this one TrayIcon instance, which is what lets the contains checks
     * before tray.add recognize it.
     */
    private TrayIcon tray_icon = new TrayIcon(icone.getImage(), "CN.Backup");
    /**
     * Set by the caller. True starts the app hidden in the tray instead of showing the window.
     */
    private boolean openIconified = false;

    //AGENDADOR
    private FileOutputStream fileProperties;
    /**
     * Source of the Quartz scheduler. carregarDados asks it for a scheduler again after shutting
     * down the previous one.
     */
    private SchedulerFactory schedulerFactory = new StdSchedulerFactory();
    /**
     * Must be non-null before the first carregarDados thread runs, because that thread calls
     * isStarted on it.
     */
    private Scheduler scheduler;

    /**
     * Rebuilt on every load. Its next fire time is shown in the "próximo backup" log line.
     */
    private Trigger trigger;
    private JobDetail job;

    //OUTROS
    private JSONObject agendamento = new JSONObject();
    /**
     * Settings object from the last successful load. It starts empty, and org.json getString on a
     * missing key throws JSONException, which the caller's catch turns into the warning state.
     */
    private JSONObject database = new JSONObject();
    /**
     * Shared by the worker threads and the UI handlers. While a fazerBackup run is active it makes
     * the button, the menu items, and scheduled or startup runs refuse to start, and it makes
     * carregarDados do nothing.
     */
    private boolean isBackupRunning = false;
    /**
     * True while the settings dialog opened from the popup menu is up. fazerBackup skips any run
     * requested during that time.
     */
    private boolean isConfiguring = false;
    /**
     * Inside the anonymous listener and Runnable classes, this refers to the inner object. The
     * frame is therefore reached through this field when opening FConfig and when storing the
     * frame in the job's data map.
     */
    FPrincipal _SELF_ = this;
    /**
     * Built in the constructor and shown under icMenu when it is clicked. It holds the settings
     * and exit items.
     */
    private JPopupMenu jPopupMenu;

    private String lastVersionApp = CONSTANTS.APP_VERSION;

    /**
     * Builds the widgets, wires the tray icon, popup menu and window listeners, styles the frame,
     * starts the first data load, and schedules an automatic backup two minutes later. Any
     * exception during setup shows a message and disposes the frame.
     */
    public FPrincipal(boolean _openIconified) {
        initComponents();
        try {
            //ÍCONE NA BANDEJA DO SISTEMA
            openIconified = _openIconified;
            // Scales the favicon image to whatever size the platform's tray uses.
            tray_icon.setImageAutoSize(true);
            tray_icon.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A single or double click on the tray icon brings the window back, centered.
                    // setExtendedState NORMAL undoes the ICONIFIED state left by minimizing.
                    if (e.getClickCount() == 1 || e.getClickCount() == 2) {
                        setLocationRelativeTo(null);
                        setVisible(true);
                        setExtendedState(JFrame.NORMAL);
                    }
                }

            });
            //GERENCIAMENTO DE POPMENU
            jPopupMenu = new JPopupMenu();
            //CONFIG
            JMenuItem iConf = new JMenuItem("Configurações");
            iConf.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Settings are refused during a backup so the folders and credentials cannot
                    // change under a running upload.
                    if (isBackupRunning) {
                        Tools.showMessage("a", "Aguarde a Finalização do Backup Atual!");
                    } else {
                        // isConfiguring is raised before the dialog opens and lowered after
                        // setVisible returns. carregarDados then rereads whatever the dialog may
                        // have changed and rebuilds the schedule.
                        isConfiguring = true;
                        FConfig fConfig = new FConfig(_SELF_, true);
                        fConfig.setLocationRelativeTo(null);
                        fConfig.setVisible(true);
                        isConfiguring = false;
                        carregarDados();
                    }
                }
            });
            jPopupMenu.add(iConf);
            //SAIR
            JMenuItem iOut = new JMenuItem("Sair");
            iOut.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (isBackupRunning) {
                        Tools.showMessage("a", "Aguarde a Finalização do Backup Atual!");
                    } else {
                        // options[0] is "Sim", so the dialog returns 0 only for that button. "Não"
                        // returns 1 and closing the dialog returns -1, and both leave the app
                        // running.
                        Object[] options = {"Sim", "Não"};
                        int n = JOptionPane.showOptionDialog(null,
                                "Deseja Realmente Fechar o CNBackup?",
                                "Fechar Backup",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, //do not use a custom Icon
                                options, //the titles of buttons
                                options[0]); //default button title
                        if (n == 0) {
                            try {
                                System.exit(0);
                            } catch (Exception ex) {
                                Tools.showMessage("a", ex.getMessage());
                            }
                        }
                    }
                }
            });
            jPopupMenu.add(iOut);

            // When starting iconified, the icon is added here. This is why the later tray.add
            // calls check contains first.
            if (openIconified) {
                setVisible(false);
                tray.add(tray_icon);
                tray_icon.displayMessage("CN.Backup", "Backups Ativos!", TrayIcon.MessageType.INFO);
            } else {
                setLocationRelativeTo(null);
                setVisible(true);
            }
            // initComponents sets DO_NOTHING_ON_CLOSE, so closing never ends the program. This
            // handler only hides the frame into the tray, and the app exits only through the
            // popup's Sair item.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        setVisible(false);
                        //SEM O ÍCONE NA BANDEJA NÃO HÁ COMO VOLTAR À JANELA
                        if (!Arrays.asList(tray.getTrayIcons()).contains(tray_icon)) {
                            tray.add(tray_icon);
                        }
                        tray_icon.displayMessage("CN.Backup", "Backups Ativos!", TrayIcon.MessageType.INFO);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

            //GUI STUFF
            setTitle("CN.Backup v" + CONSTANTS.APP_VERSION + " | " + CONSTANTS.CLI_PLAN);
            setResizable(false);
            setIconImage(icone.getImage());
            getContentPane().setBackground(CSS.cinzaBG);
            progressBar.setBackground(CSS.cinzaBG);
            progressBar.setBorder(new EmptyBorder(0, 0, 0, 0));
            progressBar.setForeground(new Color(90, 199, 36));
            progressBar.setBorderPainted(false);
            progressBar.setStringPainted(false);
            CSS.formatButton(btnBackup);
            btnBackup.setIcon(icBkpButton);
            pnLog.setBackground(CSS.cinzaBG);
            pnStatus.setBackground(CSS.cinzaBG);
            // lblUpdate gets the panel's background color, so its text is invisible until
            // carregarDados finds a version mismatch and turns it red. Its click handler is active
            // in both states.
            lblUpdate.setForeground(CSS.cinzaBG);
            lblCliente.setText(CONSTANTS.CLI_NAME);
            lblDevice.setText(CONSTANTS.CLI_DEVICE);

            addWindowStateListener(new WindowStateListener() {

                @Override
                public void windowStateChanged(WindowEvent arg0) {
                    // Only a change from NORMAL straight to ICONIFIED hides the frame. Minimizing
                    // from a maximized state keeps the normal taskbar behaviour.
                    if (arg0.getNewState() == ICONIFIED) {
                        if (arg0.getOldState() == NORMAL) {
                            try {
                                setVisible(false);
                                if (!Arrays.asList(tray.getTrayIcons()).contains(tray_icon)) {
                                    // SystemTray.add throws IllegalArgumentException for an icon
                                    // that is already in the tray: the constructor, an earlier
                                    // minimize or a close may have added it.
                                    tray.add(tray_icon);
                                }
                                tray_icon.displayMessage("CN.Backup", "Backups Ativos!", TrayIcon.MessageType.INFO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });

            // Taken from the first factory before carregarDados starts, because the load thread
            // calls scheduler.isStarted and would throw on null.
            scheduler = schedulerFactory.getScheduler();

            //INICIANDO OBJETOS
            _SELF_ = this;
            // Later calls to schedulerFactory.getScheduler in carregarDados use this new factory.
            schedulerFactory = new StdSchedulerFactory();

            //CARREGAR DADOS
            carregarDados();

            //INICIA UMA THREAD QUE AGUARDA 2 MIN E EXECUTA O BACKUP DE INICIALIZAÇÃO
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 2 * 60 * 1000 = 120000 ms. The wait gives the first carregarDados time
                        // to fill folders, credentials and schedule before the startup backup
                        // reads them.
                        Thread.sleep(2 * 60 * 1000);
                        // false marks the run as automatic in the flag sent to the API. If a
                        // backup or the settings dialog is active at that moment, the run is
                        // skipped, not queued.
                        fazerBackup(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            // The startup backup thread is started last, so an exception that lands here means no
            // startup backup was queued.
            Tools.showMessage("a", e);
            dispose();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        icMenu = new javax.swing.JLabel();
        pnLog = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        log = new javax.swing.JTextPane();
        pnStatus = new javax.swing.JPanel();
        lblStatus = new javax.swing.JLabel();
        btnBackup = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        lblCliente = new javax.swing.JLabel();
        lblDevice = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        lblUpdate = new javax.swing.JLabel();

        // Closing is left to the windowClosing listener added in the constructor, which hides the
        // frame into the tray.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/Logo2.png"))); // NOI18N

        icMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/icMenu.png"))); // NOI18N
        icMenu.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Hovering swaps icMenu.png and icMenu2.png, and a click opens the popup menu.
        icMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                icMenuMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                icMenuMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                icMenuMouseExited(evt);
            }
        });

        log.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jScrollPane1.setViewportView(log);

        javax.swing.GroupLayout pnLogLayout = new javax.swing.GroupLayout(pnLog);
        pnLog.setLayout(pnLogLayout);
        pnLogLayout.setHorizontalGroup(
            pnLogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnLogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnLogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)))
        );
        pnLogLayout.setVerticalGroup(
            pnLogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnLogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addContainerGap())
        );

        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/icBkpOk.png"))); // NOI18N

        btnBackup.setText("Fazer Backup");
        // Backups start from mouseClicked. btnBackupActionPerformed is empty, so activating the
        // button from the keyboard starts nothing.
        btnBackup.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnBackupMouseClicked(evt);
            }
        });
        btnBackup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackupActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnStatusLayout = new javax.swing.GroupLayout(pnStatus);
        pnStatus.setLayout(pnStatusLayout);
        pnStatusLayout.setHorizontalGroup(
            pnStatusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnStatusLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnStatusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                    .addComponent(btnBackup, javax.swing.GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnStatusLayout.setVerticalGroup(
            pnStatusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnStatusLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBackup, javax.swing.GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                .addContainerGap())
        );

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/profile.png"))); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/computer2.png"))); // NOI18N

        lblCliente.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblCliente.setText("CLIENTE NOME");
        lblCliente.setToolTipText("Conta em que você está logado");

        lblDevice.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblDevice.setText("DEVICE NOME");
        lblDevice.setToolTipText("Computador onde está sendo executado os backups");

        jLabel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(0, 170, 241));
        jLabel4.setText("Alterar Conta");
        jLabel4.setToolTipText("Clique para alterar a conta");
        jLabel4.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel4.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jLabel4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel4MouseClicked(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(0, 170, 241));
        jLabel5.setText("Alterar Computador");
        jLabel5.setToolTipText("Clique para alterar o computador");
        jLabel5.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel5.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jLabel5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel5MouseClicked(evt);
            }
        });

        lblUpdate.setFont(new java.awt.Font("Arial", 0, 10)); // NOI18N
        // The constructor overwrites this red with the background color, so the update notice
        // starts hidden.
        lblUpdate.setForeground(new java.awt.Color(255, 51, 51));
        lblUpdate.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblUpdate.setText("Há Uma Nova Versão do CNBackup Disponível. Clique Aqui Para Fazer o Download.");
        lblUpdate.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblUpdate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblUpdateMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pnLog, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnStatus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblCliente, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                            .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblDevice, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(icMenu))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(lblUpdate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(icMenu, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(lblCliente, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(lblDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel5)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(pnLog, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnStatus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblUpdate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the frame to the preferred sizes set by the layouts, and the constructor then
        // disables resizing.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void icMenuMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_icMenuMouseClicked
        // The popup opens at icMenu's top-left corner, in frame coordinates.
        jPopupMenu.show(this, icMenu.getX(), icMenu.getY());
    }//GEN-LAST:event_icMenuMouseClicked

    private void icMenuMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_icMenuMouseExited
        // Each hover change reloads the icon from the classpath instead of reusing a cached one.
        this.icMenu.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icMenu.png")));
    }//GEN-LAST:event_icMenuMouseExited

    private void icMenuMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_icMenuMouseEntered
        this.icMenu.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icMenu2.png")));
    }//GEN-LAST:event_icMenuMouseEntered

    private void btnBackupMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBackupMouseClicked
        // Same guard as the menu items. fazerBackup checks isBackupRunning again on its own
        // thread, so two clicks racing each other still end in its "Aguardando" skip.
        if (isBackupRunning) {
            Tools.showMessage("a", "Aguarde a Finalização do Backup Atual!");
        } else {
            // true marks the run as manual in the flag sent with the opening API call.
            fazerBackup(true);
        }
    }//GEN-LAST:event_btnBackupMouseClicked

    private void btnBackupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBackupActionPerformed
    }//GEN-LAST:event_btnBackupActionPerformed

    private void jLabel5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel5MouseClicked
        // Opens the device dialog. On success, trocarDevice writes the configuration file and
        // exits.
        trocarDevice();
    }//GEN-LAST:event_jLabel5MouseClicked

    private void jLabel4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel4MouseClicked
        //FECHA A TELA E ABRE O LOGIN
        dispose();
        // dispose releases only this frame. tray_icon stays in the tray and the Quartz scheduler
        // keeps its job, since neither is touched here.
        FLogin fLogin = new FLogin(null, true);
        fLogin.setLocationRelativeTo(null);
        fLogin.setVisible(true);
    }//GEN-LAST:event_jLabel4MouseClicked

    private void lblUpdateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblUpdateMouseClicked
        try {
            // Opens the download page in the default browser. Desktop.getDesktop throws
            // UnsupportedOperationException where the desktop API is unavailable, and the catch
            // shows that as a message.
            Desktop.getDesktop().browse(new URL("http://downloads.example/download/backup").toURI());
        } catch (Exception e) {
            Tools.showMessage("a", e.getMessage().replace(" -> java.lang.Exception", ""));
        }
    }//GEN-LAST:event_lblUpdateMouseClicked

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks Nimbus by its display name. If no installed look and feel matches, the default
            // one stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FPrincipal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FPrincipal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FPrincipal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FPrincipal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The constructor already shows a frame that is not iconified, so this
                // setVisible(true) repeats that step.
                new FPrincipal(false).setVisible(true);
            }
        });
    }

    //VAR GUI
    private javax.swing.JButton btnBackup;
    private javax.swing.JLabel icMenu;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblCliente;
    private javax.swing.JLabel lblDevice;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lblUpdate;
    private javax.swing.JTextPane log;
    private javax.swing.JPanel pnLog;
    private javax.swing.JPanel pnStatus;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables

    /**
     * FUNÇÕES
     */
    protected void loading() {
        // Switches the button between its busy and idle look according to isLoading, which callers
        // set first. The busy branch disables the button and sets the spinner as its disabled icon
        // so the animation still shows. The idle branch restores text and icon but leaves the
        // button disabled, so callers enable it themselves.
        try {
            if (isLoading) {
                btnBackup.setIcon(icLoading);
                btnBackup.setText("");
                btnBackup.setEnabled(false);
                btnBackup.setDisabledIcon(icLoading);
                // Moves keyboard focus off btnBackup, which the busy branch has just disabled.
                this.icMenu.requestFocus();
                lblStatus.setIcon(icStatusClock);
            } else {
                btnBackup.setIcon(icBkpButton);
                btnBackup.setText("Fazer Backup");
                this.icMenu.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread, which does nothing while a backup runs; fazerBackup clears
     * isBackupRunning before calling back here. The thread shows the busy look, sends the client
     * data in one "all" call, then handles the version check, folders, status text, S3
     * credentials, schedule rebuild and database settings in that order, and finally the idle
     * look. Any exception skips the rest and leaves the button disabled with the warning icon.
     */
    private void carregarDados() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isBackupRunning) {
                        isLoading = true;
                        loading();
                        log("carregando dados...", true);
                        progressBar.setValue(0);

                        //FILLING
                        api.clean();
                        api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                        api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                        api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                        api.addDados(CONSTANTS.CLI_SERIAL_KEY, DiskUtils.getSerialNumber());
                        // The startup marker is sent as "S" or "N" and cleared right after, so
                        // only the first load after it was set reports it.
                        api.addDados("ds4fg5y0818382basbd184209245sdg588", CONSTANTS.IS_STARTUP ? "S" : "N");

                        //RESETA MARCADOR DE BACKUP POR STARTUP
                        CONSTANTS.IS_STARTUP = false;

                        // A failure reported by the API becomes an exception carrying its error
                        // text, which the catch writes to the log.
                        api.call("all");
                        if (api.success() == false) {
                            throw new Exception(api.getErro());
                        }

                        //VERSÃO DO APP
                        if (!Tools.decode(api.getResponse().getString("oaodifs1342fbgu123fgby3423424fpgsubofdugbduofg")).equals(CONSTANTS.APP_VERSION)) {
                            // Any difference from CONSTANTS.APP_VERSION, older or newer, turns the
                            // hidden update label red and shows a tray notice.
                            lblUpdate.setForeground(Color.red);
                            tray_icon.displayMessage("CN.Backup", "Nova Atualização Disponível...", TrayIcon.MessageType.INFO);
                        }

                        //PARSEANDO FOLDERS
                        _parseFolders(api.getResponse().getJSONArray("mmndiutrqhncbyr37udhfkah123jdgh"));

                        //SE NÃO EXISTE BACKUPS FEITOS
                        hasBackups = api.getResponse().getBoolean("_has_osduyty08874764_b_9a3287cd4kp");
                        // The first message clears the log and later lines are appended, so the
                        // panel holds only this load's summary.
                        if (!hasBackups) {
                            log("*** NENHUM BACKUP REALIZADO AINDA ***.\n\n"
                                    + "-> Faça seu primeiro backup.\n"
                                    + "-> Clique no botão 'FAZER BACKUP' para realizar seu primeiro backup.", true);
                        } else {
                            log("*** SEUS BACKUPS ESTÃO EM DIA ***\n\n", true);
                            log("-> último backup realizado em: " + Tools.decode(api.getResponse().getString("mk23ewaoif876vcvndfhusdh138465asdv_oaid36")), false);
                        }

                        //DADOS AWS S3
                        s3Bucket = Tools.decode(api.getResponse().getString("_87625tgdfjgi2li988657634721g2asdasd097584"));
                        // The three S3 values are decoded here and kept in fields until the next
                        // successful load.
                        s3Key = Tools.decode(api.getResponse().getString("_asbmgkh877423429udfh_oasidshgdjfgbj"));
                        s3Token = Tools.decode(api.getResponse().getString("_ooowdnn8y6251_os9df9gf_paoddfh229988781723"));

                        /*SCHEDULER*/
                        //STOPANDO SCHEDULER PARA RECARREGAR DADOS DE AGENDAMENTO OU DESLIGAR JOB AGENDADO
                        if (scheduler.isStarted()) {
                            // Shutting down stops the previous load's trigger from firing. A
                            // scheduler is then requested again from the factory and started
                            // below.
                            scheduler.shutdown();
                        }

                        //DEFININDO O CRON PRA BACKUP
                        agendamento = api.getResponse().getJSONObject("agoie8387sn27048734g10ksnf79");
                        // Quartz cron fields are seconds, minutes, hours, day-of-month, month and
                        // day-of-week, and seconds are always 0 here. With tipo "T", periodoTipo
                        // "H" and periodo "2", the minutes are "0" and the hours "0/2", firing at
                        // the top of every second hour. Any other periodoTipo treats periodo as
                        // minutes, so "15" gives "0/15 *", every 15 minutes of every hour.
                        String crontab = "0 ";//SEGUNDOS
                        if (agendamento.getString("tipo").equals("T")) {
                            //MINUTOS E HORAS
                            if (agendamento.getString("periodoTipo").equals("H")) {
                                crontab += "0 "; //minutos
                                crontab += "0/" + agendamento.getString("periodo") + " ";
                            } else {
                                crontab += "0/" + agendamento.getString("periodo") + " ";
                                crontab += "* ";
                            }
                        } else {
                            // Any tipo other than "T" reads horarioEspecifico as "HH:mm" and swaps
                            // the parts into cron order: "08:30" becomes minutes "30" and hours
                            // "08", firing at 08:30. A value without ":" throws
                            // ArrayIndexOutOfBoundsException, which the catch below handles.
                            String[] horarioEspecifico = agendamento.getString("horarioEspecifico").split(":");
                            crontab += horarioEspecifico[1] + " ";
                            crontab += horarioEspecifico[0] + " ";
                        }
                        //DIA DO MES
                        crontab += "? ";
                        //MES
                        crontab += "* ";

                        // dia0 to dia6 map to Sunday through Saturday, and each "S" adds its
                        // Quartz day name in that order. Day-of-month is "?" because Quartz needs
                        // either day-of-month or day-of-week left unspecified when the other is
                        // set.
                        ArrayList<String> diasSemana = new ArrayList<>();
                        if (agendamento.getString("dia0").equals("S")) {
                            diasSemana.add("SUN");
                        }
                        if (agendamento.getString("dia1").equals("S")) {
                            diasSemana.add("MON");
                        }
                        if (agendamento.getString("dia2").equals("S")) {
                            diasSemana.add("TUE");
                        }
                        if (agendamento.getString("dia3").equals("S")) {
                            diasSemana.add("WED");
                        }
                        if (agendamento.getString("dia4").equals("S")) {
                            diasSemana.add("THU");
                        }
                        if (agendamento.getString("dia5").equals("S")) {
                            diasSemana.add("FRI");
                        }
                        if (agendamento.getString("dia6").equals("S")) {
                            diasSemana.add("SAT");
                        }
                        //DIAS DA SEMANA
                        crontab += StringUtils.join(",", diasSemana.toArray(new String[0])) + " ";
                        crontab += "";
                        // Example for 08:30 on Monday and Friday: "0 30 08 ? * MON,FRI ", trailing
                        // space included. If no day is "S", the day-of-week field comes out empty.
                        System.out.println(crontab);
                        //SCHEDULER
                        scheduler = schedulerFactory.getScheduler();
                        scheduler.start();
                        // The job class is TesteBKP, not this frame. The frame reaches the job
                        // through the "bkp" JobDataMap entry, which is put in place before
                        // scheduleJob stores the job.
                        job = JobBuilder.newJob(TesteBKP.class).withIdentity("bkpJOB", "grupo01").build();
                        // cronSchedule throws on an expression it cannot parse, which ends the
                        // load in the catch with the warning state.
                        trigger = TriggerBuilder.newTrigger().withIdentity("bkpTRIGGER", "grupo01").withSchedule(CronScheduleBuilder.cronSchedule(crontab)).build();
                        job.getJobDataMap().put("bkp", _SELF_);
                        scheduler.scheduleJob(job, trigger);

                        //DADOS DATABASE
                        database = api.getResponse().getJSONObject("dtbvgfk9w83791sigh8h385713agd");
                        // getNextFireTime is read after scheduleJob, which computes the trigger's
                        // first firing. The log shows that firing as date and time.
                        log("\n\n-> próximo backup agendado para: " + new SimpleDateFormat("dd/MM/yyyy").format(trigger.getNextFireTime()) + " as " + new SimpleDateFormat("HH:mm").format(trigger.getNextFireTime()) + " Hrs", false);
                        isLoading = false;
                        loading();
                        setStatus(true);
                        // loading never re-enables the button in its idle branch, so it is enabled
                        // here. setDisabledIcon replaces the spinner left as the disabled icon.
                        btnBackup.setEnabled(true);
                        btnBackup.setDisabledIcon(icBkpButton);
                    }
                } catch (Exception e) {
                    // After any failure the button stays disabled with the warning icon. Only a
                    // later successful carregarDados enables it again, for example the one run
                    // after the settings dialog closes.
                    isLoading = false;
                    loading();
                    e.printStackTrace();
                    try {
                        // The empty catch keeps a failing log write from skipping the button and
                        // status updates below.
                        log("*** ATENÇÃO! ***\n\n" + e.getMessage().replace(" -> java.lang.Exception", ""), true);
                    } catch (Exception e1) {
                    }
                    btnBackup.setEnabled(false);
                    btnBackup.setDisabledIcon(icBkpButton);
                    setStatus(false);
                }
            }
        }).start();
    }

    /**
     * With clean, the text is replaced. Otherwise the message is appended after a newline and the
     * caret moved to the end, so the scroll pane follows the newest line.
     */
    private void log(String msg, boolean clean) throws Exception {
        if (clean) {
            log.setText(msg);
        } else {
            log.setText(log.getText() + "\n" + msg);
            log.setCaretPosition(log.getDocument().getLength());

        }
    }

    /**
     * true shows the OK icon and false the warning icon.
     */
    private void setStatus(boolean status) {
        try {
            if (status) {
                lblStatus.setIcon(icStatusOk);
            } else {
                lblStatus.setIcon(icStatusWarning);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread. If a run is already active or the settings dialog is open, it prints
     * and returns without queuing. Otherwise it opens a backup with call "b" (do "i"). Only when
     * the decoded flag in the response is "S" does it upload folders, optionally the database, and
     * close the backup with call "b" (do "f"). Either way it ends by clearing isBackupRunning and
     * reloading through carregarDados.
     */
    public void fazerBackup(boolean bkpManual) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isBackupRunning || isConfiguring) {
                        //JÁ ESTÁ FAZENDO ALGUM BACKUP
                        System.out.println("Aguardando....");
                    } else {
                        // The flag is set before any work, so another trigger arriving during the
                        // run is refused by the check above.
                        isBackupRunning = true;
                        isLoading = true;
                        loading();
                        log("iniciando backup...", true);
                        //INICIANDO O BKP
                        api.clean();
                        api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                        api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                        api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                        api.addDados(CONSTANTS.CLI_SERIAL_KEY, DiskUtils.getSerialNumber());
                        // The manual flag goes with the opening call: "S" from the button, "N"
                        // from the startup or scheduled path.
                        api.addDados("_iy76457bs9g039oethdgh28_ksdng8", bkpManual ? "S" : "N");
                        api.addDados("do", "i");
                        api.call("b");
                        idClienteBackup = "";
                        if (!api.success()) {
                            throw new Exception(api.getErro());
                        }
                        // Any value other than "S" skips the whole upload block. No error is
                        // raised, and the window simply reloads.
                        if (Tools.decode(api.getResponse().getString("alowmduho984nbjlpis08358paraksfngbjfnpfdkf9")).equals("S")) {
                            //SUCESSO
                            idClienteBackup = Tools.decode(api.getResponse().getString("jkiuhdytasd46287hdfhdjjsdfp"));
                            // When the response asks for it, versioning is switched on before any
                            // upload of this run.
                            if (Tools.decode(api.getResponse().getString("m86564drad434560967oljan1739348650467nqn3742375245")).equals("S")) {
                                awsActiveVersionamento();
                            }
                            //FAZENDO O LOOP DAS PASTAS PARA ENVIAR AO S3
                            for (ClienteFolderBEAN folder : folders) {

                                // A sinc of "N" sends the folder in full through uploadDirectory
                                // and then reports its id with call "d" (do "si"). Any other value
                                // compares the folder against S3 and sends only new or newer
                                // files.
                                if (folder.sinc.equals("N")) {
                                    log("-> sinc completo: " + folder.folder, false);
                                    awsSyncDir(folder.folder);
                                    log("-> registrando sincronismo: " + folder.folder, false);
                                    // api is reused here, so clean drops the opening call's data
                                    // before the folder id is added.
                                    api.clean();
                                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                                    api.addDados("v11aw0998671000000000000000000000123817236tsdsdsghfn", folder.idClienteFolder + "");
                                    api.addDados("do", "si");
                                    api.call("d");
                                    if (!api.success()) {
                                        throw new Exception(api.getErro());
                                    }
                                } else {
                                    log("-> sinc diff: " + folder.folder, false);
                                    awsSyncDiff(folder.folder);
                                }
                            }
                            //VERIFICANDO SE O BANCO DE DADOS É PRA FAZER BACKUP
                            if (database.getString("databaseBackup").equals("S")) {
                                // Runs only when databaseBackup is "S". Its exceptions propagate
                                // and abort the run before the closing call, so the backup is not
                                // recorded as finished.
                                fazerBackupDatabase();
                            }
                            //BACKUP FEITO COM SUCESSO, ATUALIZANDO NO BANCO O BACKUP
                            log("Registrando Log de Backup...", true);
                            // The closing call carries the idClienteBackup returned by the opening
                            // call, which ties both calls to the same backup.
                            api.clean();
                            api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                            api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                            api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                            api.addDados("_854875236987as544f545mk487rt78yu87io2sdf", idClienteBackup);
                            api.addDados("do", "f");
                            api.call("b");
                            if (!api.success()) {
                                throw new Exception(api.getErro());
                            }
                        }
                        // Cleared before carregarDados, because that method does nothing while
                        // isBackupRunning is true.
                        isBackupRunning = false;
                        carregarDados();
                    }
                } catch (Exception e) {
                    // On failure, the backup is not closed on the server and the window is not
                    // reloaded. The button stays disabled until another carregarDados succeeds.
                    isLoading = false;
                    loading();
                    e.printStackTrace();
                    try {
                        log("*** ATENÇÃO! ***\n\n" + e.getMessage().replace(" -> java.lang.Exception", ""), true);
                    } catch (Exception e1) {
                    }
                    btnBackup.setEnabled(false);
                    btnBackup.setDisabledIcon(icBkpButton);
                    setStatus(false);
                    isBackupRunning = false;
                }
            }
        }).start();
    }

    /**
     * Uploads a local folder and all its subfolders under a key prefix built from the device name
     * and the folder path, with "/" turned into "\". Device "PC1" and folder "C:/Dados" give the
     * prefix "PC1/C:\Dados". The progress bar tracks the whole transfer as one percentage.
     */
    private void awsSyncDir(String diretorioLocal) throws Exception {

        log("sync full: " + diretorioLocal, false);

        BasicAWSCredentials awsCreds = new BasicAWSCredentials(s3Key, s3Token);
        // The region is fixed to us-east-1 for every S3 client built in this class.
        AmazonS3 s3Client = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(awsCreds)).withRegion(Regions.US_EAST_1).build();
        TransferManager xfer_mgr = TransferManagerBuilder.standard().withS3Client(s3Client).build();
        MultipleFileUpload xfer = xfer_mgr.uploadDirectory(
                //bucket
                s3Bucket,
                //diretorio de destino
                CONSTANTS.CLI_DEVICE + "/" + diretorioLocal.replaceAll("/", "\\\\"),
                //diretorio de origem
                new File(diretorioLocal),
                //todas as subpastas = true
                true
        );
        //BARRA DE PROGRESSO
        do {
            // Polls repeatedly until isDone. getPercentTransferred is a double from 0 to 100, and
            // the cast drops the fraction.
            TransferProgress progress = xfer.getProgress();
            progressBar.setValue((int) progress.getPercentTransferred());
            System.out.println("P: " + progress.getPercentTransferred());
        } while (xfer.isDone() == false);
        // shutdownNow also shuts down s3Client; both were built for this call only.
        // waitForCompletion rethrows a failed upload, so the folder is not registered as synced.
        try {
            xfer.waitForCompletion();
        } finally {
            xfer_mgr.shutdownNow();
        }
        System.out.println("ok");
    }

    /**
     * Turns on versioning for the whole bucket using a client built only for this request and shut
     * down afterwards.
     */
    private void awsActiveVersionamento() throws Exception {
        BasicAWSCredentials awsCreds = new BasicAWSCredentials(s3Key, s3Token);
        AmazonS3 s3Client = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(awsCreds)).withRegion(Regions.US_EAST_1).build();
        BucketVersioningConfiguration configuration = new BucketVersioningConfiguration().withStatus("Enabled");
        SetBucketVersioningConfigurationRequest setBucketVersioningConfigurationRequest = new SetBucketVersioningConfigurationRequest(s3Bucket, configuration);
        s3Client.setBucketVersioningConfiguration(setBucketVersioningConfigurationRequest);
        s3Client.shutdown();
    }

    /**
     * Maps the folder's S3 objects, walks the local folder into CONSTANTS.localFiles, and queues
     * each local file that has no remote entry or whose timestamp is later than the object's.
     * Queued files go to awsUploadFileList, which also shuts down s3Client. When nothing is
     * queued, the client is shut down here.
     */
    private void awsSyncDiff(String folder) throws Exception {

        BasicAWSCredentials awsCreds = new BasicAWSCredentials(s3Key, s3Token);
        AmazonS3 s3Client = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(awsCreds)).withRegion(Regions.US_EAST_1).build();

        Filewalker fw = new Filewalker();
        // folderOS stays empty and appears only in a log line.
        String folderOS = "";
        //MAPANDO PASTA REMOTA
        Map<String, FileBEAN> remotesFiles = awsGetRemoteFilesFromDir(s3Client, folder, folderOS);
        // Reset before walk so the loop below sees only this folder's files and none from a
        // previous folder.
        CONSTANTS.localFiles = new ArrayList<>();
        //MAPANDO DIRETÓRIO LOCAL
        log("-> carregando arquivos locais...", false);
        fw.walk(folder + "/");//CARREGA A LISTA DE ARQUIVOS LOCAIS
        //VERIFICANDO DIFF PRA FAZER UPLOAD        
        ArrayList<File> filesToUpload = new ArrayList<>();
        log("-> detectando alterações locais...", false);
        for (FileBEAN localFile : CONSTANTS.localFiles) {
            //SE NÃO ENCONTRAR O ARQUIVO LOCAL NO MAPA DO REMOTO = NOVO
            if (!remotesFiles.containsKey(localFile.file.replace(File.separator, "\\"))) {
                log("ADD: " + localFile, false);
                filesToUpload.add(new File(localFile.file));
            } else {
                //VERIFICA A DATA DE EDIÇÃO
                if (localFile.timestamp > remotesFiles.get(localFile.file.replace(File.separator, "\\")).timestamp) {
                    log("UP: " + localFile, false);
                    filesToUpload.add(new File(localFile.file));
                }
            }
        }
        //UPLOAD DOS ARQUIVOS
        if (filesToUpload.size() > 0) {
            awsUploadFileList(s3Client, filesToUpload, folder);
        } else {
            log("-> nenhuma alteração local detectada.", false);
            s3Client.shutdown();
        }
    }

    /**
     * Lists every object whose key starts with the device name, "/" and the folder path, following
     * continuation tokens until a page is not truncated. Each key becomes a local-style path by
     * removing the device prefix and turning "/" into "\". For example, "PC1/C:\Dados/sub/a.txt"
     * becomes "C:\Dados\sub\a.txt", which is used both as the map key and as the file name.
     */
    private Map<String, FileBEAN> awsGetRemoteFilesFromDir(AmazonS3 s3Client, String folder, String folderOS) throws Exception {
        Map<String, FileBEAN> remotesFiles = new HashMap<>();
        //MAPEANDO A PASTA DO S3
        log("-> carregando diretório remoto: " + folderOS, false);
        //ESSE LOOP CARREGA A LISTA DE ARQUIVOS REMOTOS EM MAPA PARA COMPARAÇÃO
        ListObjectsV2Request req = new ListObjectsV2Request().withBucketName(s3Bucket).withPrefix(CONSTANTS.CLI_DEVICE + "/" + folder.replaceAll("/", "\\\\") + "");
        //A LISTAGEM VEM EM PÁGINAS DE ATÉ 1000 ARQUIVOS
        ListObjectsV2Result result;
        do {
            result = s3Client.listObjectsV2(req);
            List<S3ObjectSummary> objects = result.getObjectSummaries();
            for (S3ObjectSummary os : objects) {
                remotesFiles.put(
                        os.getKey()
                                .replace(CONSTANTS.CLI_DEVICE + "/", "")
                                .replace("/", "\\"),
                        new FileBEAN(
                                os.getKey()
                                        .replace(CONSTANTS.CLI_DEVICE + "/", "")
                                        .replace("/", "\\"),
                                os.getLastModified().getTime()));
            }
            // Setting the token from each page makes the next listObjectsV2 call return the
            // following page. The last page reports isTruncated false, which ends the loop.
            req.setContinuationToken(result.getNextContinuationToken());
        } while (result.isTruncated());
        return remotesFiles;
    }

    /**
     * Uploads the files one at a time through a TransferManager built on the caller's client. Each
     * key is the device name, the folder with "/" turned into "\", and the path relative to the
     * folder with "\" turned into "/". Folder "C:\Dados", file "C:\Dados\sub\a.txt" and device
     * "PC1" give "PC1/C:\Dados/sub/a.txt", which awsGetRemoteFilesFromDir maps back to
     * "C:\Dados\sub\a.txt".
     */
    private void awsUploadFileList(AmazonS3 s3Client, ArrayList<File> filesToUpload, String folder) throws Exception {
        String key_name = "";
        TransferManager xfer_mgr = TransferManagerBuilder.standard().withS3Client(s3Client).build();
        progressBar.setValue(0);
        int count = 1;
        // One failed file aborts the remaining files and the whole backup. The finally also shuts
        // down the s3Client built in awsSyncDiff, which must not be used after this.
        try {
            for (File f : filesToUpload) {
                // replace removes folder + File.separator wherever it appears in the absolute
                // path, which leaves the relative path for a file under that folder.
                key_name = CONSTANTS.CLI_DEVICE + "/" + folder.replaceAll("/", "\\\\") + "/" + f.getAbsoluteFile().toString().replace(folder + File.separator, "").replace("\\", "/");
                System.out.println(key_name);
                // count starts at 1 and grows after each line, giving "sinc 1 de 3", "sinc 2 de 3"
                // and so on.
                log("sinc " + (count++) + " de " + filesToUpload.size() + ": " + f.getAbsoluteFile(), false);
                Upload xfer = xfer_mgr.upload(s3Bucket, key_name, f);
                do {
                    //BARRA DE PROGRESSO
                    TransferProgress progress = xfer.getProgress();
                    progressBar.setValue((int) progress.getPercentTransferred());
                    System.out.println("P: " + progress.getPercentTransferred());
                } while (xfer.isDone() == false);
                // Called after the isDone loop, this returns at once. If the upload failed it
                // rethrows.
                xfer.waitForCompletion();

            }
        } finally {
            xfer_mgr.shutdownNow();
        }
    }

    /**
     * Each element carries encoded "i", "f" and "s" values, which are decoded and passed to
     * ClienteFolderBEAN in that order. The list is replaced first, so an "i" that is not an
     * integer makes Integer.valueOf throw NumberFormatException and leaves only the elements
     * parsed before it.
     */
    private void _parseFolders(JSONArray _folders) throws Exception {
        folders = new ArrayList<>();
        for (int i = 0; i < _folders.length(); i++) {
            folders.add(new ClienteFolderBEAN(Integer.valueOf(Tools.decode(_folders.getJSONObject(i).getString("i"))), Tools.decode(_folders.getJSONObject(i).getString("f")), Tools.decode(_folders.getJSONObject(i).getString("s"))));
        }
    }

    /**
     * Opens FConfigDevice. When it reports deviceOk, writes a properties file in the working
     * directory named CONSTANTS._LFC + ".properties", shows a message and exits, so the next start
     * reads the new file. Any exception, including a failed write, is shown and the app keeps
     * running.
     */
    private void trocarDevice() {
        try {
            FConfigDevice fcd = new FConfigDevice(this, true);
            fcd.setLocationRelativeTo(null);
            fcd.setVisible(true);
            if (fcd.deviceOk) {
                /**
                 * CRIA ARQUIVO DE CONFIGURAÇÃO
                 */
                fileProperties = new FileOutputStream(System.getProperty("user.dir") + "/" + CONSTANTS._LFC + ".properties");
                // Each filler value uses i times r.nextInt(66667) + 33333, a number from 33333 to
                // 99999 scaled by i. For i = 2 that is 66666 to 199998.
                Random r = new Random();
                int n = 30;
                Properties prop = new Properties();
                // Four loops of n = 30 entries each, keyed by i around a fixed string per loop so
                // keys never repeat, plus one fixed entry and five encoded client fields, give 126
                // properties.
                for (int i = 1; i <= n; i++) {
                    prop.setProperty(i + "sdafsfgdkophja8ejadfjihgjhiju58724614rfw901342459gh827813641934924258346792fgdfgs65724657asdgfhsj24h52h752asdadffkgjdgkhfgouh89rty7w9ry72grugfushgfhadafsg27r7gfydfgysdfsd" + i, Tools.encode(i * (r.nextInt(66667) + 33333) + "fhgpdjghpiju848hugygwdfgksdjh859dfwufhsdjdghijetpijiaprjiejtihsuhguerhthewuhtuerhtoeuthyty" + i * (r.nextInt(66667) + 33333)));
                }
                prop.setProperty("kfgh23865ashfg764850ikgfjhhsdgh6345radfhvxe25347ytrk_98t97612shfgy625453qwasdfvjdfu475610974ujgbnbv43184672ytgdfs0985869356tgaqat4eehjfsf9867hbvcx547wefort", "98567hhsvbq3e412dw32qasdcage758hgsudhgbsdhw4t8357634165340jgdhj9847qhbvcdreqyazsdlfkgoihyu817236ebfnsvcxs1w245139ejfkg");
                for (int i = 1; i <= n; i++) {
                    prop.setProperty(i + "93576867623854gihgb45wy6w0846y979wr9t8y58tq3h8rhr8gheq09475wt8yrihgaiug72g7rw8tw7a9rgt89et0ey85y8ty8eh8erh1364726579349385yt8ehyetuh4895y693y6384hwth" + i, Tools.encode(i * (r.nextInt(66667) + 33333) + "adsfgidjiehgoudg40867486hety49563-5693-6u496yjrthjfgh" + i * (r.nextInt(66667) + 33333)));
                }
                prop.setProperty("juyr734t56bvhwfyt058y6947684y782q74gbhbgh2bbsdvfsdfsiufg9t850y8euy09rthdghdhbbshdfvyfw48357350684694y468yhq84hfydfgdiufg8583563586386703834534534767567534533566", Tools.encode(CONSTANTS.CLI_NAME));
                prop.setProperty("k986776b2bu365ggfu538698771ahjt7596834952377wrtg596398569849531237er34rt856792391273w87t3813hw7946598473589682495784717323643459359243968789362745689265823", Tools.encode(CONSTANTS.CLI_EMAIL));
                prop.setProperty("kijiadufhufbr7djdf934t7wrgunreugn39th29th8h38582t57fgbdfgbaofsgasjg83h8t35h8wrhgehgug935t928b9ebgu9sth35998gh98ebg835t93t89th835ht835ht385ht385ht2948sfgbd9", Tools.encode(CONSTANTS.CLI_PLAN));
                for (int i = 1; i <= n; i++) {
                    prop.setProperty(i + "fe5863576-23948534-9568470935yju690uj904587w3506549536u4804ey8q24targbdfbghverteuorthiu3gt734g67q35g7gr7qg9reudhg98w8wtuaergdhg84y83yt828935y2hfgw7" + i, Tools.encode(i * (r.nextInt(66667) + 33333) + "klbjfghfhnusdf7354sdfs0238tfqn" + i * (r.nextInt(66667) + 33333) + "hiryhjerty7wesdhfbsognakhndpithjeithjyae9hg8hrg8ahr8ghaundknhpd" + i * (r.nextInt(66667) + 33333)));
                }
                prop.setProperty("ofi59283812340e0r49wr9827ndvnkfn13745ybabznwue295202481hdfskg987123wihsfighet8359wifjdfqiej3859234134hwr8t35thrthwerwet95292813482459123912384ehrt592391034u4", Tools.encode(CONSTANTS.CLI_DEVICE));
                prop.setProperty("00008134597fbg4691ikjzasf64875_90841aofksfgjwiiwtqeqtyqierwortwietwetuu23hwfaeypy935mmabvqe068721k486590670923kwerto98347845bbxcaidog95682818uwrht096902488", Tools.encode(CONSTANTS.CLI_PASS));
                for (int i = 1; i <= n; i++) {
                    prop.setProperty(i + "w9t387506etyi56097347583y61yh2egdfvvosihg894w6y8q346748782y57oretoebib865qfwuafdhfsvafg359867380675986748w9hq249t348q357689436398563992r2745934y6983" + i, Tools.encode(i * (r.nextInt(66667) + 33333) + "jfhg8etuehaepowrjhpohjpirjhiethrjyohoryjo" + i * (r.nextInt(66667) + 33333) + "hrthfghghfhfgrtaitj9hryjht" + i * (r.nextInt(66667) + 33333)));
                }
                // store writes every entry after a header line for the empty comment, and the
                // stream is closed before the exit below.
                prop.store(fileProperties, "");
                fileProperties.close();
                Tools.showMessage("s", "Computador Alterado Corretamente! Execute Novamente o CNBackup...");
                // Exiting forces a restart, so the new device name and file are read from scratch.
                System.exit(0);
            }
        } catch (Exception e) {
            Tools.showMessage("a", e);
        }
    }

    /**
     * Decodes the connection settings and checks the connection. It then runs sqlcmd.exe to write
     * a BACKUP DATABASE file named databaseKey + ".bak" in the working directory, zips it, uploads
     * the zip under "DATABASES/", and deletes both files. Any exception propagates to fazerBackup
     * and leaves the temporary files where they are.
     */
    private void fazerBackupDatabase() throws Exception {
        String databaseKey = Tools.decode(database.getString("databaseKey"));
        String databaseServer = Tools.decode(database.getString("databaseServer"));
        String databaseUser = Tools.decode(database.getString("databaseUser"));
        String databasePass = Tools.decode(database.getString("databasePass"));
        String databaseName = Tools.decode(database.getString("databaseName"));

        //TESTANDO CONEXÃO COM O BANCO DE DADOS
        log("-> testando conexão com banco de dados...", true);
        // The connection test receives the server in its host:port form, before the ":" to ","
        // rewrite below.
        Tools.testarConexaoDatabase(databaseServer, databaseUser, databasePass, databaseName);

        //CRIA O BACKUP DO BANCO
        log("-> criando arquivo de backup do banco de dados...", false);
        String dirBackup = System.getProperty("user.dir");
        // sqlcmd takes host and port separated by a comma, so "db.local:1433" becomes
        // "db.local,1433".
        databaseServer = databaseServer.replace(":", ",");
        // Inside brackets "]" is doubled, and inside the quoted path "'" is doubled, which is the
        // T-SQL escaping for each. A database named "a]b" gives "[a]]b]". WITH FORMAT makes the
        // backup overwrite any existing file at that path.
        String backupQuery = "BACKUP DATABASE [" + databaseName.replace("]", "]]") + "] TO DISK='" + (dirBackup + "\\" + databaseKey + ".bak").replace("'", "''") + "' WITH FORMAT";
        log("-> executando backup do banco de dados...", false);
        // The arguments are passed as separate strings, so the query and password reach sqlcmd
        // without shell word splitting.
        ProcessBuilder pb = new ProcessBuilder("sqlcmd.exe", "-S", databaseServer, "-U", databaseUser, "-P", databasePass, "-Q", backupQuery);
        // Merging stderr into stdout lets the single read loop below drain both. Reading to the
        // end before waitFor keeps sqlcmd from blocking on a full output pipe.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        try (InputStream inputStream = p.getInputStream()) {
            int in = -1;
            //CONSOME A SAÍDA DO PROCESSO ATÉ O FIM
            while ((in = inputStream.read()) != -1) {
            }
        }
        // The exit code is only logged. The next step opens the .bak regardless, and a missing
        // file there throws FileNotFoundException.
        log("-> Exited with " + p.waitFor(), false);

        //COMPACTANDO O ARQUIVO
        log("-> compactando...", false);
        int TAMANHO_BUFFER = 4096;
        byte[] dados = new byte[TAMANHO_BUFFER];
        BufferedInputStream origem = null;
        FileInputStream streamDeEntrada = null;
        FileOutputStream destino = null;
        ZipOutputStream saida = null;
        ZipEntry entry = null;
        // databaseKey "loja" gives "loja_.zip".
        String extensaoZip = ".zip";
        // Cria um fluxo para o arquivo zip
        File zipFile = new File(dirBackup + "\\" + databaseKey + "_" + extensaoZip);
        // FileOutputStream creates or truncates the zip file. Closing saida also closes the buffer
        // and destino it wraps.
        destino = new FileOutputStream(zipFile);
        saida = new ZipOutputStream(new BufferedOutputStream(destino));
        // Pega o arquivo a ser compactado 
        File file = new File(dirBackup + "\\" + databaseKey + ".bak");
        streamDeEntrada = new FileInputStream(file);
        origem = new BufferedInputStream(streamDeEntrada, TAMANHO_BUFFER);
        // The entry holds only the file name, so the zip has a single top-level entry, databaseKey
        // + ".bak".
        entry = new ZipEntry(file.getName());

        // Compactando o arquivo 
        saida.putNextEntry(entry);
        int cont;
        // Reads up to 4096 bytes at a time, and only the cont bytes actually read are written.
        while ((cont = origem.read(dados, 0, TAMANHO_BUFFER)) != -1) {
            saida.write(dados, 0, cont);
        }

        // Fechando o origem do arquivo. 
        origem.close();
        // Fechando a saida do arquivo. 
        saida.close();

        //ENVIANDO BACKUP COMPACTADO PRO S3
        log("-> sincronizando backup do banco de dados...", false);
        BasicAWSCredentials awsCreds = new BasicAWSCredentials(s3Key, s3Token);
        AmazonS3 s3Client = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(awsCreds)).withRegion(Regions.US_EAST_1).build();
        TransferManager xfer_mgr = TransferManagerBuilder.standard().withS3Client(s3Client).build();
        progressBar.setValue(0);
        // Each run replaces the object under the same key "DATABASES/" + databaseKey + "_.zip".
        // With bucket versioning enabled, earlier copies are kept as versions.
        Upload xfer = xfer_mgr.upload(s3Bucket, "DATABASES/" + databaseKey + "_" + extensaoZip, zipFile);
        do {
            //BARRA DE PROGRESSO
            TransferProgress progress = xfer.getProgress();
            progressBar.setValue((int) progress.getPercentTransferred());
            System.out.println("P: " + progress.getPercentTransferred());
        } while (xfer.isDone() == false);
        try {
            // A failed upload rethrows here, so the temporary files below are not deleted.
            xfer.waitForCompletion();
        } finally {
            xfer_mgr.shutdownNow();
        }

        //APAGANDO ARQUIVOS TMP
        log("-> limpando arquivos temporários...", false);
        // delete returns false without throwing if a file is absent, and the result is not
        // checked.
        new File(dirBackup + "\\" + databaseKey + ".bak").delete();
        new File(dirBackup + "\\" + databaseKey + "_" + extensaoZip).delete();
    }

    /**
     * Required by the Job interface. The job scheduled in carregarDados is built from TesteBKP, so
     * this body only prints a marker when Quartz runs it with this class.
     */
    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {
        System.out.println("####### BKP #######");
    }

}
