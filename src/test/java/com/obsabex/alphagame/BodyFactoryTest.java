/*
 * Tests BodyFactory's camera centring and its rebuilding of a body from its MappableBody. The
 * camera cases move one shared body and check where the camera lands on a 10 x 20 screen. The
 * camera's centre must stay at least half a screen, 5 across and 10 up, from each level edge.
 */
package com.obsabex.alphagame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.MappableBody;

public class BodyFactoryTest {
    static {
        // Box2D's native library must be loaded before the World in the field initialiser below is
        // built; a static block runs before any instance field.
        GdxNativesLoader.load();
    }

    private final Body body = new World(new Vector2(), true).createBody(new BodyDef());
    private final OrthographicCamera camera = new OrthographicCamera();

    /** Camera centre for a body at (x, y) in a level w x h seen through a 10 x 20 screen. */
    private Vector2 center(float x, float y, float w, float h) {
        body.setTransform(x, y, 0);
        // Starting from (-1, -1) shows whether the call moved the camera at all.
        camera.position.set(-1, -1, 0);
        BodyFactory.centerCameraQuadrantsOnInitial(camera, body, w, h, 10, 20);
        return new Vector2(camera.position.x, camera.position.y);
    }

    @Test
    public void cameraFollowsTheBodyButStopsHalfAScreenFromEachEdge() {
        // In a 30 x 60 level, x is held within 5 to 25 and y within 10 to 50: a body at (2, 3)
        // gives (5, 10), and one at (28, 59) gives (25, 50).
        assertEquals(new Vector2(5, 10), center(2, 3, 30, 60));
        assertEquals(new Vector2(25, 50), center(28, 59, 30, 60));
        assertEquals(new Vector2(6, 11), center(6, 11, 30, 60));
        assertEquals(new Vector2(24, 49), center(24, 49, 30, 60));
    }

    @Test
    public void aLevelNoLargerThanTheScreenKeepsTheCameraCentred() {
        // When a side of the level is no longer than the screen's, the camera sits half a screen
        // in on that axis, 5 or 10, wherever the body is.
        assertEquals(new Vector2(5, 10), center(9, 18, 10, 20));
        assertEquals(new Vector2(5, 10), center(1, 2, 8, 20));
        assertEquals(new Vector2(5, 45), center(9, 45, 10, 60)); // only taller: y follows
        assertEquals(new Vector2(20, 10), center(20, 18, 30, 20)); // only wider: x follows
    }

    @Test
    public void updatingADynamicBodyFromItsMappableRecomputesItsMass() {
        MappableBody m = new MappableBody();
        m.setKineticType(Defines.KINETIC_TYPE_DYNAMIC);
        m.setWidth(1f);
        m.setHeight(1f);
        Body box = BodyFactory.createBody(body.getWorld(), m);
        m.setWidth(2f);
        m.setDensity(3f);
        BodyFactory.updateBox2dBodyFromItsMappable(box);
        // The box is now 2 x 1 at density 3, so an area of 2 times 3 gives a mass of 6.
        assertEquals(6f, box.getMass(), 1e-4f);
    }
}
