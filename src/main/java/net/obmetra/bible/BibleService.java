/*
 * Empty class with no members or behavior.
 */
package net.obmetra.bible;

public class BibleService {
}
