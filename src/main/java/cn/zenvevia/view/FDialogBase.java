package cn.zenvevia.view;

import cn.zenvevia.util.API;
import cn.zenvevia.util.Tools;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Base dos diálogos: a API compartilhada pelas ações do diálogo e o loading dos botões.
 */
public class FDialogBase extends JDialog {

    protected API api = new API();
    //TEXTO E ÍCONE DOS BOTÕES EM LOADING
    private final Map<JButton, Object[]> botoesLoading = new HashMap<>();

    public FDialogBase(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chamado em pares: a primeira chamada mostra o botão em loading, a segunda devolve o texto e o
     * ícone e habilita o botão. O par fica sob o lock do mapa, não do diálogo, que o Swing também usa.
     */
    protected void loadingButton(JButton button) {
        synchronized (botoesLoading) {
            if (botoesLoading.containsKey(button)) {
                Object[] anterior = botoesLoading.remove(button);
                button.setText((String) anterior[0]);
                button.setIcon((Icon) anterior[1]);
                button.setDisabledIcon(null);
                button.setEnabled(true);
            } else {
                botoesLoading.put(button, new Object[]{button.getText(), button.getIcon()});
                button.setText("");
                Tools.loading(button);
                button.setDisabledIcon(button.getIcon());
                button.setEnabled(false);
            }
        }
    }
}
