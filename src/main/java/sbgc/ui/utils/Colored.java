/*
 * Coloring rules that StatusBit applies to each bit it formats.
 */
package sbgc.ui.utils;

/** how a bit should be colored */
public enum Colored {
    SET_IS_GOOD,
    SET_IS_BAD,
    NOT_SET_IS_BAD,
    SET_IS_BAD_HIDE,
    SET_IS_GOOD_HIDE,
}
