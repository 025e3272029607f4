/*
 * Builds a modal settings dialog with three panels: folders to back up, when backups run, and an
 * optional database backup. The constructor lays out the form, puts in a three-column folder table
 * and calls listarDiretorios. That call fetches folders, schedule and database settings in one
 * server request and fills all three panels. Adding or removing a folder sends a request through
 * the shared api object and then reloads everything, while each of the two save buttons builds a
 * JSON payload from the widgets and sends it on its own API instance. Every server call runs on a
 * newly started thread.
 */
package cn.zenvevia.view;

import cn.zenvevia.util.API;
import cn.zenvevia.util.CONSTANTS;
import cn.zenvevia.util.CSS;
import cn.zenvevia.util.Style_table;
import cn.zenvevia.util.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cached JSON fields below hold what the last successful list request returned, and the widget
 * fields at the end of the class are what the load fills and the saves read back.
 */
public class FConfig extends FDialogBase {

    /**
     * Columns are id, path and remove link. It is built in the constructor only after
     * initComponents has created tableFolders, and it replaces the placeholder model set there.
     * Its rows are cleared and rebuilt on every load.
     */
    private final DefaultTableModel tableFoldersModel;
    /**
     * Folder entries from the last list response; the decoded "i" of each entry fills the id
     * column and the decoded "f" fills the path column. It starts empty and is replaced, not
     * merged, whenever a load gets as far as reading the array.
     */
    public JSONArray folders = new JSONArray();

    /**
     * Schedule object from the last list response, empty until the first load assigns it; only
     * setarAgendamento reads it, right after that assignment.
     */
    private JSONObject agendamento = new JSONObject();
    /**
     * Database setup object from the last list response, empty until the first load assigns it;
     * only setarDatabase reads it, right after that assignment.
     */
    private JSONObject database = new JSONObject();

    /**
     * Creates new form FConfig
     */
    public FConfig(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must run first: every widget that the rest of the constructor formats, listens to or
        // fills is created inside initComponents.
        initComponents();

        // Format dialog
        setTitle("CN.Backup v" + CONSTANTS.APP_VERSION + " - Configurações");
        // Forces modality whatever flag was passed to super, so setVisible blocks its caller until
        // the dialog is disposed.
        setModal(true);
        setResizable(false);
        // If this resource is absent, getResource returns null and the ImageIcon constructor
        // fails, so the dialog cannot be built.
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/cn/zenvevia/assets/favicon.png")).getImage());
        getContentPane().setBackground(CSS.cinzaBG);

        // Format UI Components
        CSS.formatButton(btnAddFolder);
        CSS.formatButton(btnAgendamento);
        CSS.formatButton(btnDatabase);

        // The three section panels get the same background and a one-pixel line on all four sides,
        // which sets them apart as separate blocks on the gray content pane.
        pnFolders.setBackground(CSS.cinzaBG);
        pnFolders.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, CSS.cinza2));

        pnAgendamento.setBackground(CSS.cinzaBG);
        pnAgendamento.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, CSS.cinza2));

        pnDataBase.setBackground(CSS.cinzaBG);
        pnDataBase.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, CSS.cinza2));

        /* TABELA DE DIRETÓRIOS */
        tableFoldersModel = new DefaultTableModel(
                null,
                new String[]{
                    "idClienteFolder",
                    "Diretório",
                    "Remover"
                }
        );
        // Replaces the two-column model with four null rows that initComponents set, so the table
        // starts empty until listarDiretorios fills it from the server.
        tableFolders.setModel(tableFoldersModel);
        // Removing the default editor for Object cells means editCellAt finds no editor, so
        // double-clicking a path or link never opens an editor and clicks reach the mouse listener
        // below.
        tableFolders.setDefaultEditor(Object.class, null);
        /* ESTILO DAS COLUNAS */
        ArrayList<Object[]> table_headers_style = new ArrayList<>();
        // One style entry for each of the first two columns, index 0 for the id and index 1 for
        // the path; the remove column gets none here, and what each value means is decided inside
        // Style_table.
        table_headers_style.add(new Object[]{false, 0, null});
        table_headers_style.add(new Object[]{true, 200, null});

        // Column 0 keeps the folder id that the click handler reads back by index, so it must stay
        // in the model even though it is given size 0; column 2, the remove link, is given 100.
        Style_table.tamanhoColuna(tableFolders, 0, 0);
        Style_table.tamanhoColuna(tableFolders, 2, 100);
        Style_table table_rows_style = new Style_table();
        table_rows_style.formatColumnsHeaders(tableFolders, table_headers_style);
        // DefaultTableModel reports Object as the class of every column, so this one renderer
        // instance draws all three columns.
        tableFolders.setDefaultRenderer(Object.class, table_rows_style);
        tableFolders.requestFocus();

        // A click in column 2 asks for confirmation and then removes that row's folder using the
        // id from column 0; clicks in the other columns do nothing.
        tableFolders.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // rowAtPoint gives -1 for a click below the last row; in column 2 that reaches
                // getValueAt with -1, which throws, and the catch below shows the message instead
                // of sending a request.
                int row = tableFolders.rowAtPoint(evt.getPoint());
                int col = tableFolders.columnAtPoint(evt.getPoint());
                if (col == 2) {
                    Object[] options = {"Sim", "Não"};
                    // showOptionDialog returns the index of the chosen option: "Sim" is index 0,
                    // equal to YES_OPTION, "Não" gives 1 and closing the box gives CLOSED_OPTION
                    // (-1), so only "Sim" goes on.
                    int n = JOptionPane.showOptionDialog(null,
                            "Confirma Remoção do Diretório Monitorado?",
                            "Remover Diretório",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);
                    if (n == JOptionPane.YES_OPTION) {
                        try {
                            // removerDiretorio starts its own thread and returns at once, so this
                            // catch only sees errors from reading the cell; errors from the
                            // request are shown inside that thread.
                            removerDiretorio(tableFolders.getValueAt(row, 0).toString());
                        } catch (Exception e) {
                            Tools.showMessage("a", e.getMessage());
                        }
                    }
                }
            }
        });

        // Keeps the five connection fields enabled only while "Sim" is selected. A change fires a
        // deselect event for the old item and a select event for the new one; both read the
        // current item, so the end state matches it. setarDatabase's setSelectedItem also triggers
        // this when it changes the item.
        backupDatabase.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (backupDatabase.getSelectedItem().equals("Sim")) {
                    dbKey.setEnabled(true);
                    dbServer.setEnabled(true);
                    dbUser.setEnabled(true);
                    dbPass.setEnabled(true);
                    dbName.setEnabled(true);
                } else {
                    dbKey.setEnabled(false);
                    dbServer.setEnabled(false);
                    dbUser.setEnabled(false);
                    dbPass.setEnabled(false);
                    dbName.setEnabled(false);
                }
            }
        });

        // Carregar as configurações do servidor
        listarDiretorios();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created first, then configured panel by panel (folders, schedule, database),
        // then the three panels are stacked in the content pane and pack sizes the dialog.
        grupoTipoAgendamento = new ButtonGroup();
        pnFolders = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        btnAddFolder = new JButton();
        jScrollPane1 = new JScrollPane();
        tableFolders = new JTable();
        pnAgendamento = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        dia1 = new JCheckBox();
        dia2 = new JCheckBox();
        dia3 = new JCheckBox();
        dia4 = new JCheckBox();
        dia5 = new JCheckBox();
        dia6 = new JCheckBox();
        dia0 = new JCheckBox();
        radioTipoAgendamentoTimer = new JRadioButton();
        jLabel7 = new JLabel();
        periodo = new JSpinner();
        periodoTipo = new JComboBox<>();
        radioTipoAgendamentoCalendario = new JRadioButton();
        hora = new JSpinner();
        minuto = new JSpinner();
        btnAgendamento = new JButton();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        pnDataBase = new JPanel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        backupDatabase = new JComboBox<>();
        jLabel14 = new JLabel();
        dbKey = new JTextField();
        dbServer = new JTextField();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        dbUser = new JTextField();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        dbName = new JTextField();
        dbPass = new JPasswordField();
        btnDatabase = new JButton();

        // Closing the window disposes the dialog; main adds its own listener on top that exits the
        // process.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/icFolder2.png"))); // NOI18N

        jLabel2.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel2.setText("DIRETÓRIOS PARA BACKUP");

        jLabel3.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel3.setText("Selecione os diretórios que gostaria de fazer backup");

        btnAddFolder.setText("ADICIONAR DIRETÓRIO");
        btnAddFolder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddFolderActionPerformed(evt);
            }
        });

        // Placeholder model with two columns and four empty rows; the constructor replaces it
        // right after initComponents, so this model and its canEdit flags never hold server data.
        tableFolders.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Diretório", "Remover"
            }
        ) {
            // Indexed by column, so it covers only the two columns of this placeholder model.
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableFolders);

        // Folders panel: the icon and two title lines sit on the left, a growing gap pushes the
        // add button to the right, and the table's scroll pane below keeps a fixed 112-pixel
        // height.
        GroupLayout pnFoldersLayout = new GroupLayout(pnFolders);
        pnFolders.setLayout(pnFoldersLayout);
        pnFoldersLayout.setHorizontalGroup(
            pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnFoldersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(pnFoldersLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnAddFolder, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnFoldersLayout.setVerticalGroup(
            pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnFoldersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnAddFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnFoldersLayout.createSequentialGroup()
                        .addGroup(pnFoldersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnFoldersLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3))
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel4.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/small-calendar4.png"))); // NOI18N

        jLabel5.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel5.setText("AGENDAMENTO DE BACKUP");

        jLabel6.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel6.setText("Defina quando gostaria de executar os backups");

        // All seven day boxes start selected, so every day shows checked until a load succeeds.
        // dia0 is labelled Dom and dia1 to dia6 Seg to Sáb; the same indices name the keys dia0 to
        // dia6 that the schedule JSON is read from and written to.
        dia1.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia1.setForeground(new Color(0, 153, 204));
        dia1.setSelected(true);
        dia1.setText("Seg");
        dia1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia1ActionPerformed(evt);
            }
        });

        dia2.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia2.setForeground(new Color(0, 153, 204));
        dia2.setSelected(true);
        dia2.setText("Ter");
        dia2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia2ActionPerformed(evt);
            }
        });

        dia3.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia3.setForeground(new Color(0, 153, 204));
        dia3.setSelected(true);
        dia3.setText("Qua");
        dia3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia3ActionPerformed(evt);
            }
        });

        dia4.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia4.setForeground(new Color(0, 153, 204));
        dia4.setSelected(true);
        dia4.setText("Qui");
        dia4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia4ActionPerformed(evt);
            }
        });

        dia5.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia5.setForeground(new Color(0, 153, 204));
        dia5.setSelected(true);
        dia5.setText("Sex");
        dia5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia5ActionPerformed(evt);
            }
        });

        dia6.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia6.setForeground(new Color(0, 153, 204));
        dia6.setSelected(true);
        dia6.setText("Sáb");
        dia6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia6ActionPerformed(evt);
            }
        });

        dia0.setFont(new Font("Arial", 1, 14)); // NOI18N
        dia0.setForeground(new Color(0, 153, 204));
        dia0.setSelected(true);
        dia0.setText("Dom");
        dia0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dia0ActionPerformed(evt);
            }
        });

        // Both schedule radios join grupoTipoAgendamento, so selecting one clears the other; the
        // timer radio starts selected.
        grupoTipoAgendamento.add(radioTipoAgendamentoTimer);
        radioTipoAgendamentoTimer.setFont(new Font("Arial", 0, 14)); // NOI18N
        radioTipoAgendamentoTimer.setForeground(new Color(0, 153, 204));
        radioTipoAgendamentoTimer.setSelected(true);
        radioTipoAgendamentoTimer.setText("Periodicamente:");
        radioTipoAgendamentoTimer.setToolTipText("Os backups será executados nos dias selecionados em um intervalo de tempo específico");

        jLabel7.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel7.setText("A cada:");

        periodo.setFont(new Font("Arial", 1, 14)); // NOI18N
        // Interval in whole hours from 1 to 23, stepping by 1 and starting at 1; gravarAgendamento
        // sends this value with the unit always "H".
        periodo.setModel(new SpinnerNumberModel(1, 1, 23, 1));
        periodo.setToolTipText("De quantas em quantas horas deve ser exceutado o backup?");

        periodoTipo.setFont(new Font("Arial", 1, 14)); // NOI18N
        periodoTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Horas"}));

        grupoTipoAgendamento.add(radioTipoAgendamentoCalendario);
        radioTipoAgendamentoCalendario.setFont(new Font("Arial", 0, 14)); // NOI18N
        radioTipoAgendamentoCalendario.setForeground(new Color(0, 153, 204));
        radioTipoAgendamentoCalendario.setText("Em um horário específico:");
        radioTipoAgendamentoCalendario.setToolTipText("Os backups serão executados nos dias selecionados no horário específico definido.");
        radioTipoAgendamentoCalendario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioTipoAgendamentoCalendarioActionPerformed(evt);
            }
        });

        hora.setFont(new Font("Arial", 1, 14)); // NOI18N
        // Hour of the fixed time, 0 to 23. The minute spinner below allows 0 to 59.
        hora.setModel(new SpinnerNumberModel(1, 0, 23, 1));
        hora.setToolTipText("Em qual HORA deve ser executado o backup?");

        minuto.setFont(new Font("Arial", 1, 14)); // NOI18N
        minuto.setModel(new SpinnerNumberModel(0, 0, 59, 1));
        minuto.setToolTipText("Em qual MINUTO deve ser executado o backup");

        btnAgendamento.setText("GRAVAR AGENDAMENTO");
        btnAgendamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAgendamentoActionPerformed(evt);
            }
        });

        jLabel8.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText(":");

        jLabel9.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel9.setText("Hrs");

        // Schedule rows from top to bottom are the titles, the seven day boxes on one baseline,
        // the two radios, then the interval controls, the hh:mm controls and the save button
        // centred on one line, with a 34-pixel gap between the interval and time groups.
        GroupLayout pnAgendamentoLayout = new GroupLayout(pnAgendamento);
        pnAgendamento.setLayout(pnAgendamentoLayout);
        pnAgendamentoLayout.setHorizontalGroup(
            pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnAgendamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnAgendamentoLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(pnAgendamentoLayout.createSequentialGroup()
                        .addComponent(dia1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dia2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dia3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dia4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dia5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dia6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dia0))
                    .addGroup(pnAgendamentoLayout.createSequentialGroup()
                        .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(pnAgendamentoLayout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(periodo, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(periodoTipo, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                            .addComponent(radioTipoAgendamentoTimer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(34, 34, 34)
                        .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnAgendamentoLayout.createSequentialGroup()
                                .addComponent(hora, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(minuto, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                            .addComponent(radioTipoAgendamentoCalendario, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE))
                        .addComponent(btnAgendamento, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnAgendamentoLayout.setVerticalGroup(
            pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnAgendamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnAgendamentoLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6))
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dia1)
                    .addComponent(dia2)
                    .addComponent(dia3)
                    .addComponent(dia4)
                    .addComponent(dia5)
                    .addComponent(dia6)
                    .addComponent(dia0))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(radioTipoAgendamentoCalendario, GroupLayout.Alignment.TRAILING)
                    .addComponent(radioTipoAgendamentoTimer, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnAgendamentoLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(periodo, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(periodoTipo, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(hora, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minuto, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAgendamento, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel10.setIcon(new ImageIcon(getClass().getResource("/cn/zenvevia/assets/database.png"))); // NOI18N

        jLabel11.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel11.setText("BACKUP DE BANCO DE DADOS (SQL SERVER)");

        jLabel12.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel12.setForeground(new Color(255, 51, 51));
        jLabel12.setText("Importante: O executável 'sqlcmd.exe' deve estar instalado e configurado em seu computador.");

        jLabel13.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel13.setForeground(new Color(0, 153, 204));
        jLabel13.setText("Fazer Backup ?");

        backupDatabase.setFont(new Font("Arial", 1, 14)); // NOI18N
        // The listener, setarDatabase and gravarDataBase all compare against these exact strings,
        // "Sim" and "Não", so renaming an item changes their behaviour.
        backupDatabase.setModel(new DefaultComboBoxModel<>(new String[]{"Sim", "Não"}));

        jLabel14.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel14.setForeground(new Color(0, 153, 204));
        jLabel14.setText("Identificação do banco de dados:");
        jLabel14.setToolTipText("Defina uma identificação única para o banco de dados em nossa plataforma");

        // The text set in these five fields is only an initial fill; after a load setarDatabase
        // overwrites them with decoded stored values or clears them.
        dbKey.setFont(new Font("Arial", 1, 14)); // NOI18N
        dbKey.setText("BANCO DE DADOS");

        dbServer.setFont(new Font("Arial", 1, 14)); // NOI18N
        dbServer.setText("LOCALHOST\\SQLEXPRESS");

        jLabel15.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel15.setForeground(new Color(0, 153, 204));
        jLabel15.setText("Servidor(IP) \\ Instância (:porta - opicional):");
        jLabel15.setToolTipText("IP do servidor e nome da instância onde está sendo executado o SQL Server.\nPor Exemplo: (LOCALHOST\\SQLEXPRESS ou 192.168.0.10\\SQLEXPRESS:1433)");

        jLabel16.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel16.setForeground(new Color(0, 153, 204));
        jLabel16.setText("Usuário do banco:");
        jLabel16.setToolTipText("Usuário para conexão ao banco de dados");

        dbUser.setFont(new Font("Arial", 1, 14)); // NOI18N
        dbUser.setText("UsuarioBanco");

        jLabel17.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel17.setForeground(new Color(0, 153, 204));
        jLabel17.setText("Senha do banco:");
        jLabel17.setToolTipText("Senha para conexão ao banco de dados.");

        jLabel18.setFont(new Font("Arial", 0, 14)); // NOI18N
        jLabel18.setForeground(new Color(0, 153, 204));
        jLabel18.setText("Banco de Dados(Nome):");
        jLabel18.setToolTipText("Nome do banco de dados(database)");

        dbName.setFont(new Font("Arial", 1, 14)); // NOI18N
        dbName.setText("UsuarioBanco");

        dbPass.setFont(new Font("Arial", 1, 14)); // NOI18N
        dbPass.setText("jPasswordField1");

        btnDatabase.setText("GRAVAR");
        btnDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDatabaseActionPerformed(evt);
            }
        });

        GroupLayout pnDataBaseLayout = new GroupLayout(pnDataBase);
        pnDataBase.setLayout(pnDataBaseLayout);
        pnDataBaseLayout.setHorizontalGroup(
            pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnDataBaseLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, pnDataBaseLayout.createSequentialGroup()
                                .addComponent(backupDatabase, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dbKey))
                            .addGroup(GroupLayout.Alignment.LEADING, pnDataBaseLayout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel14)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dbServer)
                            .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(dbUser))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(dbPass, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                            .addComponent(jLabel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(dbName, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnDatabase, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnDataBaseLayout.setVerticalGroup(
            pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnDataBaseLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel12))
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel13, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(backupDatabase, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                            .addComponent(dbKey)))
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dbServer, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnDataBaseLayout.createSequentialGroup()
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel16)
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(dbUser, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                            .addComponent(dbPass)))
                    .addGroup(pnDataBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(btnDatabase, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addGroup(pnDataBaseLayout.createSequentialGroup()
                            .addComponent(jLabel18)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dbName, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks the three panels top to bottom at full width; the folders and schedule panels
        // keep their preferred height, and only the database panel can stretch.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnFolders, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnAgendamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnDataBase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnFolders, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnAgendamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnDataBase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes above; because the dialog is not resizable,
        // this stays its final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The chooser and the add request both run on the thread that selecionarDiretorio starts, not
     * on the event thread.
     */
    private void btnAddFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddFolderActionPerformed
        selecionarDiretorio();
    }//GEN-LAST:event_btnAddFolderActionPerformed

    /**
     * The day boxes need no immediate action: their state is read only when gravarAgendamento
     * builds the payload.
     */
    private void dia1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia1ActionPerformed
    }//GEN-LAST:event_dia1ActionPerformed

    private void dia2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia2ActionPerformed
    }//GEN-LAST:event_dia2ActionPerformed

    private void dia3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia3ActionPerformed
    }//GEN-LAST:event_dia3ActionPerformed

    private void dia4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia4ActionPerformed
    }//GEN-LAST:event_dia4ActionPerformed

    private void dia5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia5ActionPerformed
    }//GEN-LAST:event_dia5ActionPerformed

    private void dia6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia6ActionPerformed
    }//GEN-LAST:event_dia6ActionPerformed

    private void dia0ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dia0ActionPerformed
    }//GEN-LAST:event_dia0ActionPerformed

    /**
     * The ButtonGroup already clears the timer radio when this one is chosen, so nothing else has
     * to happen here.
     */
    private void radioTipoAgendamentoCalendarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radioTipoAgendamentoCalendarioActionPerformed
    }//GEN-LAST:event_radioTipoAgendamentoCalendarioActionPerformed

    /**
     * Saving the schedule and saving the database setup are separate requests; each button sends
     * only its own section.
     */
    private void btnAgendamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAgendamentoActionPerformed
        gravarAgendamento();
    }//GEN-LAST:event_btnAgendamentoActionPerformed

    private void btnDatabaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDatabaseActionPerformed
        gravarDataBase();
    }//GEN-LAST:event_btnDatabaseActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */

        try {
            // Picks Nimbus when it is installed; if the loop finds none, the default look and feel
            // stays, and the catches below only log at SEVERE and let startup go on.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FConfig.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FConfig.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FConfig.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FConfig.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Builds the dialog on the event thread with a throwaway owner frame; since the
                // constructor forces modality, setVisible below blocks until the dialog closes.
                FConfig dialog = new FConfig(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // When started through main, closing the dialog ends the whole process.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Loads folders, schedule and database settings in one request and fills the dialog from it,
     * off the event thread. It is the only reload path: the constructor, a successful add and a
     * successful remove all call it, so the table shows the server's list rather than local edits.
     */
    private void listarDiretorios() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // loadingButton is called here once and again either on the success path or in
                    // the catch, so each start of this load is paired with one end.
                    loadingButton(btnAddFolder);
                    // The same api object is shared by the folder actions of this dialog (the saves
                    // use their own), so each request is started from clean() before its fields
                    // are added.
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                    api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                    api.addDados("do", "ls");
                    // Adding and removing a folder also call "d"; the three requests differ in
                    // their "do" value: "ls" here, "c" to add and "r" to remove.
                    api.call("d");

                    // On failure nothing below runs, so the table, the fields and the cached JSON
                    // keep whatever the previous load left.
                    if (!api.success()) {
                        throw new Exception("Erro ao Buscar Diretórios. " + api.getErro());
                    }

                    // Carregar Agendamento
                    agendamento = api.getResponse().getJSONObject("agoie8387sn27048734g10ksnf79");

                    // Carregar Backup de Banco de Dados
                    database = api.getResponse().getJSONObject("dtbvgfk9w83791sigh8h385713agd");

                    // Carregar diretórios
                    folders = api.getResponse().getJSONArray("mmndiutrqhncbyr37udhfkah123jdgh");
                    // Clearing all rows first makes repeated loads replace the table rather than
                    // append to it; with three entries the loop adds rows 0 to 2, each set to 30
                    // pixels high after it exists.
                    tableFoldersModel.setNumRows(0);
                    for (int i = 0; i < folders.length(); i++) {
                        // Column 0 gets the decoded id that a removal sends back, column 1 the
                        // decoded path, and column 2 a red HTML label that the click handler
                        // treats as the remove link.
                        tableFoldersModel.addRow(new Object[]{
                            Tools.decode(folders.getJSONObject(i).getString("i")),
                            Tools.decode(folders.getJSONObject(i).getString("f")),
                            "<html><font color='red'>Remover</font></html>"
                        });
                        tableFolders.setRowHeight(i, 30);
                    }
                    // Carregar Agendamento e Banco de Dados na Interface
                    setarAgendamento();
                    setarDatabase();
                    loadingButton(btnAddFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e);
                    loadingButton(btnAddFolder);
                }
            }
        }
        ).start();
    }

    /**
     * Shows a folder-only chooser and, if a folder is approved, sends its absolute path through
     * addDiretorio on this same thread. Cancelling or closing the chooser returns without a
     * request, and errors from addDiretorio, including a failed server reply, end up in this
     * catch.
     */
    private void selecionarDiretorio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The chooser opens at the home directory that FileSystemView reports for the
                    // current user.
                    JFileChooser jfc = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
                    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnValue = jfc.showOpenDialog(null);

                    if (returnValue == JFileChooser.APPROVE_OPTION) {
                        File file = jfc.getSelectedFile();
                        String fullPath = file.getAbsolutePath();
                        addDiretorio(fullPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e);
                }
            }
        }
        ).start();
    }

    /**
     * Sends the new path with "do" set to "c" through the shared api and, on success, reloads
     * everything with listarDiretorios instead of inserting a row. A failed reply becomes an
     * exception carrying api.getErro() for the caller to show.
     */
    private void addDiretorio(String fullPath) throws Exception {
        tableFolders.requestFocus();
        loadingButton(btnAddFolder);
        api.clean();
        api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
        api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
        api.addDados("kqiu84bsdjsg713842309185t3hsdf", fullPath);
        api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
        api.addDados("do", "c");
        api.call("d");

        // Comes before the success check, so the button is restored for both kinds of reply;
        // listarDiretorios then makes its own pair of calls.
        loadingButton(btnAddFolder);

        if (api.success()) {
            listarDiretorios();
        } else {
            throw new Exception(api.getErro());
        }
    }

    /**
     * Runs the removal on its own thread: credentials, the folder id and "do" set to "r", then a
     * full reload on success. idClienteFolder is the decoded value from column 0 of the clicked
     * row.
     */
    private void removerDiretorio(String idClienteFolder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println(idClienteFolder);
                    tableFolders.requestFocus();
                    loadingButton(btnAddFolder);
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                    api.addDados("v11aw0998671000000000000000000000123817236tsdsdsghfn", idClienteFolder);
                    api.addDados("do", "r");
                    api.call("d");
                    loadingButton(btnAddFolder);

                    if (api.success()) {
                        listarDiretorios();
                    } else {
                        throw new Exception(api.getErro());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e);
                }
            }
        }
        ).start();
    }

    /**
     * Copies the cached schedule onto the widgets. Each day flag checks its box only when it is
     * exactly "S", and any other string unchecks it; a missing key throws JSONException and stops
     * here.
     */
    private void setarAgendamento() throws Exception {
        dia0.setSelected(agendamento.getString("dia0").equals("S"));
        dia1.setSelected(agendamento.getString("dia1").equals("S"));
        dia2.setSelected(agendamento.getString("dia2").equals("S"));
        dia3.setSelected(agendamento.getString("dia3").equals("S"));
        dia4.setSelected(agendamento.getString("dia4").equals("S"));
        dia5.setSelected(agendamento.getString("dia5").equals("S"));
        dia6.setSelected(agendamento.getString("dia6").equals("S"));
        // In a ButtonGroup, setSelected(false) is ignored, so only the line that matches "tipo"
        // takes effect: "C" selects the calendar radio, which clears the timer one, and a value
        // that is neither "T" nor "C" leaves the previous choice.
        radioTipoAgendamentoTimer.setSelected(agendamento.getString("tipo").equals("T"));
        radioTipoAgendamentoCalendario.setSelected(agendamento.getString("tipo").equals("C"));
        // SpinnerNumberModel.setValue does no bounds check, so a stored value outside 1 to 23
        // would still be shown, while the arrows keep later changes within that range.
        periodo.setValue(Integer.parseInt(agendamento.getString("periodo")));
        // The periodoTipo combo only holds "Horas", and it is not editable, so selecting "Minutos"
        // leaves "Horas" shown. gravarAgendamento always writes "H".
        periodoTipo.setSelectedItem(agendamento.getString("periodoTipo").equals("H") ? "Horas" : "Minutos");
        // The stored value has the form "hora:minuto". gravarAgendamento writes it without padding,
        // for example 9 and 5 become "9:5", and parseInt reads back 9 and 5. A value without ':'
        // has no index 1 and throws, which stops the load in the caller's catch.
        String[] horarioEspecifico = agendamento.getString("horarioEspecifico").split(":");
        hora.setValue(Integer.parseInt(horarioEspecifico[0]));
        minuto.setValue(Integer.parseInt(horarioEspecifico[1]));
    }

    /**
     * Maps the stored flag "S" to "Sim" and anything else to "Não". Only the "Sim" branch reads
     * and decodes the five connection values, so with any other flag those keys need not exist.
     * The enabled state is set here directly as well, matching what the combo listener does.
     */
    private void setarDatabase() throws Exception {
        String fazerBkp = database.getString("databaseBackup").equals("S") ? "Sim" : "Não";
        if (fazerBkp.equals("Sim")) {
            // When this changes the selection it also fires the combo's item listener, which sets
            // the same enabled state as the lines below.
            backupDatabase.setSelectedItem("Sim");
            dbKey.setText(Tools.decode(database.getString("databaseKey")));
            dbServer.setText(Tools.decode(database.getString("databaseServer")));
            dbUser.setText(Tools.decode(database.getString("databaseUser")));
            dbPass.setText(Tools.decode(database.getString("databasePass")));
            dbName.setText(Tools.decode(database.getString("databaseName")));
            dbKey.setEnabled(true);
            dbServer.setEnabled(true);
            dbUser.setEnabled(true);
            dbPass.setEnabled(true);
            dbName.setEnabled(true);
        } else {
            backupDatabase.setSelectedItem("Não");
            // A save made right after this with "Não" still selected sends five empty strings,
            // which gravarDataBase accepts because its checks run only for "Sim".
            dbKey.setText("");
            dbServer.setText("");
            dbUser.setText("");
            dbPass.setText("");
            dbName.setText("");
            dbKey.setEnabled(false);
            dbServer.setEnabled(false);
            dbUser.setEnabled(false);
            dbPass.setEnabled(false);
            dbName.setEnabled(false);
        }
    }

    /**
     * Builds the schedule payload from the widgets and sends it as a JSON string with "do" set to
     * "c" to "ag". Its keys match the ones setarAgendamento reads: "tipo" as T or C, "periodo",
     * "periodoTipo", "horarioEspecifico" and dia0 to dia6 as S or N.
     */
    private void gravarAgendamento() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingButton(btnAgendamento);
                    //PRÓPRIA API: A CARGA DOS DIRETÓRIOS PODE ESTAR USANDO A DO DIÁLOGO
                    API api = new API();
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                    api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                    JSONObject ag = new JSONObject();
                    // "T" only when the timer radio is selected; otherwise "C".
                    ag.put("tipo", radioTipoAgendamentoTimer.isSelected() ? "T" : "C");
                    ag.put("periodo", periodo.getValue());
                    ag.put("periodoTipo", "H");
                    ag.put("horarioEspecifico", hora.getValue() + ":" + minuto.getValue());
                    ag.put("dia0", dia0.isSelected() ? "S" : "N");
                    ag.put("dia1", dia1.isSelected() ? "S" : "N");
                    ag.put("dia2", dia2.isSelected() ? "S" : "N");
                    ag.put("dia3", dia3.isSelected() ? "S" : "N");
                    ag.put("dia4", dia4.isSelected() ? "S" : "N");
                    ag.put("dia5", dia5.isSelected() ? "S" : "N");
                    ag.put("dia6", dia6.isSelected() ? "S" : "N");
                    api.addDados("ok27dgfjdfhh1jbchsyfg580358835grsg", ag.toString());
                    api.addDados("do", "c");
                    api.call("ag");

                    if (!api.success()) {
                        throw new Exception("Erro ao Gravar Agendamento. " + api.getErro());
                    }
                    Tools.showMessage("s", "Agendamento Gravado Corretamente!");
                    loadingButton(btnAgendamento);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e);
                    loadingButton(btnAgendamento);
                }
            }
        }
        ).start();
    }

    /**
     * Checks and sends the database backup setup. With "Sim", all five trimmed fields must be
     * non-empty, the key may hold only letters, digits and underscore, and a test connection must
     * succeed before anything is sent; with "Não" the values go unchecked. The payload is sent as
     * a JSON string with "do" set to "bkp_db" to "dv".
     */
    private void gravarDataBase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingButton(btnDatabase);
                    // The key is upper-cased before the checks and the send, so "meu_db" is stored
                    // as "MEU_DB"; a field holding only spaces trims to "" and counts as empty.
                    String databaseKey = dbKey.getText().toUpperCase().trim();
                    String databaseServer = dbServer.getText().trim();
                    String databaseUser = dbUser.getText().trim();
                    String databasePass = dbPass.getText().trim();
                    String databaseName = dbName.getText().trim();
                    if (backupDatabase.getSelectedItem().equals("Sim")) {
                        if (databaseKey.isEmpty() || databaseServer.isEmpty() || databaseUser.isEmpty() || databasePass.isEmpty() || databaseName.isEmpty()) {
                            throw new Exception("Preencha Todos os Campos!");
                        } else if (!Pattern.compile("^[a-zA-Z0-9_]+$").matcher(databaseKey).matches()) {
                            throw new Exception("Apenas letras, números e underline '_' são permitidos na identificação do banco de dados! Verifique!");
                        }
                        // The connection is tried with the trimmed values; any failure is
                        // rewrapped with a prefix plus its own message and reaches the outer
                        // catch, so no save request is sent.
                        try {
                            Tools.testarConexaoDatabase(databaseServer, databaseUser, databasePass, databaseName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new Exception("Erro ao conectar ao banco de dados. " + e.getMessage());
                        }
                    }
                    //PRÓPRIA API: A CARGA DOS DIRETÓRIOS PODE ESTAR USANDO A DO DIÁLOGO
                    API api = new API();
                    api.clean();
                    api.addDados(CONSTANTS.CLI_EMAIL_KEY, CONSTANTS.CLI_EMAIL);
                    api.addDados(CONSTANTS.CLI_PASS_KEY, CONSTANTS.CLI_PASS);
                    api.addDados(CONSTANTS.CLI_DEVICE_KEY, CONSTANTS.CLI_DEVICE);
                    JSONObject bd = new JSONObject();
                    // The flag is read from the combo again, so it matches the branch that decided
                    // whether the checks above ran.
                    bd.put("databaseBackup", backupDatabase.getSelectedItem().equals("Sim") ? "S" : "N");
                    bd.put("databaseKey", databaseKey);
                    bd.put("databaseServer", databaseServer);
                    bd.put("databaseUser", databaseUser);
                    bd.put("databasePass", databasePass);
                    bd.put("databaseName", databaseName);
                    // The whole setup travels as one JSON string field, next to the credential and
                    // device fields added above.
                    api.addDados("kiud7fyt98ry09tey7hvb6450745376htugb", bd.toString());
                    api.addDados("do", "bkp_db");
                    api.call("dv");

                    if (!api.success()) {
                        throw new Exception("Erro ao Gravar Configurações. " + api.getErro());
                    }

                    Tools.showMessage("s", "Backup de Banco de Dados Gravado Corretamente!");
                    loadingButton(btnDatabase);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showMessage("a", e);
                    loadingButton(btnDatabase);
                }
            }
        }
        ).start();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox backupDatabase;
    /**
     * Besides adding folders, this button is passed to loadingButton by every folder load, add and
     * remove.
     */
    private JButton btnAddFolder;
    private JButton btnAgendamento;
    private JButton btnDatabase;
    /**
     * Its text is upper-cased and must match letters, digits and underscore before a save with
     * "Sim".
     */
    private JTextField dbKey;
    private JTextField dbName;
    private JPasswordField dbPass;
    private JTextField dbServer;
    private JTextField dbUser;
    /**
     * dia0 to dia6 map one-to-one to the schedule JSON keys of the same names, with dia0 labelled
     * Dom.
     */
    private JCheckBox dia0;
    private JCheckBox dia1;
    private JCheckBox dia2;
    private JCheckBox dia3;
    private JCheckBox dia4;
    private JCheckBox dia5;
    private JCheckBox dia6;
    private ButtonGroup grupoTipoAgendamento;
    private JSpinner hora;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSpinner minuto;
    /**
     * Interval spinner limited to 1 through 23 by its arrows; its value is sent as "periodo".
     */
    private JSpinner periodo;
    private JComboBox periodoTipo;
    private JPanel pnAgendamento;
    private JPanel pnDataBase;
    private JPanel pnFolders;
    private JRadioButton radioTipoAgendamentoCalendario;
    private JRadioButton radioTipoAgendamentoTimer;
    /**
     * Holds the three-column model assigned in the constructor, not the placeholder from
     * initComponents.
     */
    private JTable tableFolders;
    // End of variables declaration//GEN-END:variables
}
