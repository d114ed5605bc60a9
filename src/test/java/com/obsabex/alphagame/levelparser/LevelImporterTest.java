/*
 * Feeds LevelImporter small level texts. It checks that a well-formed level reads correctly, and
 * that a missing scene or a malformed number raises an exception whose message names the problem.
 */
package com.obsabex.alphagame.levelparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.obsabex.alphagame.model.Level;

public class LevelImporterTest {

    private static final String BODY = "<body name=\"wall\" x=\"1.5\" y=\"2\" />";

    /**
     * Returns the message of the exception that read throws, as the text "null" when the message
     * is null. If read succeeds, fail ends the test, so callers only ever see messages of real
     * failures.
     */
    private static String failure(String data) {
        try {
            new LevelImporter().read(data);
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
        fail("read without error: " + data);
        return null;
    }

    @Test
    public void readsAWellFormedLevel() throws Exception {
        // The scene, body and simple texture are siblings rather than nested: the body and texture
        // still count when they come after the scene tag closes.
        Level level = new LevelImporter().read("<scene width=\"30\" levelNumber=\"4\" />" + BODY
                + "<simple opacity=\"0.5\" y=\"3\" />");
        assertEquals(30f, level.getWidth(), 0f);
        assertEquals(3f, level.getMappableTextures().get(0).getOriginY(), 0f);
        assertEquals(4, level.getLevelNumber());
        assertEquals(1.5f, level.getMappableBodies().get(0).getOriginX(), 0f);
    }

    @Test
    public void aLevelWithoutSceneFails() {
        assertTrue(failure(BODY).contains("<scene>"));
        assertTrue(failure("").contains("<scene>"));
    }

    @Test
    public void aBadNumberFails() {
        // "3O" ends in a letter O, and "4.5" is not a whole number for levelNumber. Each message
        // must name the attribute at fault.
        assertTrue(failure("<scene width=\"3O\" />").contains("width"));
        assertTrue(failure("<scene levelNumber=\"4.5\" />").contains("levelNumber"));
        // A comma decimal such as "1,5" must fail too, but only the throw is checked here, not its
        // message.
        failure("<scene />" + BODY.replace("1.5", "1,5"));
    }
}
