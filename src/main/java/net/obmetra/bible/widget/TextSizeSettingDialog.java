/*
 * Declares an empty class with no state and no behavior.
 */
package net.obmetra.bible.widget;

public class TextSizeSettingDialog {
}
