package com.smartcross.app.model;

/**
 * Push payload (the "data" extra, JSON) read by the install splash: the title to show and the
 * package to install.
 */
public class PushMsgContentSmartCrossList {

    /**
     * Filled from JSON keys of the same names, so renaming a field drops its value.
     */
    public String title;

    public String pkgName;
}
