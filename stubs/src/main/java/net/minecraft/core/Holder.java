// Stand-in for Minecraft's Holder: a registry entry, which knows the tags its value is in.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;

import net.minecraft.tags.TagKey;

/** A registry entry of a value of {@code T}. */
public interface Holder<T> {
    /** Whether the value is in the tag. */
    boolean is(TagKey<T> tag);

    /** The entry a registry keeps for each of its values. */
    final class Reference<T> implements Holder<T> {
        private Set<TagKey<T>> tags = Set.of();

        /** Sets the tags the value is in, as loading the tags does. */
        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }
    }
}
