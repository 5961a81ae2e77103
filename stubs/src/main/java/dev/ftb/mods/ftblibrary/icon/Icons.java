// Stand-in for FTB Library's Icons: the library's stock icons, each a coloured square in place of its image.
package dev.ftb.mods.ftblibrary.icon;

/**
 * Stock icons. The stand-in has no images: each draws as a square of its own colour.
 */
public final class Icons {
    /** Accept: green. */
    public static final Icon ACCEPT = Color4I.rgb(0x3BA53B);
    /** Cancel: red. */
    public static final Icon CANCEL = Color4I.rgb(0xC33B3B);

    private Icons() {
    }
}
