package com.kikatech.theme.core.config.model;

/**
 * One keyboard of the download ranking.
 */
public class KeyboardInfo {
    /**
     * Package name of the keyboard app this ranking entry stands for.
     */
    public String appPkgName;
    public int priority;
}
