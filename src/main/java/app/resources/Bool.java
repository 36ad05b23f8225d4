/*
 * Holds two public integer constants; the first is assigned in a static initializer.
 */
package app.resources;

public final class Bool {
    static {
        abc_action_bar_embed_tabs = 2131034112;
    }
    public static final int abc_action_bar_embed_tabs;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
}
