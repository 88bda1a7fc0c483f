/*
 * Stand-in support, not part of the app: stands in for the ME30 reader switched on near the phone.
 * While the app's Bluetooth search runs (Robolectric's adapter only flags it), the ME30 named by
 * me30.name/me30.address answers it: found, then the search ends, as Android broadcasts them.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

public final class Me30Radio {
	private Me30Radio() {
	}

	/** Answers a running search; false while no search runs. */
	public static boolean answer() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isDiscovering())
			return false;
		BluetoothDevice me30 = adapter.getRemoteDevice(Settings.get("me30.address"));
		shadowOf(me30).setName(Settings.get("me30.name"));
		// Robolectric only clears the flag; Android would broadcast the finish itself.
		adapter.cancelDiscovery();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, me30));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}
}
