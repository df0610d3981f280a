// Stand-in for Fabric Loader's ModMetadata (host stand-in, see README).
package net.fabricmc.loader.api.metadata;

import java.util.List;

public record ModMetadata(String getId, String getName, List<Person> getAuthors, ContactInformation getContact) {
}
