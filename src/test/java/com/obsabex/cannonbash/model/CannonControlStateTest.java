/*
 * Tests CannonControlState's auto-fire timer using bare Box2D bodies that carry a MappableBody as
 * user data, with the autofire attribute set through its unmapped attributes. Only the user data
 * matters to the state, so the bodies need no shape.
 */
package com.obsabex.cannonbash.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obsabex.alphagame.model.MappableBody;

public class CannonControlStateTest {
    static {
        // The World built in the field below needs the Box2D natives loaded first; the static
        // block runs before any instance field.
        GdxNativesLoader.load();
    }

    private final World world = new World(new Vector2(0, -10), true);

    /**
     * A null leaves the autofire attribute unset.
     */
    private Body cannon(String autoFire) {
        MappableBody m = new MappableBody();
        if (autoFire != null) {
            m.getUnmappedAttributes().parse(UnmappedKeys.ATTR_AUTO_FIRE, autoFire);
        }
        Body b = world.createBody(new BodyDef());
        b.setUserData(m);
        return b;
    }

    @Test
    public void autoFireCannonShootsAfterItsDelay() {
        CannonControlState s = new CannonControlState();
        s.step(1f); // no cannon: nothing happens
        s.setBodyCannonCurrent(cannon("true"));
        // 0.03 s is not enough and 0.06 s is, and later 0.05 s is not and 0.051 s is, so the delay
        // lies between 0.05 and 0.051 s.
        s.step(0.03f);
        assertFalse(s.shouldAutoFireNow());
        s.step(0.03f);
        assertTrue(s.shouldAutoFireNow());

        s.setIsFiring(true); // the shot clears it
        assertFalse(s.shouldAutoFireNow());

        s.step(1f);
        s.setBodyCannonCurrent(cannon("true")); // a new cannon waits its full delay again
        assertFalse(s.shouldAutoFireNow());
        s.step(0.05f);
        assertFalse(s.shouldAutoFireNow());
        s.step(0.001f);
        assertTrue(s.shouldAutoFireNow());
    }

    @Test
    public void otherCannonsNeverShootBySelf() {
        for (String autoFire : new String[] { null, "false" }) {
            CannonControlState s = new CannonControlState();
            s.setBodyCannonCurrent(cannon(autoFire));
            // Ten seconds is far past the auto-fire delay, yet neither an unset nor a "false"
            // attribute fires.
            s.step(10f);
            assertFalse(autoFire, s.shouldAutoFireNow());
        }
    }
}
