package net.obmetra.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * This class automatically creates and displays the fragment taken over as parameters (through the
 * Intent). </br></br>
 * <p/>
 * The fragment goes into the container identified by the content id, which is
 * {@code android.R.id.content} by default and can be changed with {@link #setContentId(int)}
 * or the PARAM_CONTENT_ID extra.</br></br>
 * <p/>
 * This Activity also gives access to a number of methods simplifying management of fragments
 * inside the activity.<br>
 * In addition it also allows to manage intelligently operation of BACK button, the main behaviour
 * dealing with the way that the application pops fragments in the stack.
 * </p>
 */
public class BaseFragmentActivity extends Activity {

    public static final String PARAM_FRAGMENT_ARGUMENTS = "PARAM_FRAGMENT_ARGUMENTS";
    public static final String PARAM_INIT_FRAGMENT = "PARAM_INIT_FRAGMENT";
    public static final String PARAM_CONTENT_ID = "PARAM_CONTENT_ID";
    public static final String PARAM_LAYOUT_ID = "PARAM_LAYOUT_ID";
    public static final String PARAM_PROPAGATE_EXTRAS = "PARAM_PROPAGATE_EXTRAS";
    private static final String STATE_CURRENT_FRAG = "STATE_CURRENT_FRAG";

    private int contentId = android.R.id.content;

    private String tagOfCurrentFrag;

    private boolean enableBackNavigation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the shown fragment is restored under the tag saved with the state.
        if (savedInstanceState != null) {
            tagOfCurrentFrag = savedInstanceState.getString(STATE_CURRENT_FRAG);
        }

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // The content id must be set before setInitFragment, which adds the fragment into
            // contentId.
            if (args.containsKey(PARAM_CONTENT_ID)) {
                contentId = args.getInt(PARAM_CONTENT_ID);
            }

            // The layout is set first so that the container named by contentId exists when the
            // fragment is attached, or when the framework restores it on recreation.
            if (args.containsKey(PARAM_LAYOUT_ID)) {
                setContentView(args.getInt(PARAM_LAYOUT_ID));
            }

            // The init fragment is added only on first creation; on recreation the framework
            // restores the fragments, and adding them again would duplicate them.
            if (savedInstanceState == null && args.containsKey(PARAM_INIT_FRAGMENT)) {
                @SuppressWarnings("unchecked")
                Class<? extends Fragment> frag = (Class<? extends Fragment>) args
                        .getSerializable(PARAM_INIT_FRAGMENT);

                Bundle arguments = null;
                // With PARAM_PROPAGATE_EXTRAS the fragment receives the whole extras bundle,
                // control keys included; otherwise it gets no arguments.
                if (args.getBoolean(PARAM_PROPAGATE_EXTRAS))
                    arguments = getIntent().getExtras();

                setInitFragment(frag, arguments);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_FRAG, tagOfCurrentFrag);
    }

    /**
     * Build a new fragment of the given type with the given arguments. You can use it in the case
     * you want to display a DialogFragment for example.
     *
     * @param fragmentClass : class of the fragment you want to display
     * @param params        : parameters of the fragment display as dialog
     */
    public void showDialog(Class<? extends DialogFragment> fragmentClass, Bundle params) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already under the tag "dialog" is removed in the same transaction, so at most
        // one is shown. The back stack entry lets BACK undo the swap.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment;
        try {
            // newInstance needs a public no-argument constructor; any failure is rethrown
            // unchecked.
            newFragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (params != null) {
            newFragment.setArguments(params);
        }
        newFragment.show(ft, "dialog");
    }

    /**
     * Build the initial fragment displayed inside this activity. This method should be call only
     * one for a unique activity.
     *
     * @param fragmentClass Class of the fragment you want to initialize on activity creation.
     * @param args          Arguments to pass to the fragment when initializing it.
     */
    protected void setInitFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        Fragment frag;
        try {
            frag = fragmentClass.newInstance();
            // Fragments are tagged by simple class name, and tagOfCurrentFrag is how
            // getCurrentFragment and onBackPressed find the shown one. Two classes with the same
            // simple name share a tag.
            tagOfCurrentFrag = fragmentClass.getSimpleName();

            if (args != null) {
                frag.setArguments(args);
            }
            // The first fragment is added without a back stack entry, so it is the bottom of the
            // stack and BACK from it leaves the activity.
            tx.add(contentId, frag, fragmentClass.getSimpleName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        tx.commit();
    }

    /**
     * Activate the given fragment inside the content container of this activity. The current
     * fragment will be put inside the fragment stack. It is then possible to switch back to this
     * fragment when using <code>BACK</code> key through {@link #onBackPressed()}.
     *
     * @param fragmentClass
     * @param params
     */
    public void pushToNext(Class<? extends Fragment> fragmentClass, Bundle params) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment frag;

        try {
            // The entry is named after the outgoing fragment, and popStack restores that name as
            // current when the entry is popped.
            tx.addToBackStack(tagOfCurrentFrag);
            frag = fragmentClass.newInstance();
            // params may be null, leaving the fragment without arguments.
            frag.setArguments(params);
            tx.replace(contentId, frag, fragmentClass.getSimpleName());

            tagOfCurrentFrag = fragmentClass.getSimpleName();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        tx.commit();
    }

    /**
     * Replace the current fragment with the given one, but without putting it to the stack. The
     * back stack is emptied, so previous fragments can then not be reached with BACK button.
     *
     * @param fragmentClass Class of the fragment you want to set in the container of this activity.
     * @param params        Arguments to pass to the new fragment before setting it.
     */
    public void replace(Class<? extends Fragment> fragmentClass, Bundle params) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        Fragment frag;
        try {
            frag = fragmentClass.newInstance();
            tagOfCurrentFrag = fragmentClass.getSimpleName();

            frag.setArguments(params);
            tx.replace(contentId, frag, tagOfCurrentFrag);
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        tx.commit();
    }

    // pop the previous fragment from the stack and put it as the current fragment
    // if the stack is empty call the default behaviour
    @Override
    public void onBackPressed() {

        // first, allow current fragment to do something with the BACK button,
        // if it implements the interface; returning true consumes BACK
        Fragment currentFrag = getFragmentManager().findFragmentByTag(tagOfCurrentFrag);
        if (currentFrag instanceof BackPressedListener
                && ((BackPressedListener) currentFrag).onBackPressed()) {
            return;
        }

        // if the event has not been caught by the hook, navigate back only if back navigation
        // is enabled
        if (!onBackPressedHook() && enableBackNavigation) {

            FragmentManager fm = getFragmentManager();

            // With an empty stack, BACK goes to the parent activity when this one is embedded,
            // else to the default behaviour.
            if (fm.getBackStackEntryCount() <= 0) {
                if (getParent() == null) {
                    super.onBackPressed();
                } else {
                    getParent().onBackPressed();
                }
            } else {
                popStack(fm, null);
            }
        }
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    // you can go back to a given fragment, removing other on the way
    public void backTo(Class<? extends Fragment> fragmentClass) {

        String targetEntry = fragmentClass.getSimpleName();

        FragmentManager fragMgr = getFragmentManager();

        // pop the stack entries above the target fragment's
        for (int i = fragMgr.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (targetEntry.equals(fragMgr.getBackStackEntryAt(i).getName())) {
                break;
            }
            fragMgr.popBackStack();
        }

        // Popping the target's entry brings that fragment back, so its name becomes the current
        // tag.
        popStack(fragMgr, fragmentClass.getSimpleName());
    }

    private void popStack(FragmentManager manager, String tag) {
        // With a null tag the stack must be non-empty, because index is -1 otherwise. The entry
        // name is the fragment that was current before the push.
        int index = manager.getBackStackEntryCount() - 1;
        String tagName = (tag == null) ? manager.getBackStackEntryAt(index).getName() : tag;

        // popBackStack is asynchronous, but the current tag is updated right away.
        manager.popBackStack();

        tagOfCurrentFrag = tagName;
    }

    // return the current fragment
    public Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentByTag(tagOfCurrentFrag);
    }

    /**
     * Enable or disable navigation through the BACK button. When disabled, the stack is not
     * popped even if it is filled.
     */
    public void enableBackNavigation(boolean enable) {
        enableBackNavigation = enable;
    }

    /**
     * This method can be implemented by extended class if we want to be sure of the actions
     * realized when pressing BACK
     */
    protected boolean onBackPressedHook() {
        // Return true to consume BACK and skip the stack navigation.
        return false;
    }

    /**
     * This interface can be used by fragments to implement some behaviour when BACK button is
     * pressed.
     */
    public interface BackPressedListener {

        public boolean onBackPressed();
    }
}
