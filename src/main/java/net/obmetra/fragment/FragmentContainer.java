package net.obmetra.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.library.R;

/**
 * Hosts child screens in R.id.fragment_content and forwards menu creation, item selection and the
 * home button to the one shown.
 */
public class FragmentContainer extends Fragment {

    public static final String PARAM_CONTENT_FRAGMENT = "param_content_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so that this fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // called and can forward to the child.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.md_fragment_container, null);
    }

    /**
     * Pop the stack backward until the fragment of the given class and put the new in replacement.
     *
     * @param newFragment
     * @param params
     * @param backToFragment
     */
    public void replaceContent(Class<? extends Fragment> newFragment, Bundle params,
                               Class<? extends Fragment> backToFragment) {

        // pop the stack until the target fragment
        getFragmentManager().popBackStackImmediate(backToFragment.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The pop is inclusive, so the backToFragment entry itself is removed. Entry names are the
        // simple class name of the fragment that was replaced when the entry was added.
        replaceContent(newFragment, params);
    }

    /**
     * Replace the current fragment displayed inside this fragment container. By default the current
     * fragment is added to the fragment stacked. It could be then reached again by using BACK key.
     *
     * @param fragmentClass
     * @param params
     */
    public void replaceContent(Class<? extends Fragment> fragmentClass, Bundle params) {

        // By default the replaced fragment stays reachable with BACK or the home button.
        replaceContent(fragmentClass, params, true);
    }

    public void replaceContent(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToStack) {

        FragmentTransaction tx = getFragmentManager().beginTransaction();
        // When stacking, a content fragment must already be shown, because the entry is named
        // after its simple class name. That name is what the backToFragment overload pops to.
        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // get the current fragment
        Fragment curFrag = getFragmentManager().findFragmentById(R.id.fragment_content);

        // add the current fragment to the fragment stack
        if (addToStack)
            tx.addToBackStack(curFrag.getClass().getSimpleName());

        Fragment newFragment;
        try {
            newFragment = fragmentClass.newInstance();
            newFragment.setArguments(params);
            tx.replace(R.id.fragment_content, newFragment, fragmentClass.getSimpleName());
            tx.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    // we need to override this method because fragment inside fragment need to get the menu items
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is then cleared, so on each rebuild only the current child's items remain.
        super.onCreateOptionsMenu(menu, inflater);

        // clear the menu first
        menu.clear();

        // get the current fragment
        Fragment f = getFragmentManager().findFragmentById(R.id.fragment_content);

        if (f != null) {
            if (!(f instanceof Fragment)) {
                if (f instanceof ListFragment) {
                    f.onCreateOptionsMenu(menu, inflater);
                }
            } else {
                f.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    // we need to override this method because fragment inside fragment need to catch
    // the menu items. We also allow the basic set of navigation back with the icon in
    // the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // get the current fragment
        Fragment f = getFragmentManager().findFragmentById(R.id.fragment_content);
        boolean isConsumed = false;
        if (f != null) {
            if (!(f instanceof Fragment)) {

                if (f instanceof ListFragment) {
                    isConsumed = f.onOptionsItemSelected(item);
                }
            } else {

                isConsumed = f.onOptionsItemSelected(item);
            }
        }

        // event not treated in the fragment, then try to use it to return manually
        // to previous fragment in the stack
        if (!isConsumed && item.getItemId() == android.R.id.home) {
            // Home pops one entry only when the child did not consume it and the stack is
            // non-empty; otherwise false lets the activity handle it.
            FragmentManager fragMgr = getFragmentManager();
            if (fragMgr.getBackStackEntryCount() > 0) {
                fragMgr.popBackStack();
                isConsumed = true;
            }
        }
        return isConsumed;
    }

    // insert into the fragment container the fragment given in the arguments, if none is shown yet
    @Override
    public void onResume() {
        super.onResume();

        // The first child is added only while the container is empty, so later resumes or a
        // restored state do not add a second one.
        if (getArguments() != null) {
            // display the first fragment from the parameters
            if (getFragmentManager().findFragmentById(R.id.fragment_content) == null) {

                // The arguments must hold a Fragment class under PARAM_CONTENT_FRAGMENT; a missing
                // or unusable class ends in a RuntimeException.
                @SuppressWarnings("unchecked")
                Class<? extends Fragment> claz = (Class<? extends Fragment>) getArguments().getSerializable(
                        PARAM_CONTENT_FRAGMENT);

                FragmentTransaction tx = getFragmentManager().beginTransaction();

                Fragment f;
                try {
                    f = claz.newInstance();
                    // The child can reach this container through getTargetFragment.
                    f.setTargetFragment(this, 0);
                    // No back stack entry is added, so the first child is the bottom and the home
                    // button stops there.
                    tx.add(R.id.fragment_content, f);
                    tx.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
