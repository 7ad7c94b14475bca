/*
 * Opens the app. A first run waits for the database helper to be opened in the background, then
 * asks for a Google account unless one is already saved; a saved account or a successful pick
 * calls onInitializeComplete to record completion and start the reader. Later runs skip the layout
 * and go straight to the reader. settings is filled by SplashActivity_ before this onCreate body
 * runs.
 */
package net.obmetra.bible.widget;

import android.accounts.AccountManager;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.bible.AppSettings;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.BibleDbHelper;
import net.obmetra.bible.reader.ReaderActivity_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SplashActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Object> {
	@ViewById(R.id.progress)
	protected View progress;
	@ViewById(R.id.hint_text)
	protected TextView textView;

	@ViewById(R.id.account_button)
	protected View accountButton;

	@Bean
	protected AppSettings settings;

	private void onInitializeComplete() {
		settings.setInitializeComplete();
		// finish removes the splash so Back from the reader does not return to it.
		ReaderActivity_.intent(this).start();
		finish();
	}

	@Click(R.id.account_button)
	protected void onAccountButtonClick() {
		String[] accountTypes = {"com.google"};
		// Restricts the picker to Google accounts; the false argument does not force the chooser
		// prompt to appear.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
				false, null, null, null, null);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK reaching this activity is read as an
		// account pick. An empty name only shows a toast and leaves the button up for another try.
		if (resultCode == RESULT_OK) {
			String emailAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if (TextUtils.isEmpty(emailAccount)) {
				Toast.makeText(this, "帳號錯誤", Toast.LENGTH_SHORT).show();
			} else {
				settings.setEmailAccount(emailAccount);
				onInitializeComplete();
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		// On this path no layout is set, so the view fields stay null and are not touched.
		if (settings.isInitializeComplete()) {
			onInitializeComplete();
		} else {
			setContentView(R.layout.splash_activity);
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<Object>(SplashActivity.this) {
			@Override
			public Object loadInBackground() {
				// The returned helper is not kept; the loader only marks that getHelper has run
				// off the main thread, and gives it back at once.
				OpenHelperManager.getHelper(SplashActivity.this, BibleDbHelper.class);
				OpenHelperManager.releaseHelper();
				return null;
			}

			@Override
			protected void onStartLoading() {
				forceLoad();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// An account saved on an earlier run finishes at once; otherwise the spinner gives way to
		// the hint and the account button.
		if (!TextUtils.isEmpty(settings.getEmailAccount())) {
			onInitializeComplete();
		} else {
			textView.setText("你的筆記將與Google同步");
			progress.setVisibility(View.GONE);
			accountButton.setVisibility(View.VISIBLE);
			// ViewCompat takes the elevation in pixels.
			ViewCompat.setElevation(accountButton, 4);
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
}
