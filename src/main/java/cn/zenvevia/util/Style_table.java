/*
 * Cell renderer for JTables that pads each cell, shows ToolkitImage values as icons, and colours
 * unselected cells. A cell's background comes from a map keyed by the value in one chosen column;
 * otherwise rows alternate between two colours. One cell can be marked as a total in yellow bold.
 * formatColumnsHeaders sets column widths, resizability, single-row selection and the header
 * style, and two static helpers clear a table model and fix a column's width.
 */
package cn.zenvevia.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import sun.awt.image.ToolkitImage;

public class Style_table extends DefaultTableCellRenderer {

    private static final Color STRIPE = new Color(0.929f, 0.953f, 0.996f);
    private static final Color WHITE = UIManager.getColor("Table.background");
    private final JCheckBox ckb = new JCheckBox();
    private Color color = null;
    /**
     * Model column whose value in each row is looked up in _filters; it defaults to 0, the first
     * column.
     */
    public int filter_column;
    public Object filter_value;
    public Color filter_color;
    /**
     * Maps a value found in filter_column to the background of every unselected cell in that row;
     * rows whose value is not a key fall back to alternating colours.
     */
    public Map<Object, Color> _filters = new HashMap<Object, Color>();
    private DefaultTableCellRenderer positionRenderer = new DefaultTableCellRenderer();
    public ArrayList<Object[]> columnsAlign = new ArrayList<Object[]>();

    private Object column_value;

    /**
     * Row and column of the single highlighted total cell; the huge defaults keep every real cell
     * from matching until they are set.
     */
    public int LINHA_TOTAL = 999999999;
    public int COLUNA_TOTAL = 999999999;

    public Style_table() {
        setOpaque(true);
    }

    private Color row2_color = new Color(243, 243, 243);

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The parent call sets text, colours and selection state and returns this same renderer,
        // so the steps below adjust the component that will be painted.
        JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Images get an icon and no text; any other value clears the icon left from the previous
        // cell, because one renderer instance paints every cell.
        if (value instanceof ToolkitImage) {
            setIcon(new ImageIcon((ToolkitImage) value));
            setText("");
        } else {
            setIcon(null);
            if (value instanceof String) {
                setText((String) value);
            }
            if (value instanceof Integer) {
                setText(value + "");
            }

        }
        if (!isSelected) {
            // The view row index is passed straight to the model, so view rows and model rows are
            // taken to be the same.
            column_value = table.getModel().getValueAt(row, filter_column);

            if (value instanceof ToolkitImage) {
                setIcon(new ImageIcon((ToolkitImage) value));
                setText("");
            } else {
                setIcon(null);
                if (value instanceof String) {
                    setText((String) value);
                }
                if (value instanceof Integer) {
                    setText(value + "");
                }

            }

            if (_filters.containsKey(column_value)) {
                c.setBackground(_filters.get(column_value));
            } else {
                // Even rows use the look-and-feel table background and odd rows light grey; for
                // example, row 0 is plain and row 1 is grey.
                if (row % 2 == 0) {
                    c.setBackground(WHITE);
                } else {
                    c.setBackground(row2_color);
                }
            }
        }

        // This check runs after the selection branch, so the total cell stays yellow and bold even
        // when it is selected.
        if (row == LINHA_TOTAL && column == COLUNA_TOTAL) {
            c.setBackground(new Color(255, 245, 92));
            c.setFont(new Font("Arial", Font.BOLD, 12));
        }

        return c;
    }

    //DIMENCIONAR COLUNAS
    //ArrayList< Colunas <REDIMENSIONAVEL, TAMANHO >> 
    private JTableHeader header;
    private Font table_header_font = new Font("Arial", Font.BOLD, 12);
    /**
     * The header's preferred height becomes 25 pixels, and the width is set far above any real
     * table width.
     */
    private Dimension header_table_dim = new Dimension(100000, 25);

    /**
     * Each entry is {Boolean resizable, Integer preferred width} for the column at the same
     * position. A list longer than the column count throws, and a wrong element type throws
     * ClassCastException.
     */
    public void formatColumnsHeaders(JTable table, ArrayList<Object[]> formats) {

        int index = 0;
        for (Object[] format : formats) {
            table.getColumnModel().getColumn(index).setResizable((Boolean) format[0]);
            table.getColumnModel().getColumn(index++).setPreferredWidth(((Integer) format[1]));
        }

        // SELEÇÃO APENAS POR LINHAS DA TABELA.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //FORMATAÇÃO DO CABEÇALHO DA TABELA
        header = table.getTableHeader();
        header.setBackground(Color.WHITE);
        header.setForeground(Color.BLACK);
        header.setFont(table_header_font);
        header.setPreferredSize(header_table_dim);

    }
    //LIMPA A TABELA

    public static void limparTabela(DefaultTableModel table) {
        // removeAllElements empties the data vector in one pass, so the loop body runs only once;
        // fireTableDataChanged is needed because changing the vector directly sends no event to
        // listeners.
        while (table.getRowCount() > 0) {
            table.getDataVector().removeAllElements();
            table.fireTableDataChanged();
        }
    }

    /**
     * Setting the maximum and minimum to the same value fixes the width; for example, tamanho 40
     * keeps the column at exactly 40 pixels even when dragged.
     */
    public static void tamanhoColuna(JTable table, int coluna, int tamanho) {
        table.getColumnModel().getColumn(coluna).setMaxWidth(tamanho);
        table.getColumnModel().getColumn(coluna).setMinWidth(tamanho);
        table.getTableHeader().getColumnModel().getColumn(coluna).setMaxWidth(tamanho);
        table.getTableHeader().getColumnModel().getColumn(coluna).setMinWidth(tamanho);
    }
}
