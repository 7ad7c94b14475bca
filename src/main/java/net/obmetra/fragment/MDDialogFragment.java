/*
 * DialogFragment base that calls ViewInjecter.injectViewField on itself once its view is created,
 * so subclasses get that injection by extending it.
 */
package net.obmetra.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import net.obmetra.annotation.ViewInjecter;

public class MDDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // inject views into the fields of this fragment
        ViewInjecter.injectViewField(this);

    }
}
