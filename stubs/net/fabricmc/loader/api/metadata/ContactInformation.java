// Stand-in for Fabric Loader's ContactInformation (host stand-in, see README).
package net.fabricmc.loader.api.metadata;

import java.util.Map;
import java.util.Optional;

public record ContactInformation(Map<String, String> asMap) {
    public Optional<String> get(String key) { return Optional.ofNullable(asMap.get(key)); }
}
