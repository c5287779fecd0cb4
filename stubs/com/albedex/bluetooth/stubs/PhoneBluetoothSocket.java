/*
 * Unlike Android, which looks up the remote service record by UUID, connect() here checks only
 * that the adapter is on, that the address matches the instrument's and that the instrument is on.
 */
package com.albedex.bluetooth.stubs;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the phone's RFCOMM socket (a Robolectric shadow): connect() reaches the instrument
 * when the radio is on and the instrument is at that address and on, and fails with an IOException
 * otherwise; writes arrive at once and a read after the link ended throws, as the phone's do;
 * close() ends the link.
 */
@Implements(BluetoothSocket.class)
public class PhoneBluetoothSocket extends ShadowBluetoothSocket {

	String mAddress;
	private InputStream mInput;
	private OutputStream mOutput;

	@Implementation
	protected void connect() throws IOException {
		if (!PhoneBluetoothAdapter.isOn() || !Instrument.MAC.equals(mAddress) || !Instrument.get().isOn()) {
			throw new IOException("connect failed: " + mAddress);
		}
		super.connect();
		Instrument.get().link(this, getInputStreamFeeder(), getOutputStreamSink());
	}

	@Implementation
	protected synchronized InputStream getInputStream() {
		if (mInput == null) {
			mInput = new FilterInputStream(super.getInputStream()) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int size = super.read(b, off, len);
					if (size < 0) {
						throw new IOException("bt socket closed, read return: " + size);
					}
					return size;
				}
			};
		}
		return mInput;
	}

	/** Each write reaches the other end at once, as the phone's does. */
	@Implementation
	protected synchronized OutputStream getOutputStream() {
		if (mOutput == null) {
			mOutput = new FilterOutputStream(super.getOutputStream()) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// The whole chunk goes through in one call, where FilterOutputStream would
					// write it a byte at a time.
					out.write(b, off, len);
					out.flush();
				}
			};
		}
		return mOutput;
	}

	@Implementation
	protected void close() throws IOException {
		super.close();
		Instrument.get().unlink(this);
	}
}
