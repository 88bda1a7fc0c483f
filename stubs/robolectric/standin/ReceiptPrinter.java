/*
 * Stand-in for the Bluetooth receipt printer (58 mm, serial port profile, GBK text; ESC v asks for
 * its status), over Robolectric's Bluetooth shadows: it answers a discovery with itself, serves each
 * RFCOMM socket that the app opens to the printer's address and connects (RfcommDevice hands them
 * over; a later printer takes over), keeps what is printed and answers the status query with 0
 * (ready). Connections to any other address are left alone.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.robolectric.shadows.ShadowBluetoothSocket;

public final class ReceiptPrinter {
	private static final Charset GBK = Charset.forName("GBK");
	public final BluetoothDevice device;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	public ReceiptPrinter() {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Settings.get("printer.address"));
		shadowOf(device).setName(Settings.get("printer.name"));
		RfcommDevice.serve(device.getAddress(), this);
		Thread t = new Thread(this::serve, "receipt-printer");
		t.setDaemon(true);
		t.start();
	}

	/** Answers the discovery that the app runs, if one runs: found, then finished. */
	public boolean answerDiscovery(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isDiscovering())
			return false;
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		adapter.cancelDiscovery();
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}

	/** What has been printed, as text. */
	public synchronized String text() {
		return new String(printed.toByteArray(), GBK).replace("\u001bv", "");
	}

	private void serve() {
		try {
			for (int answered = 0;;) {
				BluetoothSocket socket;
				while ((socket = RfcommDevice.accept(device.getAddress(), this)) == null)
					Thread.sleep(5);
				ShadowBluetoothSocket s = shadowOf(socket);
				InputStream in = s.getOutputStreamSink();
				while (socket.isConnected()) {
					byte[] b = new byte[in.available()];
					if (b.length == 0) {
						Thread.sleep(5);
						continue;
					}
					in.read(b);
					synchronized (this) {
						printed.write(b);
					}
					for (int asked = new String(printed.toByteArray(), GBK).split("\u001bv", -1).length - 1; answered < asked; answered++)
						answer(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The app's status reader may not be waiting yet; the pipe refuses a byte until it is. */
	private static void answer(ShadowBluetoothSocket s) throws Exception {
		for (int tries = 0;; tries++) {
			try {
				s.getInputStreamFeeder().write(0);
				s.getInputStreamFeeder().flush();
				return;
			} catch (IOException e) {
				if (tries > 200)
					throw e;
				Thread.sleep(10);
			}
		}
	}
}
