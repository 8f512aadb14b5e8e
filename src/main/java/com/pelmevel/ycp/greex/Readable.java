package com.pelmevel.ycp.greex;

/**
 * Implemented by nodes that can render themselves as readable text, indented by depth.
 */
public interface Readable{
/**
 * Returns the readable text for a tree or node.
 * 
 * @param ctx The Greex Context to use
 * @param depth The depth at which this exp appears in a tree
 * @param isPrintId Whether the text is marked up with tags and ids
 * @return The readable text
 */
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId);

}
