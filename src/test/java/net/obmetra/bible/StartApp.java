/*
 * Drives a whole start through the screens. The launcher activity is built from the package's
 * launch intent, the account chooser's result is fed back by hand, and the reader is built from
 * the intent the splash screen started next. The reader's title and visible verses are then
 * printed and its window drawn to a PNG.
 */
package net.obmetra.bible;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: launches the app from the manifest's launcher intent, picks the
 * account (-Daccount=..., default reader@example.com) in the account chooser, and prints what the
 * reader then shows; a screenshot goes to target/reader.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // activityClass turns the intent's component name into a class, so Robolectric builds the
        // very activity the manifest names.
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        View accountButton = splash.findViewById(R.id.account_button);
        // The button may not be visible at once, so the looper runs until it is before the click.
        idleUntil(() -> accountButton.getVisibility() == View.VISIBLE);
        accountButton.performClick();

        // Robolectric does not run the chooser; its intent is read back and a result holding the
        // account name is delivered to the splash as if picked.
        Intent chooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        String account = System.getProperty("account", "reader@example.com");
        shadowOf(splash).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));

        // The splash reacts to the result by starting its next screen; that intent is built here
        // and made visible so its views get a size.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity reader = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        ListView verses = reader.findViewById(android.R.id.list);
        // Verses arrive through the main looper, so the looper runs until the list has rows.
        idleUntil(() -> verses.getChildCount() > 0);

        System.out.println("account: " + account);
        System.out.println("title: " + ((TextView) ((AppCompatActivity) reader).getSupportActionBar().getCustomView()).getText());
        for (int i = 0; i < verses.getChildCount(); i++) {
            TextView verse = verses.getChildAt(i).findViewById(R.id.verse_view);
            System.out.println("  " + verse.getText());
        }
        File png = new File("target/reader.png");
        View decor = reader.getWindow().getDecorView();
        // The decor view has a size because visible() attached and laid it out; native graphics
        // mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException when the component's class is not on the
        // test classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
