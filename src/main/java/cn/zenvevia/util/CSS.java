/*
 * Shared colours and Arial fonts in several sizes, plus two helpers that give a button white
 * 14-point text on a solid background, with a border in the same colour.
 */
package cn.zenvevia.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class CSS {
    
    //CORES COMUM
    public static Color cinzaBG = new Color(242, 243, 245);
    public static Color cinzaLogo = new Color(71, 71, 71);
    public static Color cinza2 = new Color(133,133,133);
    public static Color cinzaButton = new Color(82,73,73);
    public static Color azulLogo = new Color(0,153,204);
    
    
    //FONTES COMUNS
    public static Font arial10Normal = new Font("Arial",Font.PLAIN,10);
    public static Font arial12Normal = new Font("Arial",Font.PLAIN,12);
    public static Font arial14Normal = new Font("Arial",Font.PLAIN,14);
    public static Font arial16Normal = new Font("Arial",Font.PLAIN,16);
    public static Font arial18Normal = new Font("Arial",Font.PLAIN,18);
    public static Font arial20Normal = new Font("Arial",Font.PLAIN,20);
    
   
    
    /**
     * Grey variant; the matte insets 1,1,2,2 are top, left, bottom and right, so the border is two
     * pixels thick at the bottom and right edges.
     */
    public static void formatButton(JButton button){
        button.setFont(arial14Normal);
        button.setForeground(Color.WHITE);
        button.setBackground(cinzaButton);
        button.setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, cinzaButton));
    }
    /**
     * The boolean only selects this overload and its value is never read, so passing false still
     * gives the blue style.
     */
    public static void formatButton(JButton button, boolean blue){
        button.setFont(arial14Normal);
        button.setForeground(Color.WHITE);
        button.setBackground(azulLogo);
        button.setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, azulLogo));
    }
    
}
