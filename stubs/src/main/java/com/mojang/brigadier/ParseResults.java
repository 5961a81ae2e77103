// Stand-in for Brigadier's ParseResults: how far an input got through the command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of {@link CommandDispatcher#parse}: the context built from the matched nodes, the
 * reader left where matching stopped, and the errors of the nodes that were tried there and failed.
 */
public class ParseResults<S> {

    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    private final boolean matchedAny;

    /** Creates a result; {@code matchedAny} tells whether a node below the root matched. */
    public ParseResults(CommandContext<S> context, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions, boolean matchedAny) {
        this.context = context;
        this.reader = reader;
        this.exceptions = Collections.unmodifiableMap(new LinkedHashMap<>(exceptions));
        this.matchedAny = matchedAny;
    }

    /** Returns the context of the deepest matched node. */
    public CommandContext<S> getContext() {
        return context;
    }

    /** Returns the input, with its cursor where matching stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** Returns the errors of the nodes tried where matching stopped. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    /** Returns whether at least one node below the root matched. */
    public boolean matchedAny() {
        return matchedAny;
    }
}
