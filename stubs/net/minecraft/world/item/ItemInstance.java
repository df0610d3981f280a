// Stand-in for Minecraft's ItemInstance (host stand-in, see README).
package net.minecraft.world.item;

public interface ItemInstance {
    Item getItem();
    int getCount();
}
