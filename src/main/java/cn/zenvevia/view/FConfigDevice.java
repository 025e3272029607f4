/*
 * Lets the logged-in account choose which of its computers this installation backs up, or type the
 * name of a new one. The constructor lays out the form, binds the combo box to its own model and
 * starts a background thread. That thread posts the account's e-mail and password with do=ls to
 * the dv call, then appends each decoded name from the response's computadores array. The button
 * reads the combo's editor text, so a typed name and a listed name are handled alike. A non-blank
 * value goes into CONSTANTS.CLI_DEVICE, deviceOk becomes true and the dialog disposes itself.
 */
package cn.zenvevia.view;

import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.CSS;
import cn.zenvevia.util.Tools;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.json.JSONArray;

/**
 * Escolha do computador da conta: lista os computadores da conta na API, ou aceita o nome de um
 * novo computador. Com a escolha, CONSTANTS.CLI_DEVICE recebe o nome e deviceOk fica true.
 */
public class FConfigDevice extends FDialogBase {

    /**
     * Set only by a successful selection, so closing the window leaves it false; a caller can use
     * it to tell a choice from a cancel.
     */
    public boolean deviceOk = false;
    /**
     * Kept as a field so the loading thread can append names to the same model the combo box
     * shows.
     */
    private final DefaultComboBoxModel<String> computadoresModel = new DefaultComboBoxModel<>();

    public FConfigDevice(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        setTitle("CN.Backup v" + CONSTANTS.APP_VERSION + " - Computador");
        setResizable(false);
        setIconImage(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/favicon.png")).getImage());
        getContentPane().setBackground(CSS.cinzaBG);
        CSS.formatButton(btnSelecionar, true);
        // Bound before the list is requested, so every name the thread adds appears in the combo
        // box.
        cbComputador.setModel(computadoresModel);

        // Carregar os computadores da conta
        listarComputadores();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        cbComputador = new JComboBox<>();
        btnSelecionar = new JButton();

        // Closing disposes the dialog without touching CLI_DEVICE or deviceOk.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/computer2.png"))); // NOI18N

        jLabel2.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel2.setText("COMPUTADOR");

        jLabel3.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel3.setText("Selecione o computador ou digite o nome de um novo");

        // Editable so the user can type a computer name that the account does not have yet.
        cbComputador.setEditable(true);
        cbComputador.setFont(new Font("Arial", 1, 14)); // NOI18N

        btnSelecionar.setText("SELECIONAR");
        btnSelecionar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelecionarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cbComputador, 0, 250, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSelecionar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3))
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(cbComputador, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSelecionar, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnSelecionarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelecionarActionPerformed
        // The editor item is the text in the field, whether picked from the list or typed: with
        // only ESCRITORIO listed, typing NOTEBOOK yields NOTEBOOK here.
        Object computador = cbComputador.getEditor().getItem();
        // Null or whitespace-only text keeps the dialog open with a warning and leaves deviceOk
        // false.
        if (computador == null || computador.toString().trim().isEmpty()) {
            Tools.showMessage("a", "Você Deve Selecionar um Computador.");
        } else {
            // Stored trimmed, so " NOTEBOOK " becomes NOTEBOOK.
            CONSTANTS.CLI_DEVICE = computador.toString().trim();
            deviceOk = true;
            dispose();
        }
    }//GEN-LAST:event_btnSelecionarActionPerformed

    /**
     * Busca na API ("dv", do "ls") os computadores da conta logada.
     */
    private void listarComputadores() {
        // Runs off the calling thread because API.call can block for up to 15 s to connect and 60
        // s to read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First of the loadingButton pair, which disables the button while the list
                    // loads. The second call comes straight after the request, before the success
                    // check, so the button is restored on both outcomes.
                    loadingButton(btnSelecionar);
                    // Clears the data and response left in the shared api by any earlier call
                    // before this request's fields are added.
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                    api.addDados("do", "ls");
                    api.call("dv");
                    loadingButton(btnSelecionar);

                    if (!api.success()) {
                        // The message carries api.getErro(), which holds either the server's erro
                        // text or the communication-failure text set by API.call.
                        throw new Exception("Erro ao Buscar Computadores. " + api.getErro());
                    }
                    // getJSONArray throws when the key is missing; the exception lands in the
                    // catch below and no names are added.
                    JSONArray computadores = api.getResponse().getJSONArray("computadores");
                    for (int i = 0; i < computadores.length(); i++) {
                        // Names are added in the order the server returns them, each passed
                        // through Tools.decode.
                        computadoresModel.addElement(Tools.decode(computadores.getString(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed call and a malformed response both end here with a warning, and the
                    // dialog stays open for typing a name.
                    Tools.showMessage("a", e);
                }
            }
        }).start();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnSelecionar;
    private JComboBox<String> cbComputador;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    // End of variables declaration//GEN-END:variables
}
