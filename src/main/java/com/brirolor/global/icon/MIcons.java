package com.brirolor.global.icon;

import com.joanzapata.iconify.Icon;

/**
 * Glyphs of the app's icon font (MIconModule). The code names no icon key ("{icon-...}") anywhere,
 * so the font declares none yet; each glyph is added as KEY('\ue000').
 */
public enum MIcons implements Icon {
    ;

    private final char character;

    MIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
