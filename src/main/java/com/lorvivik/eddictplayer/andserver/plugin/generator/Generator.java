/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.lorvivik.eddictplayer.andserver.plugin.generator;

public final class Generator {
}
