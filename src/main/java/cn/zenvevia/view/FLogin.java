/*
 * Checks an e-mail and password against the API and, on success, writes the account to the
 * configuration file in the working directory, then ends the process. The button and the Enter key
 * both run entrar, which works on a background thread. It validates the fields, posts them with
 * the system information to the lg call, copies the decoded name and plan from the response into
 * CONSTANTS, clears the computer name and stores every value in a Properties file. Any failure,
 * from empty fields to a server refusal or a write error, shows its message and re-enables the
 * button, leaving the dialog open for another try.
 */
package cn.zenvevia.view;

import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.CSS;
import cn.zenvevia.util.Tools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Login da conta: confere e-mail e senha na API e grava a conta no arquivo de configuração, sem
 * computador, para que a próxima execução peça o computador.
 */
public class FLogin extends FDialogBase {

    public FLogin(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        setTitle("CN.Backup v" + CONSTANTS.APP_VERSION + " - Login");
        setResizable(false);
        setIconImage(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/favicon.png")).getImage());
        getContentPane().setBackground(CSS.cinzaBG);
        CSS.formatButton(btnEntrar, true);
        // Makes Enter in either field press ENTRAR.
        getRootPane().setDefaultButton(btnEntrar);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtEmail = new JTextField();
        txtSenha = new JPasswordField();
        btnEntrar = new JButton();

        // Closing only disposes the dialog; nothing is written to the configuration file.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/Logo2.png"))); // NOI18N

        jLabel2.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(0, 153, 204));
        jLabel2.setText("E-mail:");

        jLabel3.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(0, 153, 204));
        jLabel3.setText("Senha:");

        txtEmail.setFont(new Font("Arial", 1, 14)); // NOI18N

        txtSenha.setFont(new Font("Arial", 1, 14)); // NOI18N

        btnEntrar.setText("ENTRAR");
        btnEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEntrarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2)
                    .addComponent(txtEmail, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(txtSenha)
                    .addComponent(btnEntrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btnEntrar, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnEntrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEntrarActionPerformed
        entrar();
    }//GEN-LAST:event_btnEntrarActionPerformed

    /**
     * Confere a conta na API ("lg") e grava o arquivo de configuração com as chaves que o Main lê.
     * Depois pede para executar o CNBackup novamente, que então pede o computador.
     */
    private void entrar() {
        // Runs off the event thread because the API request can block for up to 15 s to connect
        // and 60 s to read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First half of the loadingButton pair. The second half runs only in the
                    // catch, because the success path ends the process.
                    loadingButton(btnEntrar);
                    String email = txtEmail.getText().trim();
                    // The password is used as typed, while the e-mail is trimmed: an e-mail of
                    // spaces fails the check below, but a password of spaces does not.
                    String senha = new String(txtSenha.getPassword());
                    // Throwing here makes the catch show the message and restore the button, with
                    // no request sent.
                    if (email.isEmpty() || senha.isEmpty()) {
                        throw new Exception("Preencha Todos os Campos!");
                    }
                    // Clears the fields and response from any earlier attempt, since the dialog
                    // shares one api object.
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, email);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, senha);
                    api.addDados(CONSTANTS.SYS_INFO_KEY, CONSTANTS.SYS_INFO);
                    api.call("lg");
                    // getErro() holds the server's erro text, such as the wrong-password message,
                    // or the communication-failure text when no response arrived.
                    if (!api.success()) {
                        throw new Exception(api.getErro());
                    }
                    // CONSTANTS is updated only after the server accepts the login, so a refused
                    // attempt leaves the previous values in place.
                    CONSTANTS.CLI_EMAIL = email;
                    CONSTANTS.CLI_PASS = senha;
                    // getString throws when nome or plano is missing; that lands in the catch and
                    // no file is written.
                    CONSTANTS.CLI_NAME = Tools.decode(api.getResponse().getString("nome"));
                    CONSTANTS.CLI_PLAN = Tools.decode(api.getResponse().getString("plano"));
                    // An empty computer name is what makes the next start ask for the computer.
                    CONSTANTS.CLI_DEVICE = "";

                    //CRIA ARQUIVO DE CONFIGURAÇÃO, SEM COMPUTADOR
                    Properties prop = new Properties();
                    // Unlike the entries below, this value is stored as is, without Tools.encode.
                    prop.setProperty("kfgh23865ashfg764850ikgfjhhsdgh6345radfhvxe25347ytrk_98t97612shfgy625453qwasdfvjdfu475610974ujgbnbv43184672ytgdfs0985869356tgaqat4eehjfsf9867hbvcx547wefort", "98567hhsvbq3e412dw32qasdcage758hgsudhgbsdhw4t8357634165340jgdhj9847qhbvcdreqyazsdlfkgoihyu817236ebfnsvcxs1w245139ejfkg");
                    // Each remaining value goes through Tools.encode, so a reader must use these
                    // same keys and decode with Tools.decode.
                    prop.setProperty("juyr734t56bvhwfyt058y6947684y782q74gbhbgh2bbsdvfsdfsiufg9t850y8euy09rthdghdhbbshdfvyfw48357350684694y468yhq84hfydfgdiufg8583563586386703834534534767567534533566", Tools.encode(CONSTANTS.CLI_NAME));
                    prop.setProperty("k986776b2bu365ggfu538698771ahjt7596834952377wrtg596398569849531237er34rt856792391273w87t3813hw7946598473589682495784717323643459359243968789362745689265823", Tools.encode(CONSTANTS.CLI_EMAIL));
                    prop.setProperty("00008134597fbg4691ikjzasf64875_90841aofksfgjwiiwtqeqtyqierwortwietwetuu23hwfaeypy935mmabvqe068721k486590670923kwerto98347845bbxcaidog95682818uwrht096902488", Tools.encode(CONSTANTS.CLI_PASS));
                    prop.setProperty("kijiadufhufbr7djdf934t7wrgunreugn39th29th8h38582t57fgbdfgbaofsgasjg83h8t35h8wrhgehgug935t928b9ebgu9sth35998gh98ebg835t93t89th835ht835ht385ht385ht2948sfgbd9", Tools.encode(CONSTANTS.CLI_PLAN));
                    // Stores the empty computer name encoded, so the key is present in the file
                    // but names no computer.
                    prop.setProperty("ofi59283812340e0r49wr9827ndvnkfn13745ybabznwue295202481hdfskg987123wihsfighet8359wifjdfqiej3859234134hwr8t35thrthwerwet95292813482459123912384ehrt592391034u4", Tools.encode(CONSTANTS.CLI_DEVICE));
                    // The file is named from CONSTANTS._LFC inside user.dir and is replaced whole
                    // on each successful login.
                    try (FileOutputStream fileProperties = new FileOutputStream(System.getProperty("user.dir") + "/" + CONSTANTS._LFC + ".properties")) {
                        prop.store(fileProperties, "");
                    }
                    Tools.showMessage("s", "Login Realizado Corretamente! Execute Novamente o CNBackup...");
                    // The process ends right after the success message, so the button is never
                    // re-enabled on this path.
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e.getMessage());
                    // Second half of the loadingButton pair, restoring the text and icon saved by
                    // the first call.
                    loadingButton(btnEntrar);
                }
            }
        }).start();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnEntrar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField txtEmail;
    private JPasswordField txtSenha;
    // End of variables declaration//GEN-END:variables
}
