/*
 * Builds the level editor's Swing window. A GameEditorImpl runs in an LwjglCanvas sized from the
 * desktop configuration, and a PanelLevelEditor on the east side drives it. open must run on the
 * AWT event thread, so main schedules it there after installing the same halt-on-failure handler
 * the desktop game uses.
 */
package com.obsabex.cannonbash.editor;

import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglCanvas;
import com.obsabex.cannonbash.desktop.DesktopDeviceDependent;
import com.obsabex.cannonbash.desktop.DesktopLauncher;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the level editor: one window with the editor in an LwjglCanvas (the game's GL10
 * configuration) beside its control panel. Run it from the repository root, where the editor
 * finds assets/levels-editor/editor.xml.
 */
public class EditorLauncher
{
    /** Opens the editor's window; call it on the AWT event thread. */
    public static PanelLevelEditor open()
    {
        // The same 480 x 800 GL10 configuration as the game, so levels look in the editor as they
        // do on the desktop.
        LwjglApplicationConfiguration config = DesktopLauncher.createConfiguration();
        config.title = "Cannon Bash level editor";
        // One game instance goes to both the canvas and the panel; this is how the panel's actions
        // reach the running editor.
        GameEditorImpl game = new GameEditorImpl(new DesktopDeviceDependent());
        LwjglCanvas lwjgl = new LwjglCanvas(game, config)
        {
            // The canvas would only print a failure on its thread and stop rendering.
            @Override
            protected void exception(Throwable t)
            {
                t.printStackTrace();
                // Halting with code 1 keeps a failed editor from leaving a frozen window open.
                Runtime.getRuntime().halt(1);
            }
        };
        // The game picks its assets by the canvas size, which must be set before the canvas
        // creates the game.
        Canvas canvas = lwjgl.getCanvas();
        canvas.setSize(config.width, config.height);
        // The preferred size makes pack below give the canvas its full 480 x 800 area.
        canvas.setPreferredSize(new Dimension(config.width, config.height));

        PanelLevelEditor panel = new PanelLevelEditor(game);
        JFrame frame = new JFrame(config.title);
        // Closing the window ends the whole process, the canvas's render loop included.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(canvas, BorderLayout.CENTER);
        frame.add(panel, BorderLayout.EAST);
        frame.pack();
        frame.setVisible(true);
        // The panel is returned so that a caller can drive the editor from code.
        return panel;
    }

    public static void main(String[] args)
    {
        DesktopLauncher.haltOnUncaughtException();
        SwingUtilities.invokeLater(EditorLauncher::open);
    }
}
