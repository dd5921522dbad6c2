/*
 * Holds one shared RangeMathKt instance, created with a null argument.
 */
package app.ideas;

public abstract class ForceConstants {
    public static final RangeMathKt FORCE = new RangeMathKt(null);
}
