package de.zalronix.essentials.annotation;

/**
 * Marks a class that is loaded by the client and must keep its name and members.
 */
public @interface Keep {
}
