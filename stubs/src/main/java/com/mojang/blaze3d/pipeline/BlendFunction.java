// Stand-in for Blaze3D's BlendFunction: how a drawn colour mixes with the one beneath; no GL.
package com.mojang.blaze3d.pipeline;

/** The factors of the drawn colour and of the colour beneath. */
public record BlendFunction(String source, String destination) {
    /** Colours already multiplied by their alpha, laid over what is beneath. */
    public static final BlendFunction TRANSLUCENT_PREMULTIPLIED_ALPHA = new BlendFunction("ONE", "ONE_MINUS_SRC_ALPHA");
}
