/*
 * Prepares one shared test environment per JVM and plays the part of the user. iniciar starts the
 * Stubs servers and points the API at them through the cnbackup.api property. It also moves
 * user.dir to a fresh temporary directory and installs a security manager that records System.exit
 * instead of exiting. A daemon thread then answers each showing option pane and file chooser,
 * logging pane messages into mensagens so tests can await them with mensagem. The other helpers
 * poll against a deadline, run work on the event thread, find windows and components, and read or
 * write private fields by reflection.
 */
package cn.zenvevia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stubs.Stubs;

/**
 * Ambiente dos testes: os stand-ins nesta JVM, uma pasta de trabalho própria (user.dir),
 * System.exit registrado em vez de executado e um "usuário" que responde aos diálogos.
 */
public class Ambiente {

    /**
     * Synchronized because the answering thread appends while test threads read and remove;
     * iteration must still hold the list's lock, as mensagem does.
     */
    public static final List<String> mensagens = Collections.synchronizedList(new ArrayList<>());
    /**
     * Status of each intercepted System.exit in call order, so tests can count the exits.
     */
    public static final List<Integer> saidas = Collections.synchronizedList(new ArrayList<>());
    /** Índice da opção escolhida nas perguntas (0 = "Sim"). */
    public static volatile int resposta = 0;
    /** Diretório aprovado no próximo JFileChooser. */
    public static volatile File pastaEscolhida;
    public static File trabalho;
    private static boolean iniciado;

    public static synchronized void iniciar() throws Exception {
        // Later calls return at once and reuse the environment already running.
        if (iniciado) {
            return;
        }
        iniciado = true;
        Stubs.iniciar(Paths.get("target/stubs-teste").toAbsolutePath(), 28080, 28443, 24330);
        // API.call reads this property on every request, so a test can change it mid-run to make
        // calls fail.
        System.setProperty("cnbackup.api", "http://127.0.0.1:28080/backupapi/");
        trabalho = Files.createTempDirectory("cnbackup").toFile();
        // Relocates the configuration file that FLogin writes and the directory that DiskUtils
        // inspects.
        System.setProperty("user.dir", trabalho.getPath());
        // checkPermission is empty, so every permission is allowed and the manager intervenes only
        // on exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                //O FIM DA JVM DE TESTES (SUREFIRE) CONTINUA PERMITIDO
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                saidas.add(status);
                // The exit is recorded and turned into an exception thrown back to the caller.
                // FLogin's catch, for example, shows its message, which the answering thread then
                // records as System.exit(0).
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        Thread usuario = new Thread(Ambiente::responderDialogos);
        usuario.setDaemon(true);
        usuario.start();
    }

    private static void responderDialogos() {
        while (true) {
            try {
                Thread.sleep(100);
                // Inspects and answers on the event thread, so component state is read where Swing
                // changes it.
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!(w instanceof JDialog) || !w.isShowing() || !emEspera((JDialog) w)) {
                            continue;
                        }
                        JOptionPane pane = procurar(w, JOptionPane.class);
                        JFileChooser chooser = procurar(w, JFileChooser.class);
                        // UNINITIALIZED_VALUE means the pane is still unanswered; checking it
                        // keeps a pane from being answered and recorded twice.
                        if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            mensagens.add(String.valueOf(pane.getMessage()));
                            // A pane with default buttons gets OK_OPTION. A pane with its own
                            // options gets options[resposta], so resposta 1 picks the second
                            // button.
                            pane.setValue(pane.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : pane.getOptions()[resposta]);
                        } else if (chooser != null && pastaEscolhida != null) {
                            chooser.setSelectedFile(pastaEscolhida);
                            // Cleared before approving, so each folder set by a test is used for
                            // exactly one chooser.
                            pastaEscolhida = null;
                            chooser.approveSelection();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Um diálogo modal só é respondido depois de entrar no seu laço de espera: fechado antes disso
     * (como nenhum usuário consegue), o JDK não libera as janelas que ele bloqueou nem quem o abriu.
     */
    private static boolean emEspera(JDialog dialogo) {
        try {
            // Reads the private secondaryLoop field, which Dialog holds while its modal loop runs.
            // A non-modal dialog can be answered at any time.
            return !dialogo.isModal() || campo(dialogo, "secondaryLoop") != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T procurar(Container c, Class<T> tipo) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T achado = procurar((Container) filho, tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Espera a mensagem exibida que contém o trecho e a retira da lista. */
    public static String mensagem(String trecho) throws Exception {
        String[] achada = new String[1];
        esperar(() -> {
            synchronized (mensagens) {
                for (String m : mensagens) {
                    if (m.contains(trecho)) {
                        achada[0] = m;
                        // Removing while iterating works only because the loop returns right away.
                        // The removal also lets the same text be awaited again later, as t13 does.
                        mensagens.remove(m);
                        return true;
                    }
                }
                return false;
            }
        }, 30, "mensagem '" + trecho + "' (exibidas: " + mensagens + ")");
        return achada[0];
    }

    public static void esperar(BooleanSupplier condicao, int segundos, String oQue) throws Exception {
        // The condition is checked before the deadline, so it runs at least once even with a zero
        // timeout.
        long fim = System.currentTimeMillis() + segundos * 1000L;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("Tempo esgotado esperando " + oQue);
            }
            Thread.sleep(100);
        }
    }

    /** A janela visível do tipo dado. */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T janela(Class<T> tipo) throws Exception {
        Window[] achada = new Window[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        }, 30, "janela " + tipo.getSimpleName());
        return (T) achada[0];
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object obj, String nome) throws Exception {
        // A Class argument reads a static field, with null as the target. Otherwise the search
        // starts at the object's class and climbs its superclasses, which is how secondaryLoop is
        // found above a JDialog subclass.
        Class<?> c = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(obj instanceof Class ? null : obj);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    public static void setCampo(Object obj, String nome, Object valor) throws Exception {
        // Looks only in the object's own class, unlike campo, so the field must be declared
        // exactly there.
        Field f = obj.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        f.set(obj, valor);
    }

    /** Roda na fila de eventos e espera no máximo 60 s (um diálogo modal deixado aberto a prende). */
    public static void naEDT(Runnable r) throws Exception {
        FutureTask<Void> tarefa = new FutureTask<>(r, null);
        SwingUtilities.invokeLater(tarefa);
        // Throws TimeoutException after 60 s, and ExecutionException when the Runnable throws.
        tarefa.get(60, TimeUnit.SECONDS);
    }

    /** Um clique do mouse no componente, entregue pela fila de eventos (sem esperar). */
    public static void clicar(Component c) {
        // Posted and not awaited, so a modal dialog opened by the click cannot block the test. The
        // click is a single left-button click at 5,5.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** Como o fim do processo: libera o lock de instância única do Main. */
    public static void encerrarInstancia() throws Exception {
        // Closing the channel releases its lock, so a new Main.main in this JVM can take it again.
        FileLock lock = campo(Main.class, "lock");
        lock.channel().close();
    }
}
