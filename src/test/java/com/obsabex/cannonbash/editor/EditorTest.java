/*
 * Drives the level editor through its Swing panel: tests press panel buttons, fill panel fields,
 * and send touches converted from world to screen coordinates into the editor's game, then read
 * the game's world, level and panel lists. One editor, opened once in start, is shared by all
 * tests, which run in name order, so test1 sees the editor as launched and later tests reopen the
 * editor level to begin from the file's contents. Reads and writes go through on, and most steps
 * wait a frame through GameTestSupport.frames so the game catches up before checking.
 */
package com.obsabex.cannonbash.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.obsabex.alphagame.levelparser.LevelImporter;
import com.obsabex.alphagame.model.AnimateJointRevolute;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableTexture;
import com.obsabex.alphagame.util.Util;
import com.obsabex.cannonbash.GameTestSupport;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.awt.Component;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Drives the real editor through its panel, one test per editor task, in name order: the start test runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorTest {
    /**
     * Static and shared by every test; set once in start.
     */
    private static PanelLevelEditor sPanel;
    private static GameEditorImpl sGame;

    @BeforeClass
    public static void start() throws Exception {
        // The editor is opened on the Swing thread, and invokeAndWait blocks until sPanel is set,
        // so the next line can read it.
        SwingUtilities.invokeAndWait(() -> sPanel = EditorLauncher.open());
        sGame = sPanel.mGame;
        // Three frames let the level load and draw before the first test.
        GameTestSupport.frames(3);
    }

    /** Runs the step on the render thread, which is also the Swing thread. */
    private static <T> T on(Callable<T> step) {
        return GameTestSupport.run(step);
    }

    private static void click(String button) {
        // doClick(0) presses with no hold time; the frame after lets the game apply the button.
        on(() -> { sPanel.mButtons.get(button).doClick(0); return null; });
        GameTestSupport.frames(1);
    }

    private static void open(File file) {
        // Called directly, not through on; the frame after lets the loaded level appear.
        sPanel.open(file);
        GameTestSupport.frames(1);
    }

    private static void selectInList(String item) {
        on(() -> { sPanel.mBodies.setSelectedValue(item, false); return null; });
        GameTestSupport.frames(1);
    }

    private static MappableBody body(String name) {
        // The Box2D body's user data is its MappableBody, whose origin, size and type the tests
        // check.
        return on(() -> (MappableBody)sGame.findBodyByName(sGame.getWorld(), name).getUserData());
    }

    private static int bodies() {
        return on(() -> sGame.getWorld().getBodyCount());
    }

    private static Level level() {
        return sGame.getBindLevel().getLevel();
    }

    /** A touch at a point of the world: 0 down, 1 drag, 2 up. */
    private static void touch(float x, float y, int phase) {
        on(() -> {
            Vector3 v = new Vector3(x, y, 0);
            sGame.getCamera().project(v);
            // project gives window coordinates with y counted up from the bottom, while touch
            // events count y down from the top, so y is flipped against the screen height.
            int sx = (int)v.x, sy = Gdx.graphics.getHeight() - (int)v.y;
            // Phase 0 calls touchDown, 1 calls touchDragged, and anything else calls touchUp.
            return phase == 0 ? sGame.touchDown(sx, sy, 0, 0) : phase == 1 ? sGame.touchDragged(sx, sy, 0) : sGame.touchUp(sx, sy, 0, 0);
        });
    }

    /**
     * The path is relative to the working directory the tests run in.
     */
    private static final File EDITOR_LEVEL = new File("assets/levels-editor/editor.xml");

    @Test
    public void test1StartOpensTheEditorLevelStoppedInDebugDrawing() {
        // As launched, the editor is stopped, has no gravity, draws in debug mode, and shows the
        // level's 8 bodies both in the world and in the panel list.
        assertFalse(sGame.getScreenLevelEditor().getIsRunning());
        assertEquals(0f, on(() -> sGame.getWorld().getGravity().y), 0f);
        assertTrue(sGame.getDebugRendering());
        assertEquals(8, bodies());
        assertEquals(8, (int)on(() -> sPanel.mBodyItems.size()));
        assertEquals("12.0", on(() -> sPanel.mLevelWidth.getText()));
        assertTrue(on(() -> sPanel.mTexture.getItemCount()) > 0);
    }

    @Test
    public void test2ClickSelectsDragMovesDoubleClickReachesThePanelKeysShiftAndEmptyDragScrolls() throws Exception {
        open(EDITOR_LEVEL);
        // The touch lands on target1, and the panel's name field then shows it.
        touch(6, 5, 0);
        assertEquals("target1", on(() -> sPanel.mName.getText()));
        touch(7.04f, 5, 1);
        touch(7.04f, 5, 2);
        assertEquals(7f, body("target1").getOriginX(), 0.001f);

        // Shift held on the editor's keyboard: the selected body clicked again is selected once.
        Component canvas = ((JFrame)SwingUtilities.getWindowAncestor(sPanel)).getContentPane().getComponent(0);
        on(() -> canvas.requestFocusInWindow());
        GameTestSupport.frames(3);
        // The frames around the press and release let the game see the shift key change before and
        // after the touch.
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_SHIFT);
        GameTestSupport.frames(3);
        touch(7, 5, 0);
        touch(7, 5, 2);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        GameTestSupport.frames(3);
        assertEquals(1, (int)on(() -> sGame.getScreenLevelEditor().getSelectedBodies().size()));

        // Two touchDowns at the same screen point make a double click; the non-short-circuit |
        // makes the second call run whatever the first returns.
        on(() -> sGame.touchDown(240, 600, 0, 0) | sGame.touchDown(240, 600, 0, 0));
        assertEquals("target1", on(() -> sPanel.mName.getSelectedText()));

        // With target1 selected, 's' moves it one unit in x, from 7 to 8.
        on(() -> sGame.keyTyped('s'));
        assertEquals(8f, body("target1").getOriginX(), 0.001f);

        // The level is widened first so there is room to scroll; a drag that starts on empty space
        // moves the camera instead of a body.
        on(() -> { sPanel.mLevelWidth.setText("30"); return null; });
        click("Size");
        touch(4, 15, 0);
        touch(2, 15, 1);
        touch(2, 15, 2);
        assertEquals(7.6f, on(() -> sGame.getCamera().position.x), 0.05f);
    }

    @Test
    public void test3CreateCloneDeleteApplyPropertiesAndArrows() {
        open(EDITOR_LEVEL);
        // New adds a body (8 to 9), Clone copies the selection (10), and Delete removes the
        // selected clone (9).
        click("New");
        assertEquals(9, bodies());
        click("Clone");
        assertEquals(10, bodies());
        click("Delete");
        assertEquals(9, bodies());

        // List entries read "name = ..., type = ..."; selecting one loads that body into the
        // property fields.
        selectInList("name = target1, type = target");
        on(() -> {
            sPanel.mName.setText("t2");
            sPanel.mGameType.setSelectedItem("floor");
            sPanel.mX.setText("3");
            sPanel.mWidth.setText("2");
            sPanel.mDensity.setText("3");
            sPanel.mBreakable.setSelected(true);
            return null;
        });
        // Apply writes every field back to the body, and the list entry is renamed to match.
        click("Apply");
        MappableBody t2 = body("t2");
        assertEquals("floor", t2.getGameType());
        assertEquals(3f, t2.getOriginX(), 0f);
        assertEquals(2f, t2.getWidth(), 0f);
        assertEquals(3f, t2.getDensity(), 0f);
        assertTrue(t2.getDestroyOnTap());
        assertTrue(on(() -> sPanel.mBodyItems.contains("name = t2, type = floor")));

        // Each arrow press changes the body by a fixed step in the chosen mode: in translate x
        // goes from 3 to 3.1, in rotate the rotation becomes 1, in scale the height becomes 0.9.
        click("Right");
        assertEquals(3.1f, t2.getOriginX(), 0.001f);
        on(() -> { sPanel.mArrowMode.setSelectedItem("rotate"); return null; });
        click("Left");
        assertEquals(1f, t2.getRotation(), 0.001f);
        on(() -> { sPanel.mArrowMode.setSelectedItem("scale"); return null; });
        click("Up");
        assertEquals(0.9f, t2.getHeight(), 0.001f);
    }

    @Test
    public void test4LevelSizeJointAndTweens() throws Exception {
        open(EDITOR_LEVEL);
        // Resizing moves the right wall to width plus 0.25 and the ceiling to height plus 0.25,
        // keeping each wall's centre 0.25 beyond the level edge.
        on(() -> { sPanel.mLevelWidth.setText("20"); sPanel.mLevelHeight.setText("30"); return null; });
        click("Size");
        assertEquals(20f, level().getWidth(), 0f);
        assertEquals(20.25f, body("right").getOriginX(), 0.001f);
        assertEquals(30.25f, body("ceiling").getOriginY(), 0.001f);

        // With the motor box ticked, the joint added between cannon0 and package is animated as an
        // AnimateJointRevolute.
        on(() -> {
            sPanel.mJointName.setText("hinge");
            sPanel.mBody0.setSelectedItem("cannon0");
            sPanel.mBody1.setSelectedItem("package");
            sPanel.mAnchorX.setText("2");
            sPanel.mAnchorY.setText("5");
            sPanel.mMotor.setSelected(true);
            return null;
        });
        click("Add joint");
        assertEquals(1, (int)on(() -> sGame.getWorld().getJointCount()));
        assertTrue(level().getMappableJoints().get(0).getAnimateJoint() instanceof AnimateJointRevolute);
        assertEquals(1, (int)on(() -> sPanel.mJointItems.size()));

        // The second tween keeps the tuples and duration left in the fields from the first.
        on(() -> { sPanel.mTweenName.setText("slide"); sPanel.mTweenBody.setSelectedItem("target1"); sPanel.mTuples.setText("9"); sPanel.mDuration.setText("100"); return null; });
        click("Add tween");
        on(() -> { sPanel.mTweenName.setText("lift"); sPanel.mTweenBody.setSelectedItem("target1"); return null; });
        click("Add tween");
        assertEquals(2, level().getTweens().size());
        assertEquals(2, sGame.getBindLevel().getBindTweens().size());
        assertEquals(2, (int)on(() -> sPanel.mTweens.getItemCount()));
        // After the first delete only lift remains, so slide was removed; the level and the bound
        // tweens shrink together.
        click("Delete tween");
        assertEquals("lift", level().getTweens().get(0).getName());
        assertEquals(1, sGame.getBindLevel().getBindTweens().size());
        click("Delete tween");
        assertEquals(0, level().getTweens().size());
        assertEquals(0, sGame.getBindLevel().getBindTweens().size());

        // A tween on a texture: deleting a body or the tween neither throws nor leaves it running.
        File file = new File("target/texture-tween.xml");
        Util.stringToFile(file, "<scene name=\"t\" width=\"12\" height=\"20\">\n"
            + "  <simple name=\"cloud\" texture=\"background\" x=\"0\" y=\"0\" width=\"2\" height=\"2\"/>\n"
            + "  <body name=\"box\" gameType=\"boundary\" texture=\"wall\" x=\"6\" y=\"5\" width=\"1\" height=\"1\"/>\n"
            + "  <tween name=\"drift\" textureNameTarget=\"cloud\" tweeningOnPropertyId=\"1\" tupleDimension=\"1\" tuples=\"4\" duration=\"100\"/>\n"
            + "</scene>\n");
        // The tween drives the texture cloud, not a body, so deleting the only body must leave the
        // tween to be deleted on its own.
        open(file);
        selectInList("name = box, type = boundary");
        click("Delete");
        assertEquals(0, bodies());
        click("Delete tween");
        assertEquals(0, level().getTweens().size());
        assertEquals(0, sGame.getBindLevel().getBindTweens().size());
        MappableTexture cloud = sGame.findMappableTextureByName("cloud");
        // The x is recorded before five frames; if it is unchanged afterwards, the deleted tween
        // no longer moves the texture.
        float x = cloud.getOriginX();
        GameTestSupport.frames(5);
        assertEquals(x, cloud.getOriginX(), 0f);
    }

    @Test
    public void test5RunAndResetToTheSceneKeptInMemory() {
        open(EDITOR_LEVEL);
        // Run starts the physics with gravity -9.6; Reset stops it and sets gravity back to zero.
        click("Run");
        assertTrue(sGame.getScreenLevelEditor().getIsRunning());
        assertEquals(-9.6f, on(() -> sGame.getWorld().getGravity().y), 0.001f);
        click("Reset");
        assertFalse(sGame.getScreenLevelEditor().getIsRunning());
        assertEquals(0f, on(() -> sGame.getWorld().getGravity().y), 0f);

        selectInList("name = target1, type = target");
        on(() -> { sPanel.mArrowMode.setSelectedItem("translate"); return null; });
        // Right moves target1 from 6 to 6.1, Keep stores the scene in memory, and another Right
        // brings it to 6.2; Reset then returns to the kept 6.1, not to the file's 6.
        click("Right");
        click("Keep");
        click("Right");
        assertEquals(6.2f, body("target1").getOriginX(), 0.001f);
        click("Reset");
        assertEquals(6.1f, body("target1").getOriginX(), 0.001f);
    }

    @Test
    public void test6SaveToAFileAndOpenItAgain() throws Exception {
        open(EDITOR_LEVEL);
        click("New");
        File file = new File("target/editor-saved.xml");
        // The old file is removed first so a file left by an earlier run cannot make the test
        // pass.
        file.delete();
        sPanel.save(file);
        GameTestSupport.frames(1);
        // The saved file is read on its own with LevelImporter and holds all 9 bodies, the new one
        // included.
        assertEquals(9, new LevelImporter().read(Util.fileContentsToString(file.getPath())).getMappableBodies().size());

        // Reopening the editor level first shows 8 bodies, so the 9 that follow come from the
        // saved file, in both the world and the panel list.
        open(EDITOR_LEVEL);
        assertEquals(8, bodies());
        open(file);
        assertEquals(9, bodies());
        assertEquals(9, (int)on(() -> sPanel.mBodyItems.size()));
    }
}
