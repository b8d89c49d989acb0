/*
 * Part of the stand-in for the native document engine (see EvInterface): it tells whether a file
 * is locked with a password and opens it with the right one. It reads the file's own markers and
 * checks the password as the formats define it: a PDF whose trailer names an /Encrypt dictionary
 * of the standard security handler (revisions 2 to 4 with RC4 or AES-128, 5 and 6 with AES-256;
 * the user or the owner password opens it), and an OOXML package encrypted into an OLE compound
 * file holding EncryptionInfo and EncryptedPackage (agile or standard encryption). An opened file
 * is handed on decrypted: the PDF's strings and streams, the OOXML package.
 */
package com.privenex.office.evengine;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class EvProtection {
	/** OnLoadFail's codes: the file is locked and no password was given, or the one given is wrong. */
	static final int NEEDS_PASSWORD = -5, WRONG_PASSWORD = -22;

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Pattern OBJ = Pattern.compile("(?s)(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)endobj");
	private static final byte[] PAD = bytes(0x28, 0xBF, 0x4E, 0x5E, 0x4E, 0x75, 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, 0xFF, 0xFA, 0x01,
			0x08, 0x2E, 0x2E, 0x00, 0xB6, 0xD0, 0x68, 0x3E, 0x80, 0x2F, 0x0C, 0xA9, 0xFE, 0x64, 0x53, 0x69, 0x7A);

	/** The document's bytes as the engine reads them (decrypted when it was locked); null when it does not open. */
	final byte[] data;
	/** 0 when the file opens, else NEEDS_PASSWORD or WRONG_PASSWORD. */
	final int result;
	/** For an opened locked PDF, the key that encrypts what is written into it; else null. */
	final PdfKey pdfKey;

	private EvProtection(byte[] data, int result, PdfKey pdfKey) {
		this.data = data;
		this.result = result;
		this.pdfKey = pdfKey;
	}

	/** Opens the file's bytes with the password (null when none was asked for yet). */
	static EvProtection unlock(byte[] file, String password) {
		try {
			if (new String(file, 0, Math.min(file.length, 1024), LATIN1).contains("%PDF-"))
				return unlockPdf(file, password);
			if (file.length >= 512 && ByteBuffer.wrap(file).getLong() == 0xD0CF11E0A1B11AE1L)
				return unlockPackage(file, password);
		} catch (GeneralSecurityException e) {
			return refused(password);
		} catch (RuntimeException e) {
			// A file these markers do not fit is read as it is.
		}
		return new EvProtection(file, 0, null);
	}

	private static EvProtection refused(String password) {
		return new EvProtection(null, password == null ? NEEDS_PASSWORD : WRONG_PASSWORD, null);
	}

	//========================================================================================
	// PDF: the standard security handler
	//========================================================================================

	private static EvProtection unlockPdf(byte[] file, String password) throws GeneralSecurityException {
		String raw = new String(file, LATIN1);
		String ref = last(raw, "/Encrypt\\s+(\\d+)\\s+\\d+\\s+R");
		String dict = null;
		Matcher m = OBJ.matcher(raw);
		while (ref != null && m.find())
			if (m.group(1).equals(ref))
				dict = m.group(3);
		if (dict == null || !dict.matches("(?s).*/Filter\\s*/Standard\\b.*"))
			return new EvProtection(file, 0, null);
		Matcher id = Pattern.compile("/ID\\s*\\[\\s*").matcher(raw);
		byte[] firstId = new byte[0];
		while (id.find())
			firstId = string(raw, id.end());
		PdfKey key = PdfKey.unlock(dict, firstId, password == null ? "" : password);
		if (key == null)
			return refused(password);
		return new EvProtection(key.decrypt(raw, Integer.parseInt(ref)).getBytes(LATIN1), 0, key);
	}

	/** The key of an opened PDF: it decrypts the file's strings and streams and encrypts new ones. */
	static final class PdfKey {
		private final byte[] key;
		private final int revision;
		private final boolean aes;

		private PdfKey(byte[] key, int revision, boolean aes) {
			this.key = key;
			this.revision = revision;
			this.aes = aes;
		}

		/** The file key when password is the user or the owner password, else null. */
		static PdfKey unlock(String dict, byte[] id, String password) throws GeneralSecurityException {
			int v = number(dict, "/V", 0), r = number(dict, "/R", 2);
			byte[] o = entry(dict, "/O"), u = entry(dict, "/U");
			boolean aes = dict.contains("/AESV2") || dict.contains("/AESV3");
			if (r >= 5) {
				byte[] pw = password.getBytes(Charset.forName("UTF-8"));
				pw = Arrays.copyOf(pw, Math.min(pw.length, 127));
				byte[] u48 = Arrays.copyOf(u, 48);
				if (Arrays.equals(hash(r, pw, slice(u, 32, 40), null), slice(u, 0, 32)))
					return new PdfKey(aes(Cipher.DECRYPT_MODE, "CBC", hash(r, pw, slice(u, 40, 48), null), new byte[16], entry(dict, "/UE")), r, true);
				if (Arrays.equals(hash(r, pw, slice(o, 32, 40), u48), slice(o, 0, 32)))
					return new PdfKey(aes(Cipher.DECRYPT_MODE, "CBC", hash(r, pw, slice(o, 40, 48), u48), new byte[16], entry(dict, "/OE")), r, true);
				return null;
			}
			int length = r == 2 ? 5 : v == 4 ? 16 : number(dict, "/Length", 40) / 8;
			int p = number(dict, "/P", 0);
			boolean metadata = !dict.matches("(?s).*/EncryptMetadata\\s+false.*");
			byte[] pw = password.getBytes(LATIN1);
			byte[] key = userKey(pad(pw), o, p, id, r, length, metadata);
			if (userPasswordFits(key, u, id, r))
				return new PdfKey(key, r, aes);
			// O holds the user password encrypted with a key made from the owner password.
			byte[] ownerKey = digest("MD5", pad(pw));
			for (int i = 0; r >= 3 && i < 50; i++)
				ownerKey = digest("MD5", slice(ownerKey, 0, length));
			ownerKey = slice(ownerKey, 0, length);
			byte[] user = slice(o, 0, 32);
			for (int i = r == 2 ? 0 : 19; i >= 0; i--)
				user = rc4(xor(ownerKey, i), user);
			key = userKey(user, o, p, id, r, length, metadata);
			return userPasswordFits(key, u, id, r) ? new PdfKey(key, r, aes) : null;
		}

		private static byte[] userKey(byte[] padded, byte[] o, int p, byte[] id, int r, int length, boolean metadata)
				throws GeneralSecurityException {
			byte[] h = digest("MD5", padded, slice(o, 0, 32), new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) }, id,
					r >= 4 && !metadata ? bytes(0xFF, 0xFF, 0xFF, 0xFF) : new byte[0]);
			for (int i = 0; r >= 3 && i < 50; i++)
				h = digest("MD5", slice(h, 0, length));
			return slice(h, 0, length);
		}

		private static boolean userPasswordFits(byte[] key, byte[] u, byte[] id, int r) throws GeneralSecurityException {
			if (r == 2)
				return Arrays.equals(rc4(key, PAD), slice(u, 0, 32));
			byte[] x = digest("MD5", PAD, id);
			for (int i = 0; i < 20; i++)
				x = rc4(xor(key, i), x);
			return Arrays.equals(x, slice(u, 0, 16));
		}

		/** Revision 5: SHA-256 of password, salt and udata; revision 6: the hash that goes on as E tells it. */
		private static byte[] hash(int r, byte[] pw, byte[] salt, byte[] udata) throws GeneralSecurityException {
			byte[] u = udata == null ? new byte[0] : udata;
			byte[] k = digest("SHA-256", pw, salt, u);
			for (int i = 0; r >= 6; i++) {
				byte[] k1 = new byte[0];
				for (int j = 0; j < 64; j++)
					k1 = concat(k1, pw, k, u);
				byte[] e = aes(Cipher.ENCRYPT_MODE, "CBC", slice(k, 0, 16), slice(k, 16, 32), k1);
				int kind = new BigInteger(1, slice(e, 0, 16)).mod(BigInteger.valueOf(3)).intValue();
				k = digest(kind == 0 ? "SHA-256" : kind == 1 ? "SHA-384" : "SHA-512", e);
				if (i >= 63 && (e[e.length - 1] & 0xFF) <= i - 31)
					break;
			}
			return slice(k, 0, 32);
		}

		private byte[] objectKey(int obj, int gen) throws GeneralSecurityException {
			if (revision >= 5)
				return key;
			byte[] h = digest("MD5", key, bytes(obj, obj >> 8, obj >> 16, gen, gen >> 8), aes ? "sAlT".getBytes(LATIN1) : new byte[0]);
			return slice(h, 0, Math.min(key.length + 5, 16));
		}

		/** Encrypts or decrypts a string or stream of object obj, generation gen. */
		byte[] crypt(int obj, int gen, byte[] data, boolean encrypt) throws GeneralSecurityException {
			byte[] k = objectKey(obj, gen);
			if (!aes)
				return rc4(k, data);
			if (encrypt) {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				return concat(iv, aes(Cipher.ENCRYPT_MODE, "CBC/PKCS5Padding", k, iv, data));
			}
			if (data.length < 32 || data.length % 16 != 0)
				return new byte[0];
			return aes(Cipher.DECRYPT_MODE, "CBC/PKCS5Padding", k, slice(data, 0, 16), slice(data, 16, data.length));
		}

		/** The file with the strings and streams of its objects decrypted (but the encryption dictionary's and cross-reference streams). */
		String decrypt(String raw, int encryptObj) {
			StringBuilder out = new StringBuilder();
			Matcher m = OBJ.matcher(raw);
			int done = 0;
			while (m.find()) {
				int obj = Integer.parseInt(m.group(1)), gen = Integer.parseInt(m.group(2));
				String body = m.group(3);
				if (obj != encryptObj && !body.matches("(?s).*/Type\\s*/XRef\\b.*"))
					body = decryptObject(obj, gen, body);
				out.append(raw, done, m.start(3)).append(body);
				done = m.end(3);
			}
			return out.append(raw.substring(done)).toString();
		}

		private String decryptObject(int obj, int gen, String body) {
			Matcher stream = Pattern.compile("\\bstream\\r?\\n").matcher(body);
			int at = stream.find() ? stream.start() : body.length();
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < at; i++) {
				char c = body.charAt(i);
				if (c == '<' && i + 1 < at && body.charAt(i + 1) == '<') {
					out.append("<<");
					i++;
					continue;
				}
				if (c != '(' && c != '<') {
					out.append(c);
					continue;
				}
				int[] end = new int[1];
				byte[] s = string(body, i, end);
				try {
					s = crypt(obj, gen, s, false);
					out.append('(').append(new String(s, LATIN1).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
							.replace("\r", "\\r").replace("\n", "\\n")).append(')');
				} catch (GeneralSecurityException e) {
					out.append(body, i, end[0]);
				}
				i = end[0] - 1;
			}
			if (at == body.length())
				return out.toString();
			int start = stream.end(), end = body.lastIndexOf("endstream");
			String length = last(body.substring(0, at), "/Length\\s+(\\d+)(?!\\s+\\d+\\s+R)");
			int stop = length != null && start + Integer.parseInt(length) <= end ? start + Integer.parseInt(length)
					: body.substring(start, end).replaceFirst("\\r?\\n$", "").length() + start;
			try {
				byte[] data = crypt(obj, gen, body.substring(start, stop).getBytes(LATIN1), false);
				return out.append(body, at, start).append(new String(data, LATIN1)).append('\n').append(body.substring(end)).toString();
			} catch (GeneralSecurityException e) {
				return out.append(body.substring(at)).toString();
			}
		}
	}

	private static int number(String dict, String key, int def) {
		String v = last(dict, key + "\\s+(-?\\d+)\\b");
		return v == null ? def : (int) Long.parseLong(v);
	}

	/** The string after key (a literal or hex string), or an empty one. */
	private static byte[] entry(String dict, String key) {
		Matcher m = Pattern.compile(key + "\\s*(?=[(<])").matcher(dict);
		return m.find() ? string(dict, m.end()) : new byte[0];
	}

	private static byte[] string(String s, int at) {
		return string(s, at, new int[1]);
	}

	/** The bytes of the literal "(...)" or hex "<...>" string at at; end[0] is set past it. */
	private static byte[] string(String s, int at, int[] end) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = at + 1;
		if (s.charAt(at) == '<') {
			String hex = s.substring(i, s.indexOf('>', i)).replaceAll("\\s", "");
			end[0] = s.indexOf('>', i) + 1;
			for (int j = 0; j < hex.length(); j += 2)
				out.write(Integer.parseInt((hex + "0").substring(j, j + 2), 16));
			return out.toByteArray();
		}
		for (int depth = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ')' && --depth == 0)
				break;
			depth += c == '(' ? 1 : 0;
			if (c != '\\') {
				out.write(c);
				continue;
			}
			c = s.charAt(++i);
			if (c >= '0' && c <= '7') {
				int octal = 0;
				for (int n = 0; n < 3 && s.charAt(i) >= '0' && s.charAt(i) <= '7'; n++)
					octal = octal * 8 + s.charAt(i++) - '0';
				out.write(octal);
				i--;
			} else if (c == '\r' || c == '\n') {
				i += c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n' ? 1 : 0;
			} else {
				out.write(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
			}
		}
		end[0] = i + 1;
		return out.toByteArray();
	}

	private static byte[] pad(byte[] pw) {
		byte[] p = Arrays.copyOf(pw, 32);
		System.arraycopy(PAD, 0, p, Math.min(pw.length, 32), 32 - Math.min(pw.length, 32));
		return p;
	}

	//========================================================================================
	// OOXML encrypted into an OLE compound file
	//========================================================================================

	private static EvProtection unlockPackage(byte[] file, String password) throws GeneralSecurityException {
		byte[] info = cfbStream(file, "EncryptionInfo"), pkg = cfbStream(file, "EncryptedPackage");
		if (info == null || pkg == null)
			return new EvProtection(file, 0, null);
		if (password == null)
			return refused(null);
		ByteBuffer b = ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN);
		long size = ByteBuffer.wrap(pkg).order(ByteOrder.LITTLE_ENDIAN).getLong();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (b.getShort(2) == 4) {
			String xml = new String(info, 8, info.length - 8, Charset.forName("UTF-8"));
			String keyData = find(xml, "<(?:\\w+:)?keyData\\s[^>]*>"), encryptor = find(xml, "<(?:\\w+:)?encryptedKey\\s[^>]*>");
			byte[] key = agileKey(encryptor, password);
			if (key == null)
				return refused(password);
			String hash = attr(keyData, "hashAlgorithm");
			byte[] salt = base64(attr(keyData, "saltValue"));
			for (int i = 0, at = 8; at < pkg.length; i++, at += 4096) {
				int n = Math.min(4096, pkg.length - at);
				byte[] iv = fit(digest(hash, salt, le32(i)), Integer.parseInt(attr(keyData, "blockSize")));
				out.write(aes(Cipher.DECRYPT_MODE, "CBC", key, iv, slice(pkg, at, at + n - n % 16)), 0, n - n % 16);
			}
		} else {
			byte[] key = standardKey(b, info, password);
			if (key == null)
				return refused(password);
			int n = pkg.length - 8;
			out.write(aes(Cipher.DECRYPT_MODE, "ECB", key, null, slice(pkg, 8, 8 + n - n % 16)), 0, n - n % 16);
		}
		return new EvProtection(Arrays.copyOf(out.toByteArray(), (int) Math.min(size, out.size())), 0, null);
	}

	/** Agile encryption: the package key when the password's hash opens the verifier, else null. */
	private static byte[] agileKey(String encryptor, String password) throws GeneralSecurityException {
		String hash = attr(encryptor, "hashAlgorithm");
		byte[] salt = base64(attr(encryptor, "saltValue"));
		int keyBytes = Integer.parseInt(attr(encryptor, "keyBits")) / 8, hashSize = Integer.parseInt(attr(encryptor, "hashSize"));
		byte[] h = digest(hash, salt, password.getBytes(Charset.forName("UTF-16LE")));
		for (int i = 0, spin = Integer.parseInt(attr(encryptor, "spinCount")); i < spin; i++)
			h = digest(hash, le32(i), h);
		byte[] input = aes(Cipher.DECRYPT_MODE, "CBC", fit(digest(hash, h, bytes(0xfe, 0xa7, 0xd2, 0x76, 0x3b, 0x4b, 0x9e, 0x79)), keyBytes), salt,
				base64(attr(encryptor, "encryptedVerifierHashInput")));
		byte[] value = aes(Cipher.DECRYPT_MODE, "CBC", fit(digest(hash, h, bytes(0xd7, 0xaa, 0x0f, 0x6d, 0x30, 0x61, 0x34, 0x4e)), keyBytes), salt,
				base64(attr(encryptor, "encryptedVerifierHashValue")));
		byte[] verifier = slice(input, 0, Integer.parseInt(attr(encryptor, "saltSize")));
		if (!Arrays.equals(slice(digest(hash, verifier), 0, hashSize), slice(value, 0, hashSize)))
			return null;
		return slice(aes(Cipher.DECRYPT_MODE, "CBC", fit(digest(hash, h, bytes(0x14, 0x6e, 0x0b, 0xe7, 0xab, 0xac, 0xd0, 0xd6)), keyBytes), salt,
				base64(attr(encryptor, "encryptedKeyValue"))), 0, keyBytes);
	}

	/** Standard encryption (AES, SHA-1): the key when it opens the verifier, else null. */
	private static byte[] standardKey(ByteBuffer b, byte[] info, String password) throws GeneralSecurityException {
		int keyBytes = b.getInt(12 + 16) / 8, v = 12 + b.getInt(8);
		byte[] h = digest("SHA-1", slice(info, v + 4, v + 4 + b.getInt(v)), password.getBytes(Charset.forName("UTF-16LE")));
		for (int i = 0; i < 50000; i++)
			h = digest("SHA-1", le32(i), h);
		h = digest("SHA-1", h, le32(0));
		byte[] x1 = new byte[64], x2 = new byte[64];
		for (int i = 0; i < 64; i++) {
			x1[i] = (byte) (0x36 ^ (i < h.length ? h[i] : 0));
			x2[i] = (byte) (0x5c ^ (i < h.length ? h[i] : 0));
		}
		byte[] key = slice(concat(digest("SHA-1", x1), digest("SHA-1", x2)), 0, keyBytes);
		byte[] verifier = aes(Cipher.DECRYPT_MODE, "ECB", key, null, slice(info, v + 20, v + 36));
		byte[] hash = aes(Cipher.DECRYPT_MODE, "ECB", key, null, slice(info, v + 40, v + 72));
		return Arrays.equals(digest("SHA-1", verifier), slice(hash, 0, 20)) ? key : null;
	}

	/** The stream of an OLE compound file with that name, or null. */
	private static byte[] cfbStream(byte[] f, String name) {
		ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
		int sector = 1 << b.getShort(0x1E), mini = 1 << b.getShort(0x20);
		List<Integer> fatSectors = new ArrayList<Integer>();
		for (int i = 0; i < 109; i++)
			fatSectors.add(b.getInt(0x4C + 4 * i));
		for (int d = b.getInt(0x44), n = 0; d >= 0 && n < b.getInt(0x48); n++, d = b.getInt((d + 1) * sector + sector - 4))
			for (int i = 0; i < sector / 4 - 1; i++)
				fatSectors.add(b.getInt((d + 1) * sector + 4 * i));
		List<Integer> fat = new ArrayList<Integer>();
		for (int s : fatSectors)
			for (int i = 0; s >= 0 && i < sector / 4; i++)
				fat.add(b.getInt((s + 1) * sector + 4 * i));
		byte[] dir = chain(f, fat, b.getInt(0x30), sector);
		ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		for (int e = 0; e + 128 <= dir.length; e += 128) {
			int length = d.getShort(e + 0x40);
			if (length < 2 || dir[e + 0x42] != 2 || !new String(dir, e, length - 2, Charset.forName("UTF-16LE")).equals(name))
				continue;
			int start = d.getInt(e + 0x74), size = d.getInt(e + 0x78);
			if (size >= b.getInt(0x38))
				return Arrays.copyOf(chain(f, fat, start, sector), size);
			byte[] miniStream = chain(f, fat, d.getInt(0x74), sector);
			ByteBuffer miniFat = ByteBuffer.wrap(chain(f, fat, b.getInt(0x3C), sector)).order(ByteOrder.LITTLE_ENDIAN);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int s = start; s >= 0 && out.size() < size; s = miniFat.getInt(4 * s))
				out.write(miniStream, s * mini, mini);
			return Arrays.copyOf(out.toByteArray(), size);
		}
		return null;
	}

	private static byte[] chain(byte[] f, List<Integer> fat, int start, int sector) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int s = start, n = 0; s >= 0 && s < fat.size() && n < fat.size(); s = fat.get(s), n++)
			out.write(f, (s + 1) * sector, Math.min(sector, f.length - (s + 1) * sector));
		return out.toByteArray();
	}

	private static String find(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group() : "";
	}

	private static String attr(String tag, String name) {
		String v = last(tag, "\\b" + name + "=\"([^\"]*)\"");
		return v == null ? "" : v;
	}

	private static byte[] base64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	/** The bytes cut to n, or made up to n with 0x36. */
	private static byte[] fit(byte[] b, int n) {
		byte[] f = Arrays.copyOf(b, n);
		for (int i = b.length; i < n; i++)
			f[i] = 0x36;
		return f;
	}

	private static byte[] le32(int i) {
		return bytes(i, i >> 8, i >> 16, i >> 24);
	}

	//========================================================================================
	// Bytes, hashes, ciphers
	//========================================================================================

	private static String last(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		String found = null;
		while (m.find())
			found = m.group(1);
		return found;
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	private static byte[] slice(byte[] b, int from, int to) {
		return Arrays.copyOfRange(b, Math.min(from, b.length), Math.max(Math.min(from, b.length), Math.min(to, b.length)));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	private static byte[] xor(byte[] key, int i) {
		byte[] k = key.clone();
		for (int j = 0; j < k.length; j++)
			k[j] ^= i;
		return k;
	}

	/** A hash named as the formats name it (MD5, SHA1, SHA-256, SHA512 ...). */
	private static byte[] digest(String name, byte[]... parts) throws GeneralSecurityException {
		MessageDigest md = MessageDigest.getInstance(name.replaceFirst("^SHA-?", "SHA-"));
		for (byte[] p : parts)
			md.update(p);
		return md.digest();
	}

	private static byte[] aes(int mode, String chaining, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/" + (chaining.contains("/") ? chaining : chaining + "/NoPadding"));
		if (iv == null)
			c.init(mode, new SecretKeySpec(key, "AES"));
		else
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	private static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
