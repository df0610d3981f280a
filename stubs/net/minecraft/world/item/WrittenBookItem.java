// Stand-in for Minecraft's WrittenBookItem (host stand-in, see README).
package net.minecraft.world.item;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) { super(properties); }
}
