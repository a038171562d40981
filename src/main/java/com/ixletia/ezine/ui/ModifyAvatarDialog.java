/*
 * A dialog offering album, camera or cancel, where a subclass supplies the album and camera
 * actions. The constructor sets the window's height, position and animation. onCreate inflates the
 * option layout and stretches it to the display width, and onClick routes taps to the abstract
 * hooks. The hooks must dismiss the dialog themselves if it should close.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixletia.ezine.R;

/**
 * Picture source choice: album, camera or cancel. Each option calls its hook; cancel only
 * dismisses.
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater factory;

    public ModifyAvatarDialog(Context context) {
        super(context, R.style.doov_dialog_style);
        this.factory = LayoutInflater.from(context);
        // As in SisterBgChooseDialog: fresh params, wrapped height, top left.
        Window win = this.getWindow();
        // A fresh LayoutParams replaces the window's own, and only the height is then set to wrap
        // the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        win.setWindowAnimations(R.style.dialog_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; setContentView then gives the root its layout params, whose
        // width is set on the next line.
        setContentView(factory.inflate(R.layout.gl_modify_avatar_choose_dialog, null));
        // The options span the display width.
        findViewById(R.id.ll).getLayoutParams().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // All three options route to the same onClick.
        findViewById(R.id.albums).setOnClickListener(this);
        findViewById(R.id.tackpic).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /** Pick a picture from the album. */
    public abstract void doGoToAlbums();

    /** Take a photo with the camera. */
    public abstract void doGoToCamera();

    @Override
    public void onClick(View v) {
        // For album and camera, dismissing is left to the hook; every other view, cancel included,
        // only dismisses.
        if (v.getId() == R.id.albums) {
            doGoToAlbums();
        } else if (v.getId() == R.id.tackpic) {
            doGoToCamera();
        } else {
            dismiss();
        }
    }
}
