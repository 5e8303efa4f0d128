package com.galdenix.example;

import com.galdenix.lib.swing.BDesktopPane;
import com.galdenix.lib.swing.BFullscreenFrame;
import com.galdenix.lib.swing.BOverlayPanelButton;

import java.awt.Color;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The library's example: what a program does with it.
 */
public class Example {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            BFullscreenFrame frame = new BFullscreenFrame("Galdenix lib example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            BDesktopPane desktop = new BDesktopPane();
            frame.setContentPane(desktop);

            JInternalFrame window = new JInternalFrame("Kasir", true, true, true, true);
            JLabel shortcut = new JLabel("F1");
            shortcut.setOpaque(true);
            shortcut.setBackground(Color.PINK);
            BOverlayPanelButton button = new BOverlayPanelButton("Bayar", shortcut, SwingConstants.NORTH_WEST);
            button.addActionListener(e -> JOptionPane.showInternalMessageDialog(window, "OK"));
            window.add(button);
            window.setBounds(20, 20, 360, 260);
            desktop.add(window);
            window.setVisible(true);

            frame.setSize(800, 600);
            frame.setVisible(true);
        });
    }
}
