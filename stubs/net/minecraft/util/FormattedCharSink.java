// Stand-in for Minecraft's FormattedCharSink (host stand-in, see README).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
