/*
 * Declares an empty package-private class with no members.
 */
package app.keyboard.theme;

class Placeholder {
}
