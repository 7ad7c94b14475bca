package net.obmetra.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.obmetra.library.R;

/**
 * Display a dialog asking user to confirm an action set in its parameters. You must specify a
 * {@link ConfirmDialog.ConfirmDialogListener} in order to use the callback
 */
public class ConfirmDialog extends DialogFragment implements OnClickListener {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_CHECKBOX_HINT = "PARAM_CHECKBOX_HINT";
    /**
     * The button label keys are private, so the labels can only come from show(String, String,
     * String, String, FragmentManager).
     */
    private static final String PARAM_OK = "PARAM_OK";
    private static final String PARAM_CANCEL = "PARAM_CANCEL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // arguments for the dialog
        Bundle args = getArguments();
        // Arguments are set only by show(String, ...). Showing through the plain
        // show(FragmentManager, String) leaves them null.
        String title = (args.getString(PARAM_TITLE));
        String message = (args.getString(PARAM_MESSAGE));

        // The window feature must be requested before content is added to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // build the base view
        View view = inflater.inflate(R.layout.md_dialog_confirm, null);
        TextView titleView = (TextView) view.findViewById(R.id.md_dialog_title);
        titleView.setText(title);
        TextView messageView = (TextView) view.findViewById(R.id.md_dialog_message);
        messageView.setText(message);

        // if some data are present, build the custom view associated to the dialog; without a
        // target there is none
        View customView = null;
        if (getTargetFragment() != null) {
            customView = ((ConfirmDialogListener) getTargetFragment()).getCustomView();
        }
        if (customView != null) {
            ViewGroup customGroup = (ViewGroup) view.findViewById(R.id.md_dialog_custom_block);
            customGroup.addView(customView);
        }

        Button btn;

        // ok button
        btn = (Button) view.findViewById(R.id.md_dialog_ok_button);
        btn.setText(args.getString(PARAM_OK));
        btn.setOnClickListener(this);

        // cancel button
        btn = (Button) view.findViewById(R.id.md_dialog_cancel_button);
        btn.setText(args.getString(PARAM_CANCEL));
        btn.setOnClickListener(this);

        return view;
    }

    /**
     * Build this DialogFragment with all needed parameters, and display the view.
     *
     * @param title
     * @param message
     * @param ok
     * @param cancel
     * @param fragmentManager
     */
    public void show(String title, String message, String ok, String cancel,
                     FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_MESSAGE, message);
        args.putString(PARAM_OK, ok);
        args.putString(PARAM_CANCEL, cancel);
        setArguments(args);

        show(fragmentManager, "confirm");
    }

    @Override
    public void onClick(View v) {

        // The dialog is not dismissed here; the callback receives it so it can do that. Without a
        // target, clicks have no effect.
        if (getTargetFragment() != null) {
            ((ConfirmDialogListener) getTargetFragment()).onButtonClick(this, v.getId());
        }
    }

    /**
     * If the fragment implements this listener, it can customize properly the dialog display by
     * defining some elements
     */
    public interface ConfirmDialogListener {

        /**
         * to be implemented if you want to display a custom view
         */
        View getCustomView();

        /**
         * Called when the user click OK or CANCEL. It will happen only if the fragment is the
         * target fragment
         *
         * @param dialog
         * @param buttonId
         */
        void onButtonClick(DialogFragment dialog, int buttonId);
    }
}
