/*
 * Loads a small inline level into a started game and plays it with taps at world coordinates,
 * polling body positions and the score label with waitUntil. body, heldBy and packageWithin wrap
 * their reads so they go through GameTestSupport.run or are polled by waitUntil. The steps must
 * run in order: each wait has to pass before the next tap, because where the package sits decides
 * which cannon the tap fires and where the shot goes. The last argument of each wait bounds how
 * long it polls.
 */
package com.obsabex.cannonbash;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.obsabex.cannonbash.GameTestSupport.onStage;
import static com.obsabex.cannonbash.GameTestSupport.run;
import static com.obsabex.cannonbash.GameTestSupport.tap;
import static com.obsabex.cannonbash.GameTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Play as the player does: taps fire the cannon and break blocks, the package collects targets
 * and is caught by other cannons, and an auto-fire cannon shoots by itself.
 */
public class PlayTest {
    /**
     * A 12 by 20 world; the side walls are 0.5 wide and centred at -0.25 and 12.25, so their inner
     * faces lie at 0 and 12. The package starts at cannon0's centre (1.5, 10), target1 sits at (4,
     * 10) between cannon0 and cannon1 at (8, 10), and cannon2 at (8, 15) is the auto-fire one. The
     * block at (10, 3) is breakable by tap. Two targets make the counter read "0/2".
     */
    private static final String LEVEL =
        "<scene name=\"play\" width=\"12\" height=\"20\" levelNumber=\"0\">\n" +
        "  <body gameType=\"boundary\" name=\"left\" texture=\"wall\" x=\"-0.25\" y=\"10\" width=\"0.5\" height=\"20\"/>\n" +
        "  <body gameType=\"boundary\" name=\"right\" texture=\"wall\" x=\"12.25\" y=\"10\" width=\"0.5\" height=\"20\"/>\n" +
        "  <body gameType=\"cannon\" name=\"cannon0\" texture=\"cannon\" x=\"1.5\" y=\"10\" width=\"1.2\" height=\"1.2\" rotation=\"-90\" filterGameType=\"package\"/>\n" +
        "  <body gameType=\"package\" name=\"package\" texture=\"package\" shapeType=\"circle\" kineticType=\"dynamic\" x=\"1.5\" y=\"10\" width=\"0.8\" height=\"0.8\" density=\"1.5\" effect-blink=\"package-blink\"/>\n" +
        "  <body gameType=\"target\" name=\"target1\" texture=\"target\" x=\"4\" y=\"10\" width=\"0.8\" height=\"0.8\"/>\n" +
        "  <body gameType=\"target\" name=\"target2\" texture=\"target\" x=\"2\" y=\"18\" width=\"0.8\" height=\"0.8\"/>\n" +
        "  <body gameType=\"cannon\" name=\"cannon1\" texture=\"cannon\" x=\"8\" y=\"10\" width=\"1.2\" height=\"1.2\" filterGameType=\"package\"/>\n" +
        "  <body gameType=\"cannon\" name=\"cannon2\" texture=\"cannon\" x=\"8\" y=\"15\" width=\"1.2\" height=\"1.2\" rotation=\"90\" filterGameType=\"package\" autofire=\"true\"/>\n" +
        "  <body gameType=\"boundary\" name=\"block\" texture=\"block\" x=\"10\" y=\"3\" width=\"1.2\" height=\"1.2\" destroyOnTap=\"true\"/>\n" +
        "  <body gameType=\"goal\" name=\"goal\" texture=\"goal\" x=\"10.5\" y=\"18\" width=\"1.2\" height=\"1.2\" filterGameType=\"package\"/>\n" +
        "</scene>\n";

    /**
     * JUnit builds a new instance for each test, so each test gets its own started game.
     */
    private final GameImpl game = GameTestSupport.start();

    /**
     * The lookup goes through run so that the physics world is read by the same route as the
     * game's other state.
     */
    private Body body(final String name) {
        return run(new Callable<Body>() {
            public Body call() {
                return game.findBodyByName(game.getWorld(), name);
            }
        });
    }

    /** The package rests at the cannon's centre, as a cannon holds it. */
    private Callable<Boolean> heldBy(final Body cannon) {
        // Held means both within 0.01 of the cannon's centre and exactly still, so a package that
        // is only flying through the cannon does not count.
        return new Callable<Boolean>() {
            public Boolean call() {
                Body pkg = game.getBodyPackage();
                return pkg.getPosition().dst(cannon.getPosition()) < 0.01f && pkg.getLinearVelocity().len() == 0;
            }
        };
    }

    /**
     * All bounds are strict. Example: packageWithin(2.5f, 12, 9) holds once x is past 2.5, a unit
     * beyond cannon0 at 1.5, while y stays above 9.
     */
    private Callable<Boolean> packageWithin(final float minX, final float maxX, final float minY) {
        return new Callable<Boolean>() {
            public Boolean call() {
                float x = game.getBodyPackage().getPosition().x;
                return x > minX && x < maxX && game.getBodyPackage().getPosition().y > minY;
            }
        };
    }

    @Test
    public void tapsFireBreakCollectAndCannonsCatchAndAutoFire() throws Exception {
        // The level must be loaded before any body is looked up, since the names refer to its
        // bodies.
        GameTestSupport.loadLevel(LEVEL);
        final Body cannon0 = body("cannon0");
        // After loading, the package has to settle into cannon0 before any tap can fire it.
        waitUntil("cannon0 holds the package", heldBy(cannon0), 5);
        assertNotNull(onStage(Label.class, "0/2"));

        // A tap on a breakable block removes it and fires nothing.
        final Body block = body("block");
        // The point (10, 3) is the block's centre.
        tap(10, 3);
        assertFalse(run(new Callable<Boolean>() {
            public Boolean call() {
                return block.isActive();
            }
        }));
        // The package still resting in cannon0 shows that the tap on the block fired nothing.
        assertEquals(true, heldBy(cannon0).call());

        // A tap elsewhere fires: the package leaves the cannon, passes through the target and
        // counts it, and the next cannon catches it.
        tap(6, 5);
        waitUntil("the package leaves cannon0", packageWithin(2.5f, 12, 9), 5);
        waitUntil("the target counts", new Callable<Boolean>() {
            public Boolean call() {
                return onStage(Label.class, "1/2") != null;
            }
        }, 5);
        // cannon1 sits at (8, 10), on the same line as cannon0 and target1.
        waitUntil("cannon1 catches the package", heldBy(body("cannon1")), 5);

        // Fired upward into the auto-fire cannon, the package comes out to the left untouched.
        tap(6, 5);
        waitUntil("the package reaches cannon2", packageWithin(7.9f, 8.1f, 14), 5);
        // x below 7 and y above 14.5 means the package has left cannon2 to the left with no tap; x
        // above 0 keeps it inside the left wall.
        waitUntil("cannon2 fires by itself", packageWithin(0, 7, 14.5f), 5);
    }
}
