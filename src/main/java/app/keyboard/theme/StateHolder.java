/*
 * Holds one computed keyboard state: an integer code, the package it refers to and that package's
 * keyboard type. The fields have no setters, and toString prints a null type as the text null.
 */
package app.keyboard.theme;

import app.keyboard.type.KeyboardType;

public class StateHolder {
    /**
     * ThemeManager.computeState sets codes from 0 to 4.
     */
    private int state;
    private String packageName;
    private KeyboardType type;

    public StateHolder(int state, String packageName, KeyboardType type) {
        this.state = state;
        this.packageName = packageName;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }

    public KeyboardType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "StateHolder{" +
                "mState=" + state +
                ", mPackageName='" + packageName + '\'' +
                ", mType=" + (type == null ? "null" : type.name()) +
                '}';
    }
}
