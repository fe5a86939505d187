/*
 * Holds seventeen named colour constants, each built with new Color(int) from a 0xRRGGBB value,
 * which makes every one of them fully opaque because that constructor ignores the alpha bits.
 */
package Utils;

import java.awt.Color;

/**
 * Material Design palette, shade 600.
 */
public class MaterialColors {

    /**
     * Color objects are immutable, so one shared instance can be used by any number of components;
     * a variant such as darker() comes back as a new object.
     */
    public static final Color AMBER_600 = new Color(0xFFB300);
    public static final Color BLUE_600 = new Color(0x1E88E5);
    public static final Color BLUE_GREY_600 = new Color(0x546E7A);
    public static final Color BROWN_600 = new Color(0x6D4C41);
    public static final Color CYAN_600 = new Color(0x00ACC1);
    public static final Color DEEP_ORANGE_600 = new Color(0xF4511E);
    public static final Color GREEN_600 = new Color(0x43A047);
    public static final Color INDIGO_600 = new Color(0x3949AB);
    public static final Color LIGHT_BLUE_600 = new Color(0x039BE5);
    public static final Color LIGHT_GREEN_600 = new Color(0x7CB342);
    public static final Color LIME_600 = new Color(0xC0CA33);
    public static final Color ORANGE_600 = new Color(0xFB8C00);
    public static final Color PINK_600 = new Color(0xD81B60);
    public static final Color PURPLE_600 = new Color(0x8E24AA);
    public static final Color RED_600 = new Color(0xE53935);
    public static final Color TEAL_600 = new Color(0x00897B);
    public static final Color YELLOW_600 = new Color(0xFDD835);
}
