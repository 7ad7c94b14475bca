/*
 * Shows a two-step full-screen guide over the reader: a transparent, frameless dialog whose
 * SpotlightView first spots the left edge at mid height, then the screen centre, while the next
 * button swaps the message and on the second press dismisses. Its view fields are bound by the
 * ReaderActivityGuide2_ subclass before afterViews runs.
 */
package net.obmetra.bible.reader;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import net.obmetra.bible.R;
import net.obmetra.bible.widget.SpotlightView;
import net.obmetra.graphic.ViewConfiguration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ReaderActivityGuide2 extends DialogFragment {
    /**
     * 0 while the first message shows, 1 after the first click; onNextClick reads and advances it.
     */
    int scene = 0;

    @ViewById(R.id.spotlight)
    protected SpotlightView spotlightView;

    @ViewById(R.id.btn_next)
    protected Button nextBtn;

    @AfterViews
    protected void afterViews() {
        spotlightView.spotAt(0, ViewConfiguration.getAvailableScreenHeight(getActivity()) / 2, Gravity.BOTTOM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window.requestFeature must come before the dialog's content is set, hence here; clearing
        // the dim and setting a transparent background leave the reader visible under the guide.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        return inflater.inflate(R.layout.reader_activity_guide, container, false);
    }

    @Click(R.id.btn_next)
    protected void onNextClick() {
        switch (scene) {
            case 0:
                scene = 1;
                getView().findViewById(R.id.msg1).setVisibility(View.GONE);
                getView().findViewById(R.id.msg2).setVisibility(View.VISIBLE);
                // On a 1080-pixel-wide screen with 1920 pixels of available height, the spot moves
                // to (540, 960).
                int offsetX = getResources().getDisplayMetrics().widthPixels / 2;
                int offsetY = ViewConfiguration.getAvailableScreenHeight(getActivity()) / 2;
                spotlightView.spotAt(offsetX, offsetY, Gravity.BOTTOM);

                nextBtn.setText("知道了");
                break;
            case 1:
                dismiss();
                break;
        }
    }

    /**
     * The dialog is shown by now, so its window can be sized to full width and available height;
     * this is redone on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getDialog().getWindow().setLayout(dm.widthPixels, ViewConfiguration.getAvailableScreenHeight(getActivity()));
    }
}
