/*
 * Base for full-screen dialogs that cannot be cancelled by the user and that find their views by
 * resource name at runtime. onCreate sets up the window (no title bar, full screen, cutout
 * handling on API 28+) before setContentView, then calls the subclass hooks getContentView and
 * bindView in that order. A subclass that calls bindCloseBtn from bindView makes this dialog the
 * click listener for the close button. onClick then matches the stored close-button id name,
 * notifies the SDKDialog.Base listener and dismisses the dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public abstract class AlriTraDialog extends Dialog implements View.OnClickListener {
    private ImageView closeBtn = null;
    private SDKDialog.Base listener = null;
    /**
     * Resource id name of the close button. It stays null until bindCloseBtn runs, and onClick
     * ignores every click while it is empty.
     */
    private String closeBtnId = null;

    public AlriTraDialog(Context context) {
        super(context);
    }

    public AlriTraDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AlriTraDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so the close button wired
        // through bindCloseBtn is the exit this class provides.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        // requestFeature must be called before content is attached, which is why the window is
        // configured before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28+, short-edges mode lets the full-screen content extend into a display cutout
        // instead of being letterboxed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(getContentView());
        bindView();
    }

    protected abstract View getContentView();

    protected abstract void bindView();

    /**
     * Meant to be called from bindView with the dialog that holds the close button. The id name is
     * kept so that onClick can compare each clicked view against it.
     */
    protected void bindCloseBtn(Dialog dialog, String closeBtnId, SDKDialog.Base listener) {
        this.listener = listener;
        this.closeBtnId = closeBtnId;
        closeBtn = (ImageView) dialog.findViewById(getId(this.closeBtnId));
        setClickListener(closeBtn);
    }

    protected void setClickListener(View mView) {
        mView.setOnClickListener(this);
    }

    /**
     * Takes the size from the display of the SDK's current activity: 80% of its width and 70% of
     * its height. For example, a 1080x1920 display gives a 864x1344 window.
     */
    protected void setDefaultSize() {
        Display display = SDKWrapper.getInstance().getAct().getWindowManager().getDefaultDisplay();
        int width = (int) (display.getWidth() * 0.8);
        int height = (int) (display.getHeight() * 0.7);
        setSize(width, height);
    }

    /**
     * Does nothing if there is no window yet. Otherwise it centers the window and applies the size
     * through setAttributes, so the change reaches the window manager.
     */
    public void setSize(int width, int height) {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = height;
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    /**
     * Overload that resolves a resource id name through getId, so subclasses can look up views by
     * name rather than by generated R ids.
     */
    public View findViewById(String key) {
        return findViewById(getId(key));
    }

    protected int getLayoutId(String layoutName) {
        return ResourceUtil.getLayoutId(getContext(), layoutName);
    }

    protected int getId(String idName) {
        return ResourceUtil.getId(getContext(), idName);
    }

    @Override
    public void onClick(View view) {
        // The id is resolved by name again on each click. Closing is the only action here, so a
        // subclass that overrides onClick for its own views must call super to keep the close
        // button working.
        if (!TextUtils.isEmpty(closeBtnId) && view.getId() == getId(closeBtnId)) {
            if (null != listener) {
                listener.onClose();
            }
            dismiss();
        }
    }
}
