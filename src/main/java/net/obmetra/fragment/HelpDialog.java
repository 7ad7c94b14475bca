package net.obmetra.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import net.obmetra.library.R;

/**
 * Display a dialog with general message for help, with only the OK button to dismiss it
 */
public class HelpDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window feature must be requested before content is added to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // build the base view
        View view = inflater.inflate(R.layout.md_dialog_help, null);

        // arguments for the dialog
        Bundle args = getArguments();

        // resource of title and message
        int titleId = (args.getInt(PARAM_TITLE));
        // Both values are string resource ids stored by show(int, int, FragmentManager). A missing
        // key reads as 0, which setText cannot resolve.
        int messageId = (args.getInt(PARAM_MESSAGE));

        // some title for the dialog
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(titleId);

        // the message displayed by the dialog
        ((TextView) view.findViewById(R.id.md_dialog_message)).setText(messageId);

        // ok button
        view.findViewById(R.id.md_dialog_ok_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The only button, and it just closes the dialog.
                HelpDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Display the help dialog fragment
     *
     * @param title
     * @param message
     * @param fm
     */
    public void show(int title, int message, FragmentManager fm) {
        // The ids go into the arguments so that they survive recreation of the fragment.
        Bundle args = new Bundle();
        args.putInt(PARAM_TITLE, title);
        args.putInt(PARAM_MESSAGE, message);
        setArguments(args);

        show(fm, "help");
    }
}
