/*
 * Registers three variable-range sound events in the "oddworks" namespace. add builds each entry
 * during static setup, and register then submits the whole set.
 */
package bravonix.oddworks;

import bravonix.oddworks.platform.Registered;
import bravonix.oddworks.platform.RegistrySet;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

final class Audio {
    private static final RegistrySet<SoundEvent> EVENTS =
        RegistrySet.create(Registries.SOUND_EVENT, "oddworks");
    static final Registered<SoundEvent, SoundEvent> LIFT = add("lift");
    static final Registered<SoundEvent, SoundEvent> WINCH = add("winch");
    static final Registered<SoundEvent, SoundEvent> HATCH = add("hatch");

    private static Registered<SoundEvent, SoundEvent> add(String name) {
        // Each event's id is built by Oddworks.id from the same name as the registry key.
        return EVENTS.register(
            name,
            () -> SoundEvent.createVariableRangeEvent(Oddworks.id(name)));
    }

    static void register() {
        EVENTS.register();
    }

    private Audio() {
    }
}
