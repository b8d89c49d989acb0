package com.privenex.broadcast;

import com.privenex.broadcast.define.BCDefine;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

/**
 * Every presenter listens on the one port BCDefine.SERVER_PORT, so test runs on one machine at
 * once would join each other's rooms. A test that hosts or joins holds this lock file around its
 * setup and teardown; other runs wait for it.
 */
public class ServerPortLock extends ExternalResource {

	private FileChannel mChannel;

	@Override
	protected void before() throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), "broadcast-port-" + BCDefine.SERVER_PORT + ".lock");
		mChannel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		mChannel.lock();
	}

	@Override
	protected void after() {
		try {
			mChannel.close();	// releases the lock
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
