package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.stub.notice.LocalNoticeServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program as a launcher would and prints what the home screen shows:
 *   mvn -B test -Dtest=StartApp
 * (not in the normal run: the name matches none of Surefire's includes). StartHost plays the
 * host: the splash and every screen started for a result run and hand their results back. The
 * notice server stand-in serves the notices in target/notices (or -Ddocmaster.notice.folder).
 * The network-use question is answered Allow. The screenshot goes to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		LocalNoticeServer notices = LocalNoticeServer.start(new File(System.getProperty("docmaster.notice.folder", "target/notices")));
		System.setProperty("docmaster.notice.server", notices.getAddress());
		StartHost host = new StartHost();
		try {
			StringBuilder out = new StringBuilder();
			Activity home = host.launch();
			out.append("=== started ").append(home.getClass().getName()).append('\n');
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			if (question != null && question.isShowing()) {
				out.append("question:\n");
				dump(question.getWindow().getDecorView(), 1, out);
				Taps.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
				host.settle();
			}
			out.append("home screen:\n");
			dump(home.findViewById(android.R.id.content), 1, out);
			File png = Screenshots.save(home, new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png"));
			out.append("screenshot: ").append(png.getAbsolutePath()).append('\n');
			System.out.print(out);
		} finally {
			host.closeAll();
			notices.stop();
			System.clearProperty("docmaster.notice.server");
		}
	}

	private static void dump(View v, int depth, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String indent = "  ".repeat(depth);
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(indent).append("text: \"").append(((TextView) v).getText()).append("\"\n");
		else if (v instanceof ImageView && v.getContentDescription() != null)
			out.append(indent).append("button: ").append(v.getContentDescription()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				dump(g.getChildAt(i), depth + 1, out);
		}
	}
}
