/*
 * Drives CNBackup end to end as a user would, against the Stubs servers. The journey runs from a
 * failed login through the first login, computer choice, configuration, and manual, startup and
 * scheduled backups, to tray handling and finally switching computer and account. Tests run in
 * name order and share static state: principal, the configuration file in the working directory
 * and the Stubs account data all carry over. A TestWatcher sets passoFalhou, so once one step
 * fails every later step is skipped. The helpers build on Ambiente: configuracao reads and decodes
 * a key from the configuration file, backupsFinalizados counts finished NOTEBOOK backups held by
 * Stubs.api, and esperarCarga waits for a reload of the main window.
 */
package cn.zenvevia;

import static cn.zenvevia.Ambiente.*;
import static org.junit.Assert.*;

import cn.zenvevia.util.API;
import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.Tools;
import cn.zenvevia.view.FConfig;
import cn.zenvevia.view.FConfigDevice;
import cn.zenvevia.view.FLogin;
import cn.zenvevia.view.FPrincipal;

import com.amazonaws.services.s3.AmazonS3;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runners.MethodSorters;

import stubs.ApiStub;
import stubs.Stubs;

/**
 * O CNBackup usado como um usuário o usa, do primeiro login às trocas de computador e de conta,
 * contra os stand-ins. Os testes seguem em ordem: cada um parte do estado deixado pelo anterior.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JornadaTest {

    /**
     * Must equal the keys FLogin writes for the computer and the plan, or configuracao finds no
     * value.
     */
    static final String CHAVE_COMPUTADOR = "ofi59283812340e0r49wr9827ndvnkfn13745ybabznwue295202481hdfskg987123wihsfighet8359wifjdfqiej3859234134hwr8t35thrthwerwet95292813482459123912384ehrt592391034u4";
    static final String CHAVE_PLANO = "kijiadufhufbr7djdf934t7wrgunreugn39th29th8h38582t57fgbdfgbaofsgasjg83h8t35h8wrhgehgug935t928b9ebgu9sth35998gh98ebg835t93t89th835ht835ht385ht385ht2948sfgbd9";

    /** Um passo que falha deixa o estado errado para os seguintes: eles são pulados. */
    static boolean passoFalhou;

    @Rule
    public TestWatcher vigia = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            // Marks the journey as broken, and pularAposFalha then turns each later test into a
            // failed assumption, which JUnit reports as skipped.
            passoFalhou = true;
        }
    };

    @Before
    public void pularAposFalha() {
        Assume.assumeFalse("um passo anterior da jornada falhou", passoFalhou);
    }

    /**
     * The main window found in t04 and replaced in t17; most tests after t04 act on it.
     */
    static FPrincipal principal;
    /**
     * When the main window first appeared, used in t11 to know when the startup backup is due.
     */
    static long inicioPrincipal;
    static File pasta1, pasta2;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.iniciar();
        File pastas = Files.createTempDirectory("pastas").toFile();
        pasta1 = new File(pastas, "docs1");
        pasta2 = new File(pastas, "docs2");
        new File(pasta1, "sub").mkdirs();
        pasta2.mkdirs();
        Files.writeString(new File(pasta1, "a.txt").toPath(), "a");
        Files.writeString(new File(pasta1, "sub/b.txt").toPath(), "b");
        Files.writeString(new File(pasta2, "c.txt").toPath(), "c");
        //MAIS DE UMA PÁGINA (1000) DE ARQUIVOS NO BUCKET
        new File(pasta2, "muitos").mkdirs();
        // 1000 extra files push pasta2 past a single 1000-entry page of bucket listing, so t09 can
        // check a file listed on the second page.
        for (int i = 0; i < 1000; i++) {
            Files.writeString(new File(pasta2, String.format("muitos/f%04d.txt", i)).toPath(), "m" + i);
        }
    }

    static Thread iniciarPrograma() {
        // Main.main runs on its own thread so the test thread stays free to drive the dialogs it
        // opens.
        Thread t = new Thread(() -> Main.main(new String[0]));
        t.start();
        return t;
    }

    static String configuracao(String chave) throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(trabalho, CONSTANTS._LFC + ".properties"))) {
            p.load(in);
        }
        // Each value is passed through Tools.decode, matching how FLogin encodes them.
        return Tools.decode(p.getProperty(chave, ""));
    }

    static ApiStub.Computador computador(String nome) {
        return Stubs.api.computadores.get(nome);
    }

    static long backupsFinalizados(boolean manual) {
        // Held on Stubs.api, the same lock t08 takes when it edits the account.
        synchronized (Stubs.api) {
            // A backup counts only once its data field is set, and the manual flag separates
            // button backups from the others.
            return computador("NOTEBOOK").backups.stream().filter(b -> b.data != null && b.manual == manual).count();
        }
    }

    static String log() throws Exception {
        return ((JTextPane) campo(principal, "log")).getText();
    }

    /** Espera o fim de uma carga de dados da janela principal (o log termina com o agendamento). */
    static void esperarCarga() throws Exception {
        // The pause comes first, so the check cannot pass on what the window showed before a new
        // load began.
        Thread.sleep(1000);
        // The load counts as finished once the log shows the scheduling line and the backup button
        // is enabled again.
        esperar(() -> uncheck(JornadaTest::log).toString().contains("próximo backup agendado para")
                && ((JButton) uncheck(() -> campo(principal, "btnBackup"))).isEnabled(), 60, "a carga dos dados");
    }

    static void esperarIconeNaBandeja() throws Exception {
        TrayIcon icone = campo(principal, "tray_icon");
        // The icon object is read from the window and then looked for among the system tray's
        // icons.
        esperar(() -> List.of(java.awt.SystemTray.getSystemTray().getTrayIcons()).contains(icone), 10, "o ícone na bandeja");
    }

    static void carregarDados() throws Exception {
        // carregarDados is private, so it is invoked by reflection to trigger a reload of the
        // account data.
        java.lang.reflect.Method carregar = FPrincipal.class.getDeclaredMethod("carregarDados");
        carregar.setAccessible(true);
        carregar.invoke(principal);
    }

    static void fazerBackupManual() throws Exception {
        // Counts manual backups before clicking, so only a backup started by this click can
        // satisfy the wait.
        long antes = backupsFinalizados(true);
        clicar(campo(principal, "btnBackup"));
        esperar(() -> backupsFinalizados(true) > antes, 60, "o backup manual");
        esperarCarga();
    }

    static String chave(File pasta, String arquivo) {
        // Builds the expected object key. With pasta1 at /tmp/p/docs1, a.txt becomes
        // NOTEBOOK/\tmp\p\docs1/a.txt, with the separators of the folder path turned into
        // backslashes.
        return "NOTEBOOK/" + pasta.getPath().replace("/", "\\") + "/" + arquivo;
    }

    static FConfig abrirConfiguracoes() throws Exception {
        escolherNoMenu(0);
        FConfig config = janela(FConfig.class);
        JButton btnAddFolder = campo(config, "btnAddFolder");
        // The add button is enabled only once the folder list has loaded, so waiting on it keeps
        // the test from acting on an empty table.
        esperar(btnAddFolder::isEnabled, 30, "a lista de diretórios");
        return config;
    }

    static void fechar(java.awt.Window janela) throws Exception {
        // A WINDOW_CLOSING event runs the window's close handling, as the title-bar button would.
        naEDT(() -> janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING)));
    }

    /** Escolhe o item do menu da janela principal (0 = Configurações, 1 = Sair), sem esperar. */
    static void escolherNoMenu(int item) throws Exception {
        // Calls the item's listeners directly instead of showing the popup, and posts them without
        // waiting, since the action may open a modal dialog.
        JMenuItem menuItem = (JMenuItem) ((JPopupMenu) campo(principal, "jPopupMenu")).getComponent(item);
        javax.swing.SwingUtilities.invokeLater(() -> {
            for (java.awt.event.ActionListener l : menuItem.getActionListeners()) {
                l.actionPerformed(new java.awt.event.ActionEvent(menuItem, java.awt.event.ActionEvent.ACTION_PERFORMED, menuItem.getText()));
            }
        });
    }

    static void digitar(Object dialogo, String nome, String texto) throws Exception {
        JTextField campo = campo(dialogo, nome);
        // The text is set on the event thread and awaited, so it is in place before the next
        // click.
        naEDT(() -> campo.setText(texto));
    }

    static void clicarBotao(Object dialogo, String botao) throws Exception {
        JButton b = campo(dialogo, botao);
        naEDT(b::doClick);
    }

    @Test
    public void t00_segundaExecucaoAvisaQueJaEstaRodando() throws Exception {
        // Starts a second JVM running Main in its own temporary directory, so that JVM holds the
        // instance lock there.
        File pasta = Files.createTempDirectory("instancia").toFile();
        Process primeira = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "cn.zenvevia.Main").directory(pasta).inheritIO().start();
        try {
            File lockFile = new File(pasta, "jdljqb72491ysbdgpih58013792385.lock");
            // tryLock returns null while another process holds the lock, which shows that the
            // first run is up.
            esperar(() -> {
                try (FileChannel fc = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
                    FileLock lock = fc.tryLock();
                    return lock == null;
                } catch (IOException e) {
                    return false;
                }
            }, 60, "a primeira execução");
            // Points this JVM at the same directory, so its Main finds the lock held and shows the
            // warning.
            System.setProperty("user.dir", pasta.getPath());
            Main.main(new String[0]);
            mensagem("CNBackup já está em execução...");
        } finally {
            // Restores the shared working directory and kills the other JVM even when the check
            // fails.
            System.setProperty("user.dir", trabalho.getPath());
            primeira.destroyForcibly().waitFor();
        }
    }

    @Test
    public void t00_apiForaDoArSemResposta() throws Exception {
        API api = new API();
        // The connection to this endpoint is expected to fail, so API.call fills erro with its own
        // communication message.
        System.setProperty("cnbackup.api", "http://127.0.0.1:1/backupapi/");
        try {
            api.clean();
            api.addDados(CONSTANTS.CLI_EMAIL_KEY, "teste@cnbackup.local");
            api.call("lg");
        } finally {
            // Restored in finally, because later tests depend on the Stubs endpoint.
            System.setProperty("cnbackup.api", "http://127.0.0.1:28080/backupapi/");
        }
        // The catch in API.call resets the response, so success() reads false.
        assertFalse(api.success());
        assertTrue(api.getErro().startsWith("Falha na Comunicação com o Servidor."));
    }

    @Test
    public void t01_loginRecusaCampoVazioESenhaErrada() throws Exception {
        iniciarPrograma();
        FLogin login = janela(FLogin.class);
        digitar(login, "txtEmail", "teste@cnbackup.local");
        clicarBotao(login, "btnEntrar");
        // Only the e-mail is filled in, so the empty-field check refuses before any request is
        // sent.
        mensagem("Preencha Todos os Campos!");
        digitar(login, "txtSenha", "errada");
        esperar(((JButton) campo(login, "btnEntrar"))::isEnabled, 10, "o botão");
        clicarBotao(login, "btnEntrar");
        // The wrong password is refused with the erro text from the API.
        mensagem("E-mail ou Senha Inválidos!");
        assertTrue(login.isShowing());
        // length() is 0 for a missing file, so this holds whether the file was never written or
        // was written empty.
        assertFalse(new File(trabalho, CONSTANTS._LFC + ".properties").length() > 0);
    }

    @Test
    public void t02_loginGravaContaEOProximoInicioPedeOComputador() throws Exception {
        FLogin login = janela(FLogin.class);
        // Waits for FLogin's catch to re-enable the button after the refused attempt.
        esperar(((JButton) campo(login, "btnEntrar"))::isEnabled, 10, "o botão");
        digitar(login, "txtSenha", "teste123");
        clicarBotao(login, "btnEntrar");
        mensagem("Login Realizado Corretamente! Execute Novamente o CNBackup...");
        // The login ends with System.exit(0), which Ambiente records and turns into an exception
        // that FLogin's catch then shows as a message.
        esperar(() -> saidas.contains(0), 10, "System.exit");
        mensagem("System.exit(0)");
        // The intercepted exit leaves the dialog open, so it is disposed here.
        naEDT(login::dispose);

        //NOVA EXECUÇÃO
        encerrarInstancia();
        // Cleared so the checks below prove the values were read back from the configuration file.
        CONSTANTS.CLI_EMAIL = CONSTANTS.CLI_PASS = CONSTANTS.CLI_NAME = CONSTANTS.CLI_PLAN = "";
        iniciarPrograma();
        // The computer dialog opening shows that the empty computer name written to the file was
        // honoured.
        janela(FConfigDevice.class);
        assertEquals("teste@cnbackup.local", CONSTANTS.CLI_EMAIL);
        assertEquals("teste123", CONSTANTS.CLI_PASS);
        assertEquals("Cliente Teste", CONSTANTS.CLI_NAME);
        assertEquals("Plano Profissional", CONSTANTS.CLI_PLAN);
        assertEquals("", CONSTANTS.CLI_DEVICE);
    }

    @Test
    public void t03_semComputadorEscolhidoAvisa() throws Exception {
        // The dialog is closed without a choice, and the test expects the warning before
        // relaunching.
        fechar(janela(FConfigDevice.class));
        mensagem("Você Deve Selecionar um Computador.");
        // Releases the instance lock so the relaunch can start.
        encerrarInstancia();
        iniciarPrograma();
        janela(FConfigDevice.class);
    }

    @Test
    public void t04_computadorEscolhidoEGravadoEAJanelaAbreNaBandeja() throws Exception {
        FConfigDevice device = janela(FConfigDevice.class);
        JComboBox<?> computadores = campo(device, "cbComputador");
        // Only ESCRITORIO exists on the server at this point.
        esperar(() -> computadores.getItemCount() == 1, 30, "a lista de computadores");
        assertEquals("ESCRITORIO", computadores.getItemAt(0));
        // A new name typed into the editor, which is the text btnSelecionar reads.
        naEDT(() -> computadores.getEditor().setItem("NOTEBOOK"));
        clicarBotao(device, "btnSelecionar");
        esperar(() -> {
            for (Frame f : Frame.getFrames()) {
                // isDisplayable, not isShowing, because the window starts hidden in the tray.
                if (f instanceof FPrincipal && f.isDisplayable()) {
                    principal = (FPrincipal) f;
                    return true;
                }
            }
            return false;
        }, 30, "a janela principal");
        // Recorded as close as possible to the window's start, for t11.
        inicioPrincipal = System.currentTimeMillis();
        assertTrue(device.deviceOk);
        assertEquals("NOTEBOOK", configuracao(CHAVE_COMPUTADOR));
        assertEquals("Plano Profissional", configuracao(CHAVE_PLANO));
        esperarIconeNaBandeja();
        // The window starts in the tray, not visible.
        assertFalse(principal.isVisible());
    }

    @Test
    public void t05_janelaCarregaOsDadosDaConta() throws Exception {
        esperar(() -> {
            try {
                return log().contains("próximo backup agendado para");
            } catch (Exception e) {
                return false;
            }
        }, 30, "o agendamento");
        assertTrue(log().contains("NENHUM BACKUP REALIZADO AINDA"));
        assertEquals("Cliente Teste", ((JLabel) campo(principal, "lblCliente")).getText());
        assertEquals("NOTEBOOK", ((JLabel) campo(principal, "lblDevice")).getText());
        assertEquals(Color.red, ((JLabel) campo(principal, "lblUpdate")).getForeground());
        assertEquals("CN.Backup v1.0.2 | Plano Profissional", principal.getTitle());
        //O BOTÃO É HABILITADO LOGO DEPOIS DO LOG
        esperar(((JButton) campo(principal, "btnBackup"))::isEnabled, 10, "o botão");
        // The disk serial read by DiskUtils reached the server during the load.
        assertFalse(computador("NOTEBOOK").serial.isEmpty());
    }

    @Test
    public void t06_configuracoesAdicionamRemovemDiretoriosEGravamOAgendamento() throws Exception {
        //A LISTA NÃO CARREGA: O AVISO APARECE E O BOTÃO VOLTA
        System.setProperty("cnbackup.api", "http://127.0.0.1:1/backupapi/");
        FConfig semLista;
        try {
            // Opened while the API is unreachable, so the folder list request fails.
            escolherNoMenu(0);
            semLista = janela(FConfig.class);
            mensagem("Erro ao Buscar Diretórios. Falha na Comunicação com o Servidor.");
        } finally {
            // Restored only after the failure message has appeared, so later requests from this
            // dialog reach the server.
            System.setProperty("cnbackup.api", "http://127.0.0.1:28080/backupapi/");
        }
        // The button comes back enabled even after the failed load.
        esperar(((JButton) campo(semLista, "btnAddFolder"))::isEnabled, 10, "o botão");
        fechar(semLista);
        esperarCarga();

        FConfig config = abrirConfiguracoes();
        JTable tabela = campo(config, "tableFolders");
        // pasta2 is added twice: the dialog accepts the duplicate as a third row, which is removed
        // below.
        for (File pasta : new File[]{pasta1, pasta2, pasta2}) {
            int linhas = tabela.getRowCount();
            esperar(((JButton) campo(config, "btnAddFolder"))::isEnabled, 10, "o botão");
            // Consumed by Ambiente's answering thread when the chooser opens.
            pastaEscolhida = pasta;
            clicarBotao(config, "btnAddFolder");
            esperar(() -> tabela.getRowCount() == linhas + 1, 30, "o diretório " + pasta);
        }
        //REMOVE O DIRETÓRIO REPETIDO
        Rectangle celula = tabela.getCellRect(2, 2, true);
        // A click on row 2, column 2, the third row's remove cell. The confirmation is answered
        // with option 0.
        javax.swing.SwingUtilities.invokeLater(() -> tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, celula.x + 5, celula.y + 5, 1, false, MouseEvent.BUTTON1)));
        mensagem("Confirma Remoção do Diretório Monitorado?");
        esperar(() -> tabela.getRowCount() == 2, 30, "a remoção");
        // The server now holds two folders, with the duplicate gone.
        assertEquals(2, computador("NOTEBOOK").pastas.size());

        //AGENDAMENTO NUM HORÁRIO LONGE DESTES TESTES
        int hora = Math.max(1, (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
        // The hour is twelve ahead of now and never 0: at 12h, (12+12)%24 is 0 and Math.max makes
        // it 1; at 15h it is 3.
        naEDT(() -> {
            try {
                ((JRadioButton) campo(config, "radioTipoAgendamentoCalendario")).setSelected(true);
                ((JSpinner) campo(config, "hora")).setValue(hora);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clicarBotao(config, "btnAgendamento");
        mensagem("Agendamento Gravado Corretamente!");
        JSONObject agendamento = computador("NOTEBOOK").agendamento;
        assertEquals("C", agendamento.getString("tipo"));
        // The stored minute is not padded, so hour 3 becomes 3:0.
        assertEquals(hora + ":0", agendamento.getString("horarioEspecifico"));
    }

    @Test
    public void t07_configuracoesDoBancoTestamAConexaoEGravam() throws Exception {
        FConfig config = janela(FConfig.class);
        JComboBox<?> backupDatabase = campo(config, "backupDatabase");
        // Turns database backup on, which makes the fields below required.
        naEDT(() -> backupDatabase.setSelectedItem("Sim"));
        digitar(config, "dbKey", "loja");
        digitar(config, "dbServer", "127.0.0.1:24330");
        digitar(config, "dbUser", "sa");
        // The empty password triggers the empty-field refusal.
        digitar(config, "dbPass", "");
        digitar(config, "dbName", "LOJA");
        clicarBotao(config, "btnDatabase");
        mensagem("Preencha Todos os Campos!");
        JButton gravar = campo(config, "btnDatabase");
        esperar(gravar::isEnabled, 10, "o botão");
        digitar(config, "dbPass", "errada");
        clicarBotao(config, "btnDatabase");
        mensagem("Erro ao conectar ao banco de dados. Login failed for user 'sa'.");
        // A failed connection test leaves the server's databaseBackup setting at N.
        assertEquals("N", computador("NOTEBOOK").database.getString("databaseBackup"));
        esperar(gravar::isEnabled, 10, "o botão");
        digitar(config, "dbPass", "Senha123");
        clicarBotao(config, "btnDatabase");
        mensagem("Backup de Banco de Dados Gravado Corretamente!");
        assertEquals("LOJA", computador("NOTEBOOK").database.getString("databaseKey"));

        //AO FECHAR, A JANELA RECARREGA; AO REABRIR, O QUE FOI GRAVADO APARECE
        fechar(config);
        // Reopening reads the saved folders, database choice and calendar schedule back from the
        // server.
        FConfig reaberto = abrirConfiguracoes();
        assertEquals(2, ((JTable) campo(reaberto, "tableFolders")).getRowCount());
        assertEquals("Sim", ((JComboBox<?>) campo(reaberto, "backupDatabase")).getSelectedItem());
        assertEquals("LOJA", ((JTextField) campo(reaberto, "dbKey")).getText());
        assertTrue(((JRadioButton) campo(reaberto, "radioTipoAgendamentoCalendario")).isSelected());
        fechar(reaberto);
        esperarCarga();
    }

    /**
     * A read that may throw checked exceptions, usable inside lambdas through uncheck.
     */
    interface Leitura {
        Object ler() throws Exception;
    }

    /**
     * Rethrows as RuntimeException so that reflection reads fit inside BooleanSupplier conditions.
     */
    static Object uncheck(Leitura l) {
        try {
            return l.ler();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void t08_backupManualEnviaPastasNovasEOBanco() throws Exception {
        //O BUCKET RECUSA O ENVIO: NENHUMA PASTA FICA REGISTRADA COMO SINCRONIZADA
        String segredo = Stubs.api.conta.getString("segredo");
        synchronized (Stubs.api) {
            // Turns versioning off and replaces the secret on the account, so the upload is
            // refused.
            Stubs.api.conta.put("versionamento", "N").put("segredo", "recusado");
        }
        try {
            // Reloads so the window picks up the changed account before the backup.
            carregarDados();
            esperarCarga();
            clicar(campo(principal, "btnBackup"));
            // A refused upload ends with the attention banner in the log.
            esperar(() -> uncheck(JornadaTest::log).toString().contains("*** ATENÇÃO! ***"), 60, "a falha do backup");
        } finally {
            // Restored in finally so later steps run against the working account.
            synchronized (Stubs.api) {
                Stubs.api.conta.put("versionamento", "S").put("segredo", segredo);
            }
        }
        for (ApiStub.Pasta p : computador("NOTEBOOK").pastas) {
            // A failed upload leaves every folder unsynchronised.
            assertEquals("N", p.sinc);
        }
        carregarDados();
        esperarCarga();

        fazerBackupManual();
        AmazonS3 s3 = Stubs.s3();
        String bucket = "cnbackup-teste";
        assertTrue(s3.doesObjectExist(bucket, chave(pasta1, "a.txt")));
        assertTrue(s3.doesObjectExist(bucket, chave(pasta1, "sub/b.txt")));
        assertTrue(s3.doesObjectExist(bucket, chave(pasta2, "c.txt")));
        // With versionamento back to S, the bucket is expected to report versioning as Enabled.
        assertEquals("Enabled", s3.getBucketVersioningConfiguration(bucket).getStatus());
        for (ApiStub.Pasta p : computador("NOTEBOOK").pastas) {
            assertEquals("S", p.sinc);
        }
        // The database backup is a zip under DATABASES/ whose first entry ends in LOJA.bak.
        try (ZipInputStream zip = new ZipInputStream(s3.getObject(bucket, "DATABASES/LOJA_.zip").getObjectContent())) {
            ZipEntry entrada = zip.getNextEntry();
            assertTrue(entrada.getName().endsWith("LOJA.bak"));
            assertTrue(new String(zip.readAllBytes()).contains("DATABASE=LOJA"));
        }
        //SEM ARQUIVOS TEMPORÁRIOS
        String[] restos = trabalho.getParentFile().list((d, n) -> n.startsWith(trabalho.getName() + "\\"));
        assertEquals(0, restos.length);
        assertTrue(log().contains("SEUS BACKUPS ESTÃO EM DIA"));
        ImageIcon ok = campo(principal, "icStatusOk");
        // assertSame requires the status label to hold the very icon object kept as icStatusOk.
        assertSame(ok, ((JLabel) campo(principal, "lblStatus")).getIcon());
    }

    @Test
    public void t09_backupManualEnviaSoOQueMudou() throws Exception {
        AmazonS3 s3 = Stubs.s3();
        String bucket = "cnbackup-teste";
        // Upload times recorded before the second backup, to tell which objects it rewrites.
        long b = s3.getObjectMetadata(bucket, chave(pasta1, "sub/b.txt")).getLastModified().getTime();
        long a = s3.getObjectMetadata(bucket, chave(pasta1, "a.txt")).getLastModified().getTime();
        //NA SEGUNDA PÁGINA DA LISTAGEM
        long f999 = s3.getObjectMetadata(bucket, chave(pasta2, "muitos/f0999.txt")).getLastModified().getTime();
        // Waits over a second so that a re-upload gets a later whole-second timestamp than the
        // first upload.
        Thread.sleep(1100);
        Files.writeString(new File(pasta1, "a.txt").toPath(), "a2");
        Files.writeString(new File(pasta2, "d.txt").toPath(), "d");
        fazerBackupManual();
        assertTrue(s3.doesObjectExist(bucket, chave(pasta2, "d.txt")));
        assertTrue(s3.getObjectMetadata(bucket, chave(pasta1, "a.txt")).getLastModified().getTime() > a);
        // Unchanged files are not re-sent, including f0999.txt, which is listed on the second
        // page.
        assertEquals(b, s3.getObjectMetadata(bucket, chave(pasta1, "sub/b.txt")).getLastModified().getTime());
        assertEquals(f999, s3.getObjectMetadata(bucket, chave(pasta2, "muitos/f0999.txt")).getLastModified().getTime());
    }

    @Test
    public void t10_backupEMenusRecusadosDuranteUmBackup() throws Exception {
        // Fakes a running backup by setting the private flag directly.
        setCampo(principal, "isBackupRunning", true);
        try {
            clicar(campo(principal, "btnBackup"));
            mensagem("Aguarde a Finalização do Backup Atual!");
            // Both menu items, Configurações and Sair, are refused while the flag is set.
            for (int i = 0; i < 2; i++) {
                escolherNoMenu(i);
                mensagem("Aguarde a Finalização do Backup Atual!");
            }
        } finally {
            // Cleared in finally so that a failure here does not block later backups.
            setCampo(principal, "isBackupRunning", false);
        }
    }

    @Test
    public void t11_backupDoisMinutosDepoisDoInicio() throws Exception {
        long antes = backupsFinalizados(false);
        // Milliseconds left until two minutes after the window appeared: with 50 s elapsed, espera
        // is 70000 and the wait allows 130 s.
        long espera = inicioPrincipal + 2 * 60 * 1000 - System.currentTimeMillis();
        // If that moment has already passed, the startup backup must already be recorded.
        assertTrue("o backup de inicialização já deveria estar à frente", espera > 0 || backupsFinalizados(false) > 0);
        esperar(() -> backupsFinalizados(false) > antes, (int) (espera / 1000) + 60, "o backup de inicialização");
    }

    @Test
    public void t12_backupAgendadoPeloQuartz() throws Exception {
        //A RECARGA DO FIM DO BACKUP DE INICIALIZAÇÃO TERMINA ANTES DA PRÓXIMA
        esperarCarga();
        Calendar quando = Calendar.getInstance();
        // Targets the next minute, or the one after when past second 45, which leaves at least 15
        // s: at 10:30:50 the target is 10:32.
        quando.add(Calendar.MINUTE, quando.get(Calendar.SECOND) > 45 ? 2 : 1);
        API api = new API();
        api.clean();
        api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
        api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
        api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
        // Sends a copy of the stored schedule with only horarioEspecifico changed, and the minute
        // unpadded, so 10:05 is sent as 10:5.
        api.addDados("ok27dgfjdfhh1jbchsyfg580358835grsg", new JSONObject(computador("NOTEBOOK").agendamento.toString())
                .put("horarioEspecifico", quando.get(Calendar.HOUR_OF_DAY) + ":" + quando.get(Calendar.MINUTE)).toString());
        api.addDados("do", "c");
        api.call("ag");
        assertTrue(api.success());
        carregarDados();
        // The log shows the time padded, so 10:05 is expected as "as 10:05 Hrs".
        String horario = String.format("as %02d:%02d Hrs", quando.get(Calendar.HOUR_OF_DAY), quando.get(Calendar.MINUTE));
        esperar(() -> uncheck(JornadaTest::log).toString().contains(horario), 30, "o novo horário no log");
        long antes = backupsFinalizados(false);
        // 200 s covers the lead of up to two minutes plus the backup itself.
        esperar(() -> backupsFinalizados(false) > antes, 200, "o backup agendado");
        //A RECARGA NO MESMO SEGUNDO DO DISPARO PODE DISPARÁ-LO DE NOVO: ESPERA O MINUTO PASSAR
        quando.set(Calendar.SECOND, 5);
        // Waits past second 5 of the scheduled minute, with no backup running, before the final
        // reload.
        esperar(() -> System.currentTimeMillis() > quando.getTimeInMillis() && !(boolean) uncheck(() -> campo(principal, "isBackupRunning")), 60, "o fim dos backups agendados");
        esperarCarga();
    }

    @Test
    public void t13_bandejaEscondeMostraESai() throws Exception {
        naEDT(() -> {
            principal.setVisible(true);
            // Iconifying is expected to hide the window into the tray.
            principal.setExtendedState(Frame.ICONIFIED);
        });
        esperar(() -> !principal.isVisible(), 10, "a janela ir para a bandeja");
        TrayIcon icone = campo(principal, "tray_icon");
        naEDT(() -> {
            // Calls the tray icon's listeners directly with a single left click.
            for (MouseListener l : icone.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(principal, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            }
        });
        esperar(principal::isVisible, 10, "a janela voltar");
        fechar(principal);
        // Closing hides the window instead of ending the program.
        assertFalse(principal.isVisible());

        // Option 1 refuses the exit question; option 0 then confirms it.
        resposta = 1;
        escolherNoMenu(1);
        mensagem("Deseja Realmente Fechar o CNBackup?");
        resposta = 0;
        escolherNoMenu(1);
        mensagem("Deseja Realmente Fechar o CNBackup?");
        mensagem("System.exit(0)");
        // Two exits in total, t02's and this one; the refused question caused none.
        assertEquals(2, saidas.size());
    }

    @Test
    public void t14_avisoDeAtualizacaoAbreODownload() throws Exception {
        File navegador = new File("target/navegador.txt");
        // Deleted first so that a file left by an earlier run cannot pass the check.
        navegador.delete();
        clicar(campo(principal, "lblUpdate"));
        esperar(() -> navegador.exists() && "http://downloads.example/download/backup\n".equals(uncheck(() -> Files.readString(navegador.toPath()))),
                30, "o endereço de download no navegador stand-in");
    }

    @Test
    public void t15_alterarComputadorRegravaEEncerra() throws Exception {
        // jLabel5 opens the computer dialog from the main window.
        clicar(campo(principal, "jLabel5"));
        FConfigDevice device = janela(FConfigDevice.class);
        JComboBox<?> computadores = campo(device, "cbComputador");
        // NOTEBOOK, registered in t04, now sits beside ESCRITORIO.
        esperar(() -> computadores.getItemCount() == 2, 30, "a lista de computadores");
        naEDT(() -> computadores.setSelectedItem("ESCRITORIO"));
        clicarBotao(device, "btnSelecionar");
        mensagem("Computador Alterado Corretamente! Execute Novamente o CNBackup...");
        mensagem("System.exit(0)");
        // The file now names ESCRITORIO, so later launches use that computer.
        assertEquals("ESCRITORIO", configuracao(CHAVE_COMPUTADOR));
        // The third exit, after t02's and t13's.
        assertEquals(3, saidas.size());
    }

    @Test
    public void t16_alterarContaFechaAJanelaEAbreOLogin() throws Exception {
        clicar(campo(principal, "jLabel4"));
        FLogin login = janela(FLogin.class);
        // The main window is disposed when the login opens.
        assertFalse(principal.isDisplayable());
        fechar(login);
    }

    @Test
    public void t17_lancadoresAbremSozinhos() throws Exception {
        FConfig.main(new String[0]);
        FConfig config = janela(FConfig.class);
        JComboBox<?> backupDatabase = campo(config, "backupDatabase");
        // The ESCRITORIO settings, with database backup off and no folders, show that the launcher
        // read the rewritten file.
        esperar(() -> "Não".equals(backupDatabase.getSelectedItem()), 30, "as configurações do computador ESCRITORIO");
        assertEquals(0, ((JTable) campo(config, "tableFolders")).getRowCount());
        javax.swing.SwingUtilities.invokeLater(() -> config.dispatchEvent(new WindowEvent(config, WindowEvent.WINDOW_CLOSING)));
        // Closing the standalone settings window exits, giving the fourth recorded exit.
        esperar(() -> saidas.size() == 4, 10, "o fim do lançador");

        FPrincipal.main(new String[0]);
        esperar(() -> {
            for (Frame f : Frame.getFrames()) {
                // A new main window, other than the one from t04.
                if (f instanceof FPrincipal && f != principal && f.isShowing()) {
                    principal = (FPrincipal) f;
                    return true;
                }
            }
            return false;
        }, 30, "a janela principal");
        esperar(() -> uncheck(JornadaTest::log).toString().contains("próximo backup agendado para"), 30, "os dados");
        //ABERTA SEM PASSAR PELA BANDEJA: FECHAR A JANELA A PÕE NA BANDEJA
        fechar(principal);
        // Even though this window never started in the tray, closing puts it there.
        esperarIconeNaBandeja();
        // Disposed so the window does not outlive the test.
        naEDT(principal::dispose);
    }
}
