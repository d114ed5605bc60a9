package com.obsabex.alphagame.util;

public interface ScreenModalPresenter {

    /**
     * The boolean reports to the caller whether a dialog was dismissed.
     */
    public boolean dismissModalDialog();
}
