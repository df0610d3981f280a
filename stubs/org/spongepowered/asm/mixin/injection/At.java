// Stand-in for Mixin's @At annotation (host stand-in, see README).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target({})
public @interface At {
    String value();
    String target() default "";
}
