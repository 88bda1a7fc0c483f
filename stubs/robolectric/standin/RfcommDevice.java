/*
 * Stand-in support, not part of the app: Robolectric's Bluetooth device hands out one socket that
 * every device shares, and lets it connect whoever listens. This shadow (robolectric.properties
 * installs it) gives each RFCOMM connection its own socket that knows the device it was opened to,
 * as Android does: a device's stand-in serves only the connections to its own address, and a
 * connection to an address that no stand-in serves fails, as one to a device without the service.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(BluetoothDevice.class)
public class RfcommDevice extends ShadowBluetoothDevice {
	private static final List<BluetoothSocket> opened = new ArrayList<BluetoothSocket>();
	private static final Map<String, Object> servers = new HashMap<String, Object>();
	@RealObject
	private BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
				ClassParameter.from(BluetoothDevice.class, device));
		synchronized (RfcommDevice.class) {
			// The uuid is ignored: unlike Android, which looks the service up by it, any served
			// address connects.
			if (servers.containsKey(device.getAddress()))
				opened.add(socket);
			else
				shadowOf(socket).setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
		}
		return socket;
	}

	/** Makes the stand-in the one that serves the address; a later one takes over from it. */
	static synchronized void serve(String address, Object server) {
		servers.put(address, server);
	}

	/**
	 * Takes a socket that the app opened to the address and has connected, for the stand-in that
	 * serves it; null while there is none.
	 */
	static synchronized BluetoothSocket accept(String address, Object server) {
		for (BluetoothSocket socket : opened)
			if (servers.get(address) == server && socket.isConnected() && socket.getRemoteDevice().getAddress().equals(address)) {
				opened.remove(socket);
				return socket;
			}
		return null;
	}
}
