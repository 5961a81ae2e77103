// Stand-in for Blaze3D's VertexFormat: the named attributes of a vertex, in order; no GL.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.GpuFormat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes of a vertex by name, in order, and the value the builder was started with. */
public record VertexFormat(int start, Map<String, GpuFormat> attributes) {

    /** Starts a format. */
    public static Builder builder(int start) {
        return new Builder(start);
    }

    /** Collects a format. */
    public static final class Builder {
        private final int start;
        private final Map<String, GpuFormat> attributes = new LinkedHashMap<>();

        private Builder(int start) {
            this.start = start;
        }

        /** Adds an attribute. */
        public Builder addAttribute(String name, GpuFormat format) {
            attributes.put(name, format);
            return this;
        }

        /** The format collected. */
        public VertexFormat build() {
            return new VertexFormat(start, Collections.unmodifiableMap(new LinkedHashMap<>(attributes)));
        }
    }
}
