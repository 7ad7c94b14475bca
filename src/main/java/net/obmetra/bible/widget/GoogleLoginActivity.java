/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package net.obmetra.bible.widget;

import android.support.v7.app.AppCompatActivity;

public class GoogleLoginActivity extends AppCompatActivity {
}
