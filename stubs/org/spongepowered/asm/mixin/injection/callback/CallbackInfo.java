// Stand-in for Mixin's CallbackInfo (host stand-in, see README).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) { this.name = name; this.cancellable = cancellable; }

    public boolean isCancelled() { return cancelled; }

    public void cancel() {
        // Mixin throws its own CancellationException here instead.
        if (!cancellable) throw new IllegalStateException("Callback " + name + " is not cancellable");
        cancelled = true;
    }
}
