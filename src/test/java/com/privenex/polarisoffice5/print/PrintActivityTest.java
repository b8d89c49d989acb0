/*
 * Opens the print screen for a one-page document with no account set up and checks that nothing
 * can be chosen or printed. The screen's layout is reached by position. The content frame's first
 * child is the LinearLayout that holds the rows, and its second child is the account button.
 */
package com.privenex.polarisoffice5.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PrintActivityTest {

	@Test
	public void withoutAGoogleAccountThereIsNothingToPrintOn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class);
		intent.putExtra("key_filename", DocScreens.docx("print.docx", 1).getPath());
		intent.putExtra("INTCMD", -1);
		PrintActivity print = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();

		LinearLayout root = (LinearLayout) ((FrameLayout) print.findViewById(android.R.id.content)).getChildAt(0);
		// With no account, the button shows the no-account string and is disabled.
		Button account = (Button) root.getChildAt(1);
		assertEquals(print.getString(R.string.viewer_print_no_account), account.getText().toString());
		assertFalse(account.isEnabled());
		// The title bar button is disabled as well, so printing cannot start.
		assertFalse(print.mActionTitleBar.getButton().isEnabled());
	}
}
