// Stand-in for Minecraft 1.21.1's GLFW window: a Swing frame showing the game's image; mouse and keys go to the game thread.
package net.minecraft.client;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.*;
import java.awt.image.BufferedImage;

import javax.swing.*;

import net.minecraft.client.gui.screens.Screen;

/**
 * Queues Swing mouse and key events on the game thread in GUI coordinates. Key events carry scan
 * code and modifiers 0 and the scroll wheel is not forwarded. Only a few keys are mapped to GLFW
 * codes, and other AWT codes pass through unchanged.
 */
final class SwingWindow {
    private final JFrame window = new JFrame("Minecraft 1.21.1 (NeoForge stand-in)");
    private volatile BufferedImage image;
    private final JPanel panel = new JPanel() {
        @Override protected void paintComponent(Graphics g) { if (image != null) g.drawImage(image, 0, 0, null); }
    };

    private interface ScreenInput {
        void send(Screen screen, double x, double y, int button, double dx, double dy);
    }

    SwingWindow(Minecraft mc) {
        int scale = Minecraft.GUI_SCALE;
        panel.setPreferredSize(new Dimension(Minecraft.WIDTH * scale, Minecraft.HEIGHT * scale));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            private void send(MouseEvent e, ScreenInput input) {
                double x = e.getX() / (double) scale, y = e.getY() / (double) scale, dx = x - mc.mouseX, dy = y - mc.mouseY;
                int button = SwingUtilities.isRightMouseButton(e) ? 1 : SwingUtilities.isMiddleMouseButton(e) ? 2 : 0;
                mc.mouseX = x;
                mc.mouseY = y;
                if (input != null) mc.execute(() -> { if (mc.screen != null) input.send(mc.screen, x, y, button, dx, dy); });
            }

            @Override public void mouseMoved(MouseEvent e) { send(e, null); }
            @Override public void mousePressed(MouseEvent e) { send(e, (s, x, y, b, dx, dy) -> s.mouseClicked(x, y, b)); }
            @Override public void mouseReleased(MouseEvent e) { send(e, (s, x, y, b, dx, dy) -> s.mouseReleased(x, y, b)); }
            @Override public void mouseDragged(MouseEvent e) { send(e, Screen::mouseDragged); }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                mc.execute(() -> {
                    if (mc.screen != null) mc.screen.keyPressed(key, 0, 0);
                    else if (key == 256 && mc.level != null) mc.disconnect();
                });
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= 32 && c != 127 && c != KeyEvent.CHAR_UNDEFINED) mc.execute(() -> { if (mc.screen != null) mc.screen.charTyped(c, 0); });
            }
        });
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                mc.stop();
            }
        });
        window.add(panel);
        window.pack();
        window.setResizable(false);
        window.setVisible(true);
        panel.requestFocusInWindow();
    }

    void show(BufferedImage frame) {
        image = frame;
        panel.repaint();
    }

    void close() {
        window.dispose();
    }

    private static int glfwKey(int awt) {
        return switch (awt) {
            case KeyEvent.VK_ESCAPE -> 256;
            case KeyEvent.VK_ENTER -> 257;
            case KeyEvent.VK_TAB -> 258;
            case KeyEvent.VK_BACK_SPACE -> 259;
            case KeyEvent.VK_RIGHT -> 262;
            case KeyEvent.VK_LEFT -> 263;
            default -> awt;
        };
    }
}
