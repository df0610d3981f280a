package bravonix.oddworks;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Forwards client sound events to the gadgets. */
public final class ClientHooks {
    private ClientHooks() {
    }

    /** Marks a nearby sound for echo goggles. */
    public static void sound(SoundInstance sound) {
        // Delegates straight to the gadgets so callers depend only on this class.
        ClientGadgets.sound(sound);
    }
}
