/*
 * Robolectric test of the wait dialog. It builds a real Activity, creates the default dialog, sets
 * the message before show, and reads the text back from the toast_text view, which shows that the
 * message reaches the dialog's own layout.
 */
package com.lorsavio.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyProgressDialogTest {

    /** The wait dialog inflates the app's own layout (mode from R.string.waitdialog_mode) and shows the message. */
    @Test
    public void showsMessageInOwnLayout() {
        // setup drives the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog dialog = MyProgressDialog.createDefault(activity);
        dialog.setMessage("正在提交");
        dialog.show();
        TextView text = dialog.findViewById(com.lorsavio.base.R.id.toast_text);
        assertEquals("正在提交", text.getText().toString());
    }
}
