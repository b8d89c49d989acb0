/*
 * Builds an RC4-locked one-page PDF by hand and drives the viewer's password loop. The viewer must
 * ask, ask again with REFAIL set after a wrong guess, and open once the right password is given.
 * lockedPdf derives the O and U entries and the file key with the md5, rc4, xor and pad helpers.
 * It then enciphers the page text with that key and adds the Encrypt and ID entries to the trailer
 * that writePdf wrote. answer plays the password screen and hands its result back.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.PasswordActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class LockedDocumentTest {

	@After
	public void closeScreens() {
		DocScreens.closeAll();
	}

	@Test
	public void asksForThePasswordAgainUntilItIsRight() throws Exception {
		PDFViewerActivity pdf = PDFViewerTest.open(lockedPdf("locked.pdf", "secret"));
		Intent ask = shadowOf(pdf).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), ask.getComponent().getClassName());
		assertFalse(ask.getBooleanExtra("REFAIL", true));

		answer(pdf, ask, "guess");
		ask = shadowOf(pdf).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), ask.getComponent().getClassName());
		assertTrue(ask.getBooleanExtra("REFAIL", false));

		answer(pdf, ask, "secret");
		assertNull(shadowOf(pdf).getNextStartedActivity());
		assertFalse(pdf.isFinishing());
		// The page text is read decrypted.
		Taps.tap(DocScreens.shown(pdf, R.id.actionbar_property));
		DocScreens.settle();
		((EditText) pdf.findViewById(R.id.find_edit)).setText("hidden");
		Taps.tap(pdf.findViewById(R.id.find_next_button));
		DocScreens.idle();
		assertEquals("hidden", EvInterface.getInterface().IGetMarkString());
	}

	/** The user types the password into the screen that asks and confirms it; the document screen gets the answer. */
	private static void answer(PDFViewerActivity pdf, Intent ask, String password) {
		PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
		// The retry message must be visible exactly when the asking intent carries REFAIL true, so
		// the first ask hides it and later asks show it.
		assertEquals(ask.getBooleanExtra("REFAIL", false) ? View.VISIBLE : View.GONE, screen.findViewById(R.id.incorrect_text).getVisibility());
		((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
		Taps.tap(screen.mActionTitleBar.getButton());
		DocScreens.settle();
		assertTrue(screen.isFinishing());
		// The password screen was built on its own, so its result code and data are passed to the
		// document screen by hand, as the system would pass them when it finishes.
		shadowOf(pdf).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		DocScreens.settle();
	}

	private static final byte[] PAD = new byte[] { 0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
			(byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80, 0x2F, 0x0C,
			(byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A };

	/** A one-page PDF locked with the standard security handler, revision 3 (128-bit RC4); the owner password is "owner". */
	static File lockedPdf(String name, String user) throws Exception {
		byte[] id = "0123456789abcdef".getBytes("ISO-8859-1");
		int p = -4;
		// The owner key is the MD5 of the padded owner password, hashed 50 more times, so it is 16
		// bytes.
		byte[] ownerKey = md5(pad("owner"));
		for (int i = 0; i < 50; i++)
			ownerKey = md5(ownerKey);
		// O is the padded user password enciphered 20 times. Pass i uses the owner key with each
		// byte XORed with i, so pass 0 uses the key unchanged.
		byte[] o = pad(user);
		for (int i = 0; i < 20; i++)
			o = rc4(xor(ownerKey, i), o);
		// The file key hashes the padded user password, O, the four bytes of p lowest first, and
		// the ID. For p = -4 those four bytes are fc ff ff ff.
		byte[] key = md5(pad(user), o, new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) }, id);
		for (int i = 0; i < 50; i++)
			key = md5(key);
		byte[] u = md5(PAD, id);
		for (int i = 0; i < 20; i++)
			u = rc4(xor(key, i), u);
		// The 16-byte enciphered hash is filled out to the 32 bytes of a U entry; copyOf adds zero
		// bytes.
		u = Arrays.copyOf(u, 32);

		String text = "BT /F1 12 Tf 40 790 Td (Some hidden words) Tj ET";
		// The stream key hashes the file key with five bytes that give 4, the number writePdf
		// gives the content stream, and generation 0. The ISO-8859-1 round trip keeps one char per
		// byte, so content.length() is the byte count.
		String content = new String(rc4(md5(key, new byte[] { 4, 0, 0, 0, 0 }), text.getBytes("ISO-8859-1")), "ISO-8859-1");
		File f = PDFViewerTest.writePdf(name, new String[] {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 595 842] >>",
			"<< /Type /Page /Parent 2 0 R /Contents 4 0 R >>",
			"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
			"<< /Filter /Standard /V 2 /R 3 /Length 128 /P " + p + " /O <" + hex(o) + "> /U <" + hex(u) + "> >>",
		});
		String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		// writePdf's trailer ends with /Root 1 0 R >>, so this adds /Encrypt pointing at object 5
		// and the two ID strings. The trailer follows the xref table, so no object offset moves.
		pdf = pdf.replace("/Root 1 0 R >>", "/Root 1 0 R /Encrypt 5 0 R /ID [<" + hex(id) + "> <" + hex(id) + ">] >>");
		Files.write(f.toPath(), pdf.getBytes("ISO-8859-1"));
		return f;
	}

	/**
	 * Fills the password's bytes out to 32 with the leading bytes of PAD; "secret" keeps its 6
	 * bytes and takes 26 from PAD. A password over 32 bytes makes arraycopy throw, because the
	 * length it is given turns negative.
	 */
	private static byte[] pad(String password) throws Exception {
		byte[] pw = password.getBytes("ISO-8859-1");
		byte[] out = Arrays.copyOf(pw, 32);
		System.arraycopy(PAD, 0, out, pw.length, 32 - pw.length);
		return out;
	}

	private static byte[] md5(byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] part : parts)
			md.update(part);
		return md.digest();
	}

	/**
	 * RC4 is its own inverse, so this same call both enciphers and deciphers.
	 */
	private static byte[] rc4(byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("ARCFOUR");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return c.doFinal(data);
	}

	private static byte[] xor(byte[] key, int i) {
		byte[] out = key.clone();
		for (int j = 0; j < out.length; j++)
			out[j] ^= i;
		return out;
	}

	/**
	 * Masking with 0xFF keeps a negative byte to two digits, so (byte) 0xFC gives fc.
	 */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xFF));
		return s.toString();
	}
}
