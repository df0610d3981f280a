// Stand-in for Minecraft's WrittenBookContent (host stand-in, see README).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.network.Filterable;

public record WrittenBookContent(Filterable<String> title, String author, int generation, List<Filterable<Component>> pages, boolean resolved) {
    /**
     * Filtered text is dropped, and title length and generation go unchecked, unlike Minecraft's
     * codec.
     */
    public static final Codec<WrittenBookContent> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("title").forGetter(b -> b.title().raw()),
        Codec.STRING.fieldOf("author").forGetter(WrittenBookContent::author),
        Codec.INT.optionalFieldOf("generation", 0).forGetter(WrittenBookContent::generation),
        ComponentSerialization.CODEC.listOf().fieldOf("pages").forGetter(b -> b.pages().stream().map(Filterable::raw).toList()),
        Codec.BOOL.optionalFieldOf("resolved", false).forGetter(WrittenBookContent::resolved)
    ).apply(i, (title, author, generation, pages, resolved) -> new WrittenBookContent(Filterable.passThrough(title), author,
        generation, pages.stream().map(Filterable::passThrough).toList(), resolved)));

    public WrittenBookContent { pages = List.copyOf(pages); }
}
