/*
 * A libGDX TextButton whose table gets a second row holding an image, so the picture sits under
 * the label. setImage swaps only the drawable and keeps the same Image actor in that cell.
 */
package com.obsabex.cannonbash.util;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A text button that shows an image under its text.
 */
public class TextImageButton extends TextButton {
    private Image mImage;

    public TextImageButton(String text, TextButton.TextButtonStyle style, TextureRegion image) {
        super(text, style);
        mImage = new Image(image);
        // row ends the label's row, so the image goes into a new row below it.
        row();
        add(mImage);
    }

    /**
     * Replaces the image shown under the text.
     */
    public void setImage(TextureRegion image) {
        mImage.setDrawable(new TextureRegionDrawable(image));
    }
}
