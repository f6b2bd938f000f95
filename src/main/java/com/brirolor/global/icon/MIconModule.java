/*
 * Iconify font descriptor: its glyphs are the MIcons values, drawn from the bundled TTF at the
 * returned asset path.
 */
package com.brirolor.global.icon;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class MIconModule implements IconFontDescriptor {


    @Override
    public String ttfFileName() {
        return "iconfiy/iconfont.ttf";
    }

    @Override
    public Icon[] characters() {
        return MIcons.values();
    }
}
