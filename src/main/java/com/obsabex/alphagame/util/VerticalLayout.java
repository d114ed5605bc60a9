/*
 * Centres screen widgets on the libGDX screen. layout works in two passes. The first pass fixes
 * each actor's width and height and adds up the column's height, gaps included. The second walks
 * down from the column's top edge to assign positions, because libGDX y grows upward. The window
 * builder packs a modal window of buttons to its content and only then centres it, since centring
 * needs the packed size.
 */
package com.obsabex.alphagame.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * Static helpers that place a screen's widgets as one column centred on the screen.
 */
public class VerticalLayout {

    /**
     * Stacks the actors top to bottom, in argument order, as one column centred on the screen.
     * Every actor gets the width between the margins, so wrapping labels wrap there, and its
     * preferred height at that width.
     * @param margin the space kept free at the left and right of the screen
     * @param spacing the space between two actors
     */
    public static void layout(DeviceDependent device, Skin skin, float margin, float spacing, Actor... actors) {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        float totalHeight = 0;
        for (Actor actor : actors) {
            // Every actor must implement Layout, as scene2d widgets do; any other actor fails this
            // cast with a ClassCastException.
            Layout layout = (Layout)actor;
            // Setting the width invalidates the actor, so a wrapping label's height follows it.
            actor.setWidth(screenWidth - 2 * margin);
            actor.setHeight(layout.getPrefHeight());
            totalHeight += actor.getHeight();
        }
        // n actors have n - 1 gaps. With no actors, nothing is placed.
        totalHeight += spacing * (actors.length - 1);

        // The column's top edge, so that the column is centred vertically.
        float y = (screenHeight + totalHeight) / 2;
        for (Actor actor : actors) {
            // setY takes the bottom edge, so the height is subtracted before the actor is placed.
            y -= actor.getHeight();
            actor.setX((screenWidth - actor.getWidth()) / 2);
            actor.setY(y);
            y -= spacing;
        }
    }

    /**
     * Returns the x at which the label's text is centred on the screen.
     */
    public static float getHorizontalCenterPositionForLabel(Label label) {
        // A label wider than the screen gets a negative x.
        return (Gdx.graphics.getWidth() - label.getPrefWidth()) / 2;
    }

    /**
     * Builds a window holding one text button per text, each with the given listener, sized to its
     * content and centred on the screen.
     * @param title the window's title, or null for none
     */
    public static Window buildWindowOptionsLayout(DeviceDependent device, Skin skin, ChangeListener listener,
            String title, String... buttonTexts) {
        Window window = new Window(title == null ? "" : title, skin);
        window.setModal(true);
        window.setMovable(false);
        for (String text : buttonTexts) {
            TextButton button = new TextButton(text, skin);
            // All buttons share this one listener, so the listener must tell them apart itself,
            // for instance by the actor that changed.
            button.addListener(listener);
            // fillX stretches every button to the width of the widest cell, and pad adds 10 on
            // each side.
            window.add(button).fillX().pad(10);
            window.row();
        }
        // pack sizes the window to its content; the centring below needs that size, so it must
        // come after pack.
        window.pack();
        window.setX((Gdx.graphics.getWidth() - window.getWidth()) / 2);
        window.setY((Gdx.graphics.getHeight() - window.getHeight()) / 2);
        return window;
    }
}
