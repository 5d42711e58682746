/*
 * Formats a set of library versions once, at construction, as space-separated text. describe then
 * appends the versions currently held in a TaggedHolder's set whenever that set is not empty.
 */
package app.libraries;

import java.util.Iterator;
import java.util.Set;

public final class LibraryVersions {
    public final String versionsText;
    public final TaggedHolder holder;

    public LibraryVersions(Set<LibraryVersion> baseVersions, TaggedHolder holder) {
        versionsText = formatVersions(baseVersions);
        this.holder = holder;
    }


    /**
     * Writes each entry as name/version, with one space between entries and none at the end, in
     * the set's iteration order. An empty set gives an empty string, and entries (a, 1) and (b, 2)
     * give "a/1 b/2".
     */
    public static String formatVersions(Set<LibraryVersion> libraryVersions) {
        StringBuilder versionsTextBuilder = new StringBuilder();
        for (Iterator<LibraryVersion> iterator = libraryVersions.iterator();
             iterator.hasNext(); ) {
            LibraryVersion libraryVersion = iterator.next();
            versionsTextBuilder.append(libraryVersion.libraryName)
                    .append('/')
                    .append(libraryVersion.version);
            if (iterator.hasNext()) {
                versionsTextBuilder.append(' ');
            }
        }
        return versionsTextBuilder.toString();
    }

    public final String describe() {
        Set<LibraryVersion> extra = holder.getSnapshot(); // Synchronized

        // Returning the base text alone avoids a trailing space when there is nothing to append.
        if (extra.isEmpty()) {
            return versionsText;
        }
        return versionsText + " " + formatVersions(holder.getSnapshot());
    }
}
