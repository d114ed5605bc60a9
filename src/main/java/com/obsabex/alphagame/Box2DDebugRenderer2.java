/*
 * Draws a Box2D world with the stock debug renderer, then outlines chosen bodies and joints over
 * it in one highlight colour. render lets the superclass draw the whole world first. It then opens
 * its own line batch on the inherited ShapeRenderer with the same projection, so the highlight
 * lands on top of the normal outlines. Polygon fixtures are traced through three scratch vectors
 * held as fields, so every drawing call shares that state.
 */
package com.obsabex.alphagame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.List;

/**
 * A Box2DDebugRenderer that also draws the given selected bodies and joints in a colour of their own.
 */
public class Box2DDebugRenderer2 extends Box2DDebugRenderer {
    private static final Color SELECTED_COLOR = new Color(1f, 0.2f, 0.2f, 1f);
    /**
     * Scratch vectors reused for every polygon, so drawing a selection allocates nothing per
     * vertex. mFirstVertex keeps the start point for closing the outline, and mLastVertex keeps
     * the previous point.
     */
    private final Vector2 mVertex = new Vector2();
    private final Vector2 mFirstVertex = new Vector2();
    private final Vector2 mLastVertex = new Vector2();

    /**
     * Either list may be null and is then skipped; the highlight batch is still begun and ended.
     */
    public void render(World world, Matrix4 projection, List<Body> selectedBodies, List<Joint> selectedJoints) {
        render(world, projection);
        // The projection is set again because the highlight is its own batch, separate from the
        // superclass pass.
        renderer.setProjectionMatrix(projection);
        renderer.begin(ShapeType.Line);
        renderer.setColor(SELECTED_COLOR);
        if (selectedBodies != null) {
            for (Body body : selectedBodies) {
                // Every fixture of a selected body is outlined in world coordinates, using the
                // body's current transform.
                for (Fixture fixture : body.getFixtureList()) {
                    drawSelectedShape(body, fixture.getShape());
                }
            }
        }
        if (selectedJoints != null) {
            for (Joint joint : selectedJoints) {
                // Each joint gets three segments: one from anchor to anchor, then one from each
                // body's origin to its own anchor, which ties the joint visibly to both bodies.
                Vector2 a = joint.getAnchorA();
                Vector2 b = joint.getAnchorB();
                renderer.line(a.x, a.y, b.x, b.y);
                renderer.line(joint.getBodyA().getPosition().x, joint.getBodyA().getPosition().y, a.x, a.y);
                renderer.line(joint.getBodyB().getPosition().x, joint.getBodyB().getPosition().y, b.x, b.y);
            }
        }
        renderer.end();
    }

    private void drawSelectedShape(Body body, Shape shape) {
        // Only circles and polygons are outlined; fixtures of any other shape type are passed
        // over.
        if (shape instanceof CircleShape) {
            CircleShape circle = (CircleShape)shape;
            // The circle's centre is stored relative to the body, so it is moved into world space
            // first; the outline uses 20 segments.
            Vector2 center = body.getWorldPoint(circle.getPosition());
            renderer.circle(center.x, center.y, circle.getRadius(), 20);
        } else if (shape instanceof PolygonShape) {
            PolygonShape polygon = (PolygonShape)shape;
            for (int i = 0; i < polygon.getVertexCount(); i++) {
                polygon.getVertex(i, mVertex);
                // Each local vertex is turned into a world point before it is used.
                mVertex.set(body.getWorldPoint(mVertex));
                // The first vertex only starts the path, and every later one draws an edge from
                // the previous one. For a box of 4 vertices the loop draws 3 edges, and the line
                // after it draws the fourth, from vertex 3 back to vertex 0.
                if (i == 0) {
                    mFirstVertex.set(mVertex);
                } else {
                    renderer.line(mLastVertex.x, mLastVertex.y, mVertex.x, mVertex.y);
                }
                mLastVertex.set(mVertex);
            }
            renderer.line(mLastVertex.x, mLastVertex.y, mFirstVertex.x, mFirstVertex.y);
        }
    }
}
