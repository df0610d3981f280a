// Stand-in for Fabric Loader's ModContainer (host stand-in, see README).
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModContainer(ModMetadata getMetadata) {
}
