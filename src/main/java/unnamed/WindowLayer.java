/*
 * Seven window layers, declared from UI_TOP down to BG_LOW.
 */
package unnamed;

public enum WindowLayer {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW;
}
