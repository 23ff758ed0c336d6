/*
 * Kinds of target keyboard; the dispatcher singles out only PRE_INSTALL_KEYBOARD.
 */
package app.keyboard.type;

public enum KeyboardType{
    MAIN_KEYBOARD,
    INDIAN_KEYBOARD,
    PRE_INSTALL_KEYBOARD,
    THEME_KEYBOARD
}
