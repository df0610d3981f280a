// Stand-in for MixinExtras' @ModifyExpressionValue annotation (host stand-in, see README).
package com.llamalad7.mixinextras.injector;

import java.lang.annotation.*;
import org.spongepowered.asm.mixin.injection.At;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ModifyExpressionValue {
    String[] method();
    At[] at();
}
