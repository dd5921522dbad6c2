/*
 * Marker interface with no members.
 */
package app.ideas;

public interface LayoutTag {
}
