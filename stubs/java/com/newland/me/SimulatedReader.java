// Stand-in for the Newland reader SDK (not available here): the simulated ME30 (driver ME3xDriver, over Bluetooth) or ME11 behind its types, reading the card of standin.Settings.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.Settings;

class SimulatedReader implements DeviceManager, Device, CardReader, Swiper, PinInput, LCD, EmvModule, EmvTransController, ME11External {
	private static final EnumSet<ModuleType> ME30_MODULES = EnumSet.of(ModuleType.COMMON_CARDREADER, ModuleType.COMMON_SWIPER,
			ModuleType.COMMON_EMV, ModuleType.COMMON_PININPUT, ModuleType.COMMON_LCD);
	private boolean me30;
	private String address;
	private DeviceEventListener<ConnectionCloseEvent> closeListener;
	private volatile DeviceConnState state = DeviceConnState.DISCONNECTED;
	private OnlinePinConfig pinConfig;
	private EmvControllerListener emvListener;
	private TLVPackage emvData;
	private EmvTransInfo emvInfo;
	private int atc;

	@Override
	public void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
		if (state == DeviceConnState.CONNECTED) {
			disconnect();
		}
		me30 = "com.newland.me.ME3xDriver".equals(driverName);
		address = params instanceof BlueToothV100ConnParams ? ((BlueToothV100ConnParams) params).getBtAddr() : null;
		closeListener = listener;
	}

	@Override
	public void connect() throws IOException {
		state = DeviceConnState.CONNECTING;
		if (me30 && !Settings.get("me30.address").equalsIgnoreCase(address)) {
			state = DeviceConnState.DISCONNECTED;
			throw new IOException("no ME30 at " + address);
		}
		state = DeviceConnState.CONNECTED;
	}

	// The binding made by init and the device's state end with the connection: a connect without a
	// new init reaches the ME11.
	@Override
	public void disconnect() {
		DeviceEventListener<ConnectionCloseEvent> listener = state == DeviceConnState.CONNECTED ? closeListener : null;
		state = DeviceConnState.DISCONNECTED;
		me30 = false;
		address = null;
		closeListener = null;
		reset();
		if (listener != null) {
			listener.onEvent(new ConnectionCloseEvent(), listener.getUIHandler());
		}
	}

	@Override
	public Device getDevice() {
		return state == DeviceConnState.CONNECTED ? this : null;
	}

	@Override
	public DeviceConnState getDeviceConnState() {
		return state;
	}

	@Override
	public Object getStandardModule(ModuleType type) {
		return (me30 ? ME30_MODULES.contains(type) : type == ModuleType.COMMON_ME11EMV) ? this : null;
	}

	@Override
	public Object getExModule(String name) {
		return !me30 && "ME11_EXTERNAL".equals(name) ? this : null;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo(Settings.get(me30 ? "me30.serial" : "me11.serial"));
	}

	@Override
	public void reset() {
		pinConfig = null;
		emvListener = null;
	}

	@Override
	public void setBundle(DeviceConnParams bundle) {
	}

	// The card is presented at once, so a read never waits and there is nothing to cancel.
	@Override
	public void openCardReader(String showMsg, ModuleType[] types, long timeout, TimeUnit unit, DeviceEventListener<OpenCardReaderEvent> listener) {
		// The message, timeout and accepted types are ignored here, and the card kind comes from
		// card.mode. A real reader shows the message and waits up to the timeout for one of the
		// given types.
		ModuleType card = "ic".equals(Settings.get("card.mode")) ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_SWIPER;
		listener.onEvent(new OpenCardReaderEvent(new ModuleType[] { card }), listener.getUIHandler());
	}

	@Override
	public void cancelCardRead() {
	}

	/**
	 * The working key is ignored, so tracks come back in clear from the settings, with = as D. A
	 * real reader returns them encrypted under that key.
	 */
	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String acctSymbol) {
		List<SwiperReadModel> m = Arrays.asList(models);
		return new SwipResult(m.contains(SwiperReadModel.READ_SECOND_TRACK) || m.contains(SwiperReadModel.READ_IC_SECOND_TRACK)
				? bytes(Settings.get("card.track2").replace('=', 'D')) : null,
				m.contains(SwiperReadModel.READ_THIRD_TRACK) ? bytes(Settings.get("card.track3").replace('=', 'D')) : null,
				new SwipResult.Account(Settings.get("card.number")));
	}

	@Override
	public ME11SwipResult openCardReader(ModuleType[] types, long timeout, TimeUnit unit, SwiperReadModel[] models, byte flag, String acctSymbol,
			WorkingKey key, byte[] transTime, byte[] extra1, byte[] extra2) {
		if ("ic".equals(Settings.get("card.mode"))) {
			return new ME11SwipResult(new ModuleType[] { ModuleType.COMMON_ICCARD }, null, null, null);
		}
		SwipResult r = readEncryptResult(models, key, acctSymbol);
		return new ME11SwipResult(new ModuleType[] { ModuleType.COMMON_SWIPER }, r.getSecondTrackData(), r.getThirdTrackData(), r.getAccount());
	}

	@Override
	public void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType, String acctHash, int pinLen, byte[] padding,
			boolean enterEnabled, String display, int timeout, TimeUnit unit, DeviceEventListener<PinInputEvent> listener) {
		// The working key, display text and timeout are ignored. The PIN comes at once from
		// card.pin as a clear format 0 block. A real PIN pad waits for keys and returns the block
		// encrypted under the working key.
		listener.onEvent(new PinInputEvent(pinBlock(acctHash, pinLen)), listener.getUIHandler());
	}

	@Override
	public void cancelPinInput() {
	}

	/**
	 * Does nothing here, while a real reader's LCD clears its screen.
	 */
	@Override
	public void clearScreen() {
	}

	@Override
	public void setOnlinePinConfig(OnlinePinConfig config) {
		pinConfig = config;
	}

	@Override
	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		emvListener = listener;
		return this;
	}

	@Override
	public void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline) {
		String pan = Settings.get("card.number");
		String serial = ISOUtils.padleft(Settings.get("card.serial"), 2, '0');
		String device = ISOUtils.padleft(getDeviceInfo().getCSN(), 8, ' ');
		byte[] pin = pinConfig == null ? null : pinBlock(pan, pinConfig.getInputMaxLen());
		byte[] unpredictable = new byte[4];
		new Random().nextBytes(unpredictable);
		atc++;
		emvData = new TLVPackage();
		emvData.append(0x5A, bytes(pan));
		emvData.append(0x57, bytes(Settings.get("card.track2").replace('=', 'D')));
		emvData.append(0x5F34, bytes(serial.substring(serial.length() - 2)));
		emvData.append(0x84, bytes("A000000333010101"));
		emvData.append(0x82, bytes("7C00"));
		emvData.append(0x9F09, bytes("0030"));
		emvData.append(0x9F10, bytes("07010103A00000"));
		emvData.append(0x9F02, bytes(String.format("%012d", amount.longValue())));
		emvData.append(0x9F03, bytes(String.format("%012d", otherAmount.longValue())));
		emvData.append(0x5F2A, bytes("0156"));
		emvData.append(0x9F1A, bytes("0156"));
		emvData.append(0x9A, bytes(new SimpleDateFormat("yyMMdd").format(new Date())));
		emvData.append(0x9C, bytes("00"));
		emvData.append(0x9F33, bytes("E0E1C8"));
		emvData.append(0x9F35, bytes("22"));
		emvData.append(0x9F1E, device.substring(device.length() - 8).getBytes());
		// TVR byte 3: online PIN entered, or PIN asked for but not entered.
		emvData.append(0x95, bytes("0000" + (pinConfig == null ? "00" : pin != null ? "04" : "08") + "0000"));
		emvData.append(0x9F34, bytes(pin != null ? "420300" : "1F0002"));
		emvData.append(0x9F36, bytes(String.format("%04X", atc)));
		emvData.append(0x9F41, bytes(String.format("%08d", atc)));
		emvData.append(0x9F37, unpredictable);
		emvData.append(0x9F27, bytes("80"));
		emvData.append(0x9F26, cryptogram());
		emvInfo = new EmvTransInfo(emvData, pin);
		try {
			emvListener.onRequestOnline(this, emvInfo);
		} catch (Exception e) {
			emvListener.onError(this, e);
		}
	}

	// The card approves when the response code is "00"; issuer authentication data ends with the
	// issuer's own response code (ARPC + ARC), which then decides.
	@Override
	public void secondIssuance(SecondIssuanceRequest request) {
		String arc = request.getAuthorisationResponseCode();
		byte[] auth = request.getIssuerAuthenticationData();
		if (auth != null && auth.length >= 10) {
			arc = new String(auth, auth.length - 2, 2);
		}
		finish("00".equals(arc));
	}

	@Override
	public void doEmvFinish(boolean success) {
		finish(success);
	}

	@Override
	public void cancelEmv() {
		finish(false);
	}

	private void finish(boolean approved) {
		EmvControllerListener listener = emvListener;
		if (listener == null) {
			return;
		}
		emvListener = null;
		emvData.append(0x9F27, bytes(approved ? "40" : "00"));
		emvData.append(0x9F26, cryptogram());
		listener.onEmvFinished(approved, emvInfo);
	}

	/** A plain stand-in for the card's application cryptogram: a digest of its data, no key. */
	private byte[] cryptogram() {
		return ByteBuffer.allocate(8).putLong(UUID.nameUUIDFromBytes(emvData.pack()).getMostSignificantBits()).array();
	}

	/** ISO 9564 format 0 in clear: the PIN field XOR the account field. No PIN typed is a cancel. */
	private static byte[] pinBlock(String pan, int maxLen) {
		String pin = Settings.get("card.pin");
		if (pin.isEmpty()) {
			return null;
		}
		pin = pin.substring(0, Math.min(pin.length(), maxLen));
		byte[] block = ISOUtils.hex2byte(("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
		byte[] account = ISOUtils.hex2byte("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			block[i] ^= account[i];
		}
		return block;
	}

	/** Digits (or hex) packed two to a byte, an odd one padded with F. */
	private static byte[] bytes(String hex) {
		return ISOUtils.hex2byte(hex.length() % 2 == 0 ? hex : hex + "F");
	}
}
