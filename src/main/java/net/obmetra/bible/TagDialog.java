/*
 * Dialog fragment declaring an image button and a text input, marked with the ViewInject view ids
 * "add_button" and "tag_input".
 */
package net.obmetra.bible;

import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;

import net.obmetra.annotation.ViewInject;

public class TagDialog extends DialogFragment {
  @ViewInject(viewId = "add_button") private ImageView mAddButton;
  @ViewInject(viewId = "tag_input") private EditText mNewTagInput;

}
