/*
 * Decides whether a one-time guide dialog should appear for a screen class and shows the newest
 * guide available, recording the seen version per class in preferences. Guides are located by
 * class name: the screen's canonical name plus "Guide" and a version number, preferring the name
 * with "_" appended.
 */
package net.obmetra.bible;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import net.obmetra.common.MDPreferences;

public class GuideUtils {

  /**
   * Stored for a class once its guide check has run; raising it makes the check run again for
   * every class.
   */
  private static final int CURRENT_VERSION = 8;

  private static DialogFragment createGuideDialog(Class<?> c, MDPreferences preferences) {
    DialogFragment dialog;
    int firstUnseenVersion = getGuideVersionHasSeen(c, preferences) + 1;
    // Tries the newest version first, e.g. seen version 3 tries Guide8 down to Guide4 and returns
    // the first class found.
    for (int i = CURRENT_VERSION; i >= firstUnseenVersion; i--) {
      String guideClassName = c.getCanonicalName() + "Guide" + i;
      dialog = getGuideInstance(guideClassName);
      if (dialog != null) return dialog;
    }
    return null;
  }

  private static DialogFragment getGuideInstance(String guideClassName) {
    try {
      // Any failure, whether the class is missing, cannot be instantiated or is not a
      // DialogFragment, falls back to the plain name, then to null.
      return (DialogFragment) Class.forName(guideClassName + "_").newInstance();
    } catch (Exception e) {
      try {
        return (DialogFragment) Class.forName(guideClassName).newInstance();
      } catch (Exception ex) {
        return null;
      }
    }
  }

  private static int getGuideVersionHasSeen(Class<?> c, MDPreferences preferences) {
    // Defaults to 1 when nothing is stored, so the first search starts at Guide2 and a Guide1
    // class is never tried.
    return preferences.getInt(getGuideVersionKey(c), 1);
  }

  private static String getGuideVersionKey(Class<?> c) {
    return "guide_version_" + c.getCanonicalName();
  }

  private static boolean needsDisplayGuide(Class<?> c, MDPreferences preferences) {
    return getGuideVersionHasSeen(c, preferences) < CURRENT_VERSION;
  }

  public static void startGuide(FragmentManager fragmentManager, Class<?> parentFragment, MDPreferences preferences) {
    // Uses the parent of a class ending in "_" so the preference key and guide names come from
    // that parent class.
    if (parentFragment.getSimpleName().endsWith("_")) {
      parentFragment = parentFragment.getSuperclass();
    }
    if (needsDisplayGuide(parentFragment, preferences)) {
      DialogFragment dialog = createGuideDialog(parentFragment, preferences);
      if (dialog != null) {
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
      }
      // Recorded even when no dialog was found, so the search is not repeated until
      // CURRENT_VERSION rises.
      trackVersion(parentFragment, preferences);
    }
  }

  private static void trackVersion(Class<?> fragment, MDPreferences preferences) {
    preferences.put(getGuideVersionKey(fragment), CURRENT_VERSION);
  }
}
