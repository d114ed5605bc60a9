package com.obsabex.alphagame.modelbinding;

/**
 * The BindExtendedAttributes class holds extended bind-time data of a level.
 *
 */

public class BindExtendedAttributes {

    /**
     * Holds no fields; BindLevel starts with this reference null.
     */
    public BindExtendedAttributes () {
    }
}
