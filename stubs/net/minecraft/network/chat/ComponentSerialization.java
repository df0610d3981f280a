// Stand-in for Minecraft's ComponentSerialization (host stand-in, see README).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            MutableComponent c = (MutableComponent) value;
            Map<String, T> out = new LinkedHashMap<>();
            if (c.getText() != null) out.put("text", ops.createString(c.getText()));
            if (c.getKey() != null) {
                out.put("translate", ops.createString(c.getKey()));
                if (c.getArgs().length > 0) out.put("with", ops.createList(java.util.Arrays.stream(c.getArgs())
                        .map(a -> encodeStart(ops, a instanceof Component x ? x : Component.literal(String.valueOf(a))).getOrThrow())));
            }
            Style s = c.getStyle();
            if (s.color() != null) out.put("color", ops.createInt(s.color().value()));
            if (s.bold() != null) out.put("bold", ops.createBoolean(s.bold()));
            if (s.italic() != null) out.put("italic", ops.createBoolean(s.italic()));
            if (s.underlined() != null) out.put("underlined", ops.createBoolean(s.underlined()));
            if (!c.getSiblings().isEmpty()) out.put("extra", ops.createList(c.getSiblings().stream().map(x -> encodeStart(ops, x).getOrThrow())));
            return DataResult.success(ops.createMap(out));
        }

        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            var str = ops.getStringValue(input);
            if (str.isSuccess()) return DataResult.success(Component.literal(str.getOrThrow()));
            return ops.getMapValues(input).flatMap(m -> {
                String text = m.containsKey("text") ? ops.getStringValue(m.get("text")).orElse("") : null;
                String key = m.containsKey("translate") ? ops.getStringValue(m.get("translate")).orElse("") : null;
                List<Component> args = m.containsKey("with") ? listOf().parse(ops, m.get("with")).orElse(List.of()) : List.of();
                MutableComponent c = new MutableComponent(key == null && text == null ? "" : text, key, args.toArray());
                Style s = Style.EMPTY;
                if (m.containsKey("color")) s = s.withColor(ops.getNumberValue(m.get("color")).getOrThrow().intValue());
                if (m.containsKey("bold")) s = s.withBold(ops.getBooleanValue(m.get("bold")).getOrThrow());
                if (m.containsKey("italic")) s = s.withItalic(ops.getBooleanValue(m.get("italic")).getOrThrow());
                if (m.containsKey("underlined")) s = s.withUnderlined(ops.getBooleanValue(m.get("underlined")).getOrThrow());
                c.setStyle(s);
                if (m.containsKey("extra")) listOf().parse(ops, m.get("extra")).orElse(List.of()).forEach(c::append);
                return DataResult.success(c);
            });
        }
    };
}
