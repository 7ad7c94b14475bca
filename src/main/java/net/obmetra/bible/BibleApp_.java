/*
 * Generated application subclass. During onCreate it stores itself in a static field before the
 * base setup runs, so getInstance works from then on; setForTesting can replace the stored value.
 */
package net.obmetra.bible;

public final class BibleApp_
    extends net.obmetra.bible.BibleApp
{

    private static BibleApp INSTANCE_;

    public static BibleApp getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(BibleApp instance) {
        INSTANCE_ = instance;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

}
