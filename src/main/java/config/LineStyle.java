/*
 * Declares one line style, Line, with no behaviour of its own.
 */
package config;

public enum LineStyle {
    Line
}
