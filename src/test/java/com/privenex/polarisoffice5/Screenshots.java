/*
 * Draws an activity's decor view into an ARGB_8888 bitmap of the view's laid-out size, then writes
 * it as a PNG to the given file, creating missing parent folders first. It throws
 * IllegalStateException before drawing when the view has no size yet. It throws IOException when
 * the folder cannot be made or compression fails.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders an activity's window (its decor view) into a PNG. Real pixels need
 * GraphicsMode NATIVE; in LEGACY mode the picture stays blank.
 */
public final class Screenshots {
	private Screenshots() {}

	public static File save(Activity activity, File out) throws IOException {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() <= 0 || root.getHeight() <= 0)
			throw new IllegalStateException("decor view not laid out (" + root.getWidth() + "x" + root.getHeight() + ")");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Uses the absolute form so that a bare name such as start.png still has a parent folder.
		// Otherwise getParentFile would give null.
		File dir = out.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create " + dir);
		try (OutputStream os = new FileOutputStream(out)) {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os))
				throw new IOException("Bitmap.compress returned false");
		}
		return out;
	}
}
