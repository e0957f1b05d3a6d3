/*
 * Checks AlriTraDialog through a minimal subclass. NoticeDialog supplies a content view with a
 * named close button and binds that button. The test shows the dialog over a game activity, checks
 * its window flags and size, and then checks that the button closes it and tells the listener.
 */
package com.alritra.gamesdk.dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.main.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraDialogTest {
    /** README's example. */
    static class NoticeDialog extends AlriTraDialog {
        private final SDKDialog.Base listener;

        NoticeDialog(Context context, SDKDialog.Base listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected View getContentView() {
            ImageView close = new ImageView(getContext());
            // The id is looked up by the same name bindCloseBtn is given, so the button can be
            // found.
            close.setId(getId("alritra_dialog_close"));
            FrameLayout root = new FrameLayout(getContext());
            root.addView(close);
            return root;
        }

        @Override
        protected void bindView() {
            bindCloseBtn(this, "alritra_dialog_close", listener);
            // setDefaultSize gives the 80% width and 70% height that the test checks.
            setDefaultSize();
        }
    }

    @Test
    public void opensFullscreenUntitledAndClosesOnItsButton() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // An array, so that the lambda can set the flag.
        boolean[] closed = {false};
        NoticeDialog dialog = new NoticeDialog(game, () -> closed[0] = true);
        dialog.show();
        Window window = dialog.getWindow();
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        Display display = game.getWindowManager().getDefaultDisplay();
        // The casts truncate: a 1001-pixel-wide display gives 800, not 800.8.
        assertEquals((int) (display.getWidth() * 0.8), window.getAttributes().width);
        assertEquals((int) (display.getHeight() * 0.7), window.getAttributes().height);

        dialog.findViewById("alritra_dialog_close").performClick();
        assertTrue(closed[0]);
        // Closing through the button must also dismiss the dialog, not only call the listener.
        assertFalse(dialog.isShowing());
    }
}
