/*
 * Runs one background worker thread, kept in static fields, that drives a card reader attached in
 * one of three modes chosen by the saved "selectconnecttype" setting: 1 uses a CSwiperController,
 * 2 a ReaderDevice reached by a saved address, and 3 a DeviceService. UI code calls open to start
 * the worker and then registers Handlers. The worker loops: it reads the device serial until that
 * succeeds, reports it to the handlers with what=1 (or what=-17 on failure), and starts a card
 * read once a card handler is set. Callers steer the worker by setting a static flag and
 * interrupting it; the catch block reads the flags to end the thread, send the issuer response to
 * the card through downIcTransaction, or restart the loop. stopRunning followed by waitForFinish
 * shuts it down.
 */
package com.ixdevo.mach.android.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.newland.cswiper.CSwiperController;
import com.newland.cswiper.CSwiperController.CSwiperControllerState;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.device.api.ReaderDevice;
import com.ixdevo.mach.android.yibaofu.device.impl.EmvTransHandler;
import com.ixdevo.mach.android.yibaofu.device.emv.DeviceServiceImpl;
import com.ixdevo.mach.android.yibaofu.device.emv.EmvTransactionListener;
import com.ixdevo.mach.android.yibaofu.device.hex.HexUtil;
import com.ixdevo.mach.android.yibaofu.device.service.DeviceService;
import com.ixdevo.mach.android.yibaofu.swipe.callback.CardSwipeListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * All shared state is static, so the static methods act on the single worker held in instance.
 */
public class CardReaderThread extends Thread {

	/**
	 * Set by requestReadCardDown; on the next interrupt the worker clears instance and ends, and
	 * in mode 1 it also deletes the swiper.
	 */
	public static boolean readCardToDown = false;
	/**
	 * Set by cancelPwdRead; the interrupt handler clears it and restarts the loop.
	 */
	public static boolean pwdReadCancelled = false;
	/**
	 * Set by requestTransResultDown; in modes 2 and 3 the interrupt handler then calls
	 * downIcTransaction if snReady is true.
	 */
	public static boolean transResultToDown = false;
	/**
	 * Becomes true when run returns; waitForFinish spins on it, and open resets it before starting
	 * a new worker.
	 */
	private static boolean finished = false;
	/**
	 * True while run's catch block is handling an interrupt; the request methods skip interrupt()
	 * while it is set, so only their flag is left to be seen later.
	 */
	public static boolean interruptPending = false;
	public static CardReaderThread instance = null;
	/**
	 * Tested by run's outer loop and its wait loops; open sets it and stopRunning clears it.
	 */
	private static boolean running = true;
	/**
	 * Receives status messages: what=1 with the serial or at the start of a read, and what=-17
	 * when the serial cannot be read or mode 3 is disconnected.
	 */
	static Handler cardHandler = null;
	private static CardSwipeListener cardListener;
	private static CSwiperController swiper;
	/**
	 * Holds 1, 2 or 3; the constructor reads it from settings and connectBluetooth switches it to
	 * 2.
	 */
	private static int connectType = 1;
	/**
	 * True once the device serial has been read; run's wait loops block until it is true and a
	 * card or PIN handler is set.
	 */
	private static boolean pwdReady = false;
	private static String productSn = "";
	private static long amount = 0;
	private static int pendingState = 0;
	private static String macAddress = "";
	/**
	 * When false, the next pass of run starts a new card read; setCardHandler, cancelPwdRead and
	 * the interrupt handlers reset it.
	 */
	private static boolean cardStarted = false;
	static MyApplication app;
	static ReaderDevice btReader;
	static boolean stopped = false;
	static EmvTransHandler icHandler;
	static DeviceService deviceManager;
	static EmvTransactionListener posReader;
	/**
	 * Cleared by run each time a card read begins; in modes 2 and 3 a transaction-result interrupt
	 * is ignored unless it has been set true again.
	 */
	private static boolean snReady = false;
	/**
	 * Checked only by run's wait loops, as an alternative to the card handler.
	 */
	private Handler pwdHandler = null;
	private Handler snHandler = null;

	/**
	 * Private, so it is created only by open; it writes static fields through this. Mode 2
	 * connects to the saved address only if one is stored. Mode 3 builds posReader on a separate
	 * thread, so posReader can still be null right after open returns, which setCardHandler checks
	 * for.
	 */
	private CardReaderThread(MyApplication app) {
		this.app = app;
		connectType = app.getSettings().getInt("selectconnecttype", 1);

		if (connectType == 1) {
			this.cardListener = new CardSwipeListener(app);
			this.swiper = new CSwiperController(app, cardListener);
		} else if (connectType == 2) {
			String savedMac = app.getSettings().getString("ME30BlutoothDeviceMac", "");
			if (savedMac != null && !savedMac.equals("")) {
				this.macAddress = savedMac;
				connectDevice(macAddress);
			}

		} else if (connectType == 3) {
			deviceManager = DeviceServiceImpl.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run() {
					posReader = new EmvTransactionListener(deviceManager, app);
				}
			}).start();
		}
	}

	/**
	 * Builds the prompt from MyActivity.USAGE_TYPE: 1 or 4 show the amount as a purchase, 2 a
	 * balance query, 3 a reversal amount, and any other value leaves it empty. It then asks
	 * btReader, the mode 2 reader, for a 6-digit PIN bound to the swiped account's hash id, with a
	 * 60000 ms timeout.
	 */
	public static PinInputEvent requestPinInput(BigDecimal amount, SwipResult result) throws InterruptedException {
		String prompt = "";
		if (MyActivity.USAGE_TYPE == 1 || MyActivity.USAGE_TYPE == 4) {
			prompt = "消费金额：" + amount.toString() + "\n请输入交易密码:";
		} else if (MyActivity.USAGE_TYPE == 2) {
			prompt = "查询余额\n请输入交易密码:";
		} else if (MyActivity.USAGE_TYPE == 3) {
			prompt = "撤销金额：" + amount.toString() + "\n请输入交易密码:";
		}
		return btReader.inputPin(AccountInputType.USE_ACCT_HASH, result.getAccount().getAcctHashId(), 6, true, prompt,
				60000);

	}

	public static void setPendingState(int state) {
		pendingState = state;
	}

	public static void setAmount(long newAmount) {
		amount = newAmount;
	}

	/**
	 * Ignored until open has created the worker. A non-null handler also resets cardStarted, so
	 * run starts a new card read, and is passed on to the swipe listener, icHandler and posReader
	 * where those exist; null only detaches the worker's handler.
	 */
	public static void setCardHandler(Handler han) {
		if (instance != null) {
			if (han != null) {
				MyActivity.log.logEvent("device", ">>>>>set card handler to " + han);
				instance.assignCardHandler(han);
				cardStarted = false;
				if (cardListener != null) {
					cardListener.setHandler(han);
				}
				if (icHandler != null)
					icHandler.setHandler(han);
				if (posReader != null)
					posReader.setHandler(han);
			} else {
				MyActivity.log.logEvent("device", ">>>>>set card handler to " + han);
				instance.assignCardHandler(han);
			}
		}
	}

	/**
	 * A second call reuses the existing worker; every call sets running and clears readCardToDown.
	 */
	public static void open(MyApplication app) {
		running = true;
		if (instance == null) {
			MyActivity.log.logEvent("device", "OPEN:readCardThread IS NULL");
			finished = false;
			instance = new CardReaderThread(app);
			instance.start();

		} else {
			MyActivity.log.logEvent("device", "OPEN:readCardThread IS NOT NULL");
		}
		readCardToDown = false;
		MyActivity.log.logEvent("device", "read card toDown:" + readCardToDown);
	}

	/**
	 * Persists mode 2 so later starts use it, then drops any current btReader connection before
	 * connecting to the new address; a null or empty address only disconnects. Because connectType
	 * changes on the live worker, the next outer pass of run takes the mode 2 branch.
	 */
	public static void connectBluetooth(String sn) {
		app.getSettings().edit().putInt("selectconnecttype", 2).commit();
		connectType = 2;
		macAddress = sn;

		if (macAddress != null && !macAddress.equals("")) {
			if (btReader != null) {
				btReader.disconnect();
			}
			stopped = false;
			connectDevice(macAddress);
		} else {
			if (btReader != null) {
				btReader.disconnect();
			}
			stopped = false;
		}
	}

	public static void setCardStarted(boolean started) {
		cardStarted = started;
	}

	public static boolean isSnReady() {
		return snReady;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	/**
	 * Both branches store the handler; only the log text differs.
	 */
	public static void setSnHandler(Handler han) {
		if (instance != null) {
			if (han != null) {
				MyActivity.log.logEvent("device", ">>>>>set ReadSn handler to " + han);
				instance.assignSnHandler(han);
			} else {
				MyActivity.log.logEvent("device", ">>>>>set card handler to " + han);
				instance.assignSnHandler(han);
			}
		}
	}

	public static void setProductSn(String sn) {
		productSn = sn;
	}

	public static void setSnReady(boolean ready) {
		snReady = ready;
	}

	public static int getConnectType() {
		return connectType;
	}

	public static void setPwdHandler(Handler han) {
		if (instance != null) {
			MyActivity.log.logEvent("device", ">>>>>set pwd handler to " + han);
			instance.assignPwdHandler(han);
		}
	}

	/**
	 * Connects on a new thread so the caller does not wait on ConnectDeviceTask.
	 */
	private static void connectDevice(String macAddress) {
		new Thread(new ConnectDeviceTask(macAddress)).start();

	}

	public static void setPwdReady(boolean ready) {
		pwdReady = ready;
	}

	public static long getAmount() {
		return amount;
	}

	private void assignCardHandler(Handler han) {
		cardHandler = han;
	}

	private void assignSnHandler(Handler han) {
		snHandler = han;
	}

	/**
	 * Mode 1 asks the swiper whether a device is present and mode 3 counts only CONNECTED; any
	 * other mode, including 2, yields false.
	 */
	public static boolean isDeviceConnected() {
		boolean state = true;
		if (connectType == 1) {
			state = swiper.isDevicePresent();
		} else if (connectType == 3) {
			if (DeviceConnState.CONNECTED == deviceManager.getConnState()) {
				state = true;
			} else {
				state = false;
			}
		} else {
			state = false;
		}

		return state;
	}

	/**
	 * Mode 2 resets btReader and prints any failure; mode 1 does nothing here.
	 */
	public static void disconnectDevice() {
		if (connectType == 2) {
			try {
				if (btReader != null) {
					btReader.reset();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (connectType == 3) {
			if (deviceManager != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			}
		}
	}

	private void assignPwdHandler(Handler han) {
		pwdHandler = han;
	}

	/**
	 * Returns 0 after storing a non-empty serial and -17 when the reader object is missing or
	 * returns an empty serial. In mode 1, an existing swiper with an empty KSN leaves the result
	 * at 1. Mode 3 keeps at most 16 characters, so a 20-character CSN is stored as its first 16.
	 */
	public static int readProductSn() {
		int state = 1;
		if (connectType == 1) {
			if (swiper != null) {
				String snData = swiper.getCSwiperKsn();
				if (snData != null && !snData.equals("")) {
					setProductSn(snData);
					state = 0;
				}
			} else {
				state = -17;
			}
		} else if (connectType == 2) {
			if (btReader != null) {
				String snData = btReader.getDeviceInfo().getCSN();
				if (snData != null && !snData.equals("")) {
					setProductSn(snData);
					state = 0;
				} else {
					state = -17;
				}
			} else {
				state = -17;
			}

		} else {
			if (deviceManager != null) {
				// 获取设备信息
				String snData = deviceManager.getDeviceInfo2().getCSN();
				if (snData != null && !snData.equals("")) {
					setProductSn(snData.length() > 16 ? snData.substring(0, 16) : snData);
					state = 0;
				} else {
					state = -17;
				}
			} else {
				state = -17;
			}
		}

		return state;
	}

	public static String getProductSn() {
		return productSn;
	}

	public static boolean isPwdReady() {
		return pwdReady;
	}

	/**
	 * Reads the saved address without changing connectType or macAddress; nothing happens if no
	 * address is stored.
	 */
	public static void reconnectBluetooth() {
		String sn = app.getSettings().getString("ME30BlutoothDeviceMac", "");
		if (sn != null && !sn.equals("")) {
			connectDevice(sn);
		}
	}

	/**
	 * Failures while disconnecting are ignored.
	 */
	public static void stopReading() {
		if (btReader != null) {
			try {
				btReader.disconnect();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Resets cardStarted so the next pass starts a fresh read, then interrupts the worker to break
	 * any sleep or wait.
	 */
	public static void cancelPwdRead() {
		MyActivity.log.logEvent("device", ">>>>>to cancel read pwd");
		pwdReadCancelled = true;
		cardStarted = false;
		if (instance != null) {
			if (interruptPending == false)
				instance.interrupt();
		}
	}

	/**
	 * The worker ends while handling this interrupt; waitForFinish can be used to wait for that.
	 */
	public static void requestReadCardDown() {
		MyActivity.log.logEvent("device", ">>>>>read card to down");
		readCardToDown = true;
		if (instance != null) {
			if (interruptPending == false)
				instance.interrupt();
		}
	}

	/**
	 * Modes 2 and 3 respond by sending the issuer response to the card; mode 1 only clears the
	 * flag.
	 */
	public static void requestTransResultDown() {
		MyActivity.log.logEvent("device", ">>>>>to downTransResult read pwd");
		transResultToDown = true;
		if (instance != null) {
			if (interruptPending == false)
				instance.interrupt();
		}
	}

	/**
	 * run tests this at each loop check and sets finished after its outer loop ends.
	 */
	public static void stopRunning() {
		running = false;
	}

	/**
	 * Busy-waits in 1 ms steps until `run` sets `finished`. It blocks forever if the worker was
	 * never started. `finished` is reset only when `open` starts a new worker, so after a shutdown
	 * later calls return at once until then.
	 */
	public static void waitForFinish() {
		while (!finished) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Lets the next open create a fresh worker.
		instance = null;
	}

	/**
	 * Sends the host's issuer response, taken from app.getCardInfo(), to the card through
	 * icHandler in mode 2 or posReader in mode 3. A fixed completion value ends EMV processing
	 * with finishEmv(false) and returns 0. Null or empty sends "00" with empty fields; any other
	 * value is parsed as TLV. Returns -1 in mode 1, when the needed object is null, or when the
	 * hex decodes to no bytes; otherwise it returns the result of the issuer call.
	 */
	public int downIcTransaction() {
		int state = -1;
		if (connectType == 2) {
			if (icHandler != null) {
				String res = app.getCardInfo().getIssuerResponse();
				if (res != null && res.equals("910A00000000000000003033")) {
					icHandler.finishEmv(false);
					state = 0;
				} else if (res == null || res.equals("")) {
					state = icHandler.secondIssuance("00", "", "", "");
				} else {
					// Hex pairs become bytes, which are then unpacked into TLV entries.
					byte[] tlvData = ISOUtils.hex2byte(res);
					if (tlvData != null && tlvData.length != 0) {
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						tlvPackage.unpack(tlvData);

						// EMV tags 91 (issuer authentication data), 71 and 72 (issuer scripts)
						String dataIssuerField = tlvPackage.getString(0X91);
						String issuerScript1 = tlvPackage.getString(0X71);
						String issuerScript2 = tlvPackage.getString(0X72);

						state = icHandler.secondIssuance("00", dataIssuerField, issuerScript1, issuerScript2);
					}
				}

			}
		} else if (connectType != 1) {
			if (posReader != null) {
				String res = app.getCardInfo().getIssuerResponse();
				if (res != null && res.equals("910A00000000000000003033")) {
					posReader.finishEmv(false);
					state = 0;
				} else if (res == null || res.equals("")) {
					state = posReader.sendIssuerScripts("00", "", "", "");
				} else {
					byte[] tlvData = ISOUtils.hex2byte(res);
					if (tlvData != null && tlvData.length != 0) {
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						tlvPackage.unpack(tlvData);

						// EMV tags 91 (issuer authentication data), 71 and 72 (issuer scripts)
						String dataIssuerField = tlvPackage.getString(0X91);
						String issuerScript1 = tlvPackage.getString(0X71);
						String issuerScript2 = tlvPackage.getString(0X72);

						state = posReader.sendIssuerScripts("00", dataIssuerField, issuerScript1, issuerScript2);
					}
				}

			}
		}
		return state;
	}

	/**
	 * Each outer pass handles the mode that connectType holds at that moment, so a mode change
	 * takes effect on the next pass. An InterruptedException is routed through the flags; any
	 * other exception restarts the pass.
	 */
	@Override
	public void run() {
		MyActivity.log.logEvent("device", ">>>>>read card thread started");
		while (running) {
			if (connectType == 1) {
				try {

					boolean state = isPwdReady();
					// Example: with pwdReady true, no card or PIN handler, and the swiper present,
					// each one-second pass reposts the stored serial to snHandler and never leaves
					// the loop until a handler is set.
					while ((state == false || (cardHandler == null && pwdHandler == null)) && running) {
						state = isPwdReady();
						this.sleep(1000);
						// With the serial already read and the device present, the re-read is
						// skipped and the stored serial is reposted to snHandler.
						if (state && swiper.isDevicePresent()) {
							Message message = new Message();
							message.what = 1;
							String obj = getProductSn();
							message.obj = obj;
							if (obj != null) {
								app.getUserInfo().saveProductSn(obj);
							}
							if (snHandler != null) {
								state = isPwdReady();
								if (state)
									snHandler.sendMessage(message);
							}
							continue;
						}

						MyActivity.log.logEvent("device", "begin ReadProductSN");

						// Reached when the serial is unknown or the device is absent.
						String productSNData = swiper.getCSwiperKsn();
						MyActivity.log.logEvent("device", "downReadProductSNResult:" + productSNData);
						if (productSNData != null && !productSNData.equals("")) {
							setProductSn(productSNData);

							MyActivity.log.logEvent("device", "productSNData:" + productSNData);
							// Setting pwdReady lets the loop exit once a handler exists; continue
							// goes straight back to the loop test.
							setPwdReady(true);
							state = isPwdReady();

							if (cardHandler != null) {
								Message message = new Message();
								message.what = 1;
								Object obj = productSNData;
								message.obj = obj;
								if (obj != null) {
									app.getUserInfo().saveProductSn((String) obj);
								}
								if (cardHandler != null) {
									state = isPwdReady();
									if (state)
										cardHandler.sendMessage(message);
								}
							}
							if (snHandler != null) {
								Message message = new Message();
								message.what = 1;
								Object obj = productSNData;
								message.obj = obj;
								if (obj != null) {
									app.getUserInfo().saveProductSn((String) obj);
								}
								if (snHandler != null) {
									state = isPwdReady();
									if (state)
										snHandler.sendMessage(message);
								}
							}
							continue;
						} else {
							// On failure, pwdReady is cleared so the next pass reads again, and
							// both handlers get what=-17.
							setPwdReady(false);

							if (cardHandler != null) {
								Message message = new Message();
								message.what = -17;
								if (cardHandler != null) {
									cardHandler.sendMessage(message);
								}
							}
							if (snHandler != null) {
								Message message = new Message();
								message.what = -17;
								if (snHandler != null) {
									snHandler.sendMessage(message);
								}
							}
						}

					}
					// Waits until a card handler is set or `stopRunning` is called.
					while (cardHandler == null && running) {
						MyActivity.log.logEvent("device", "......wait set card handler");
						this.sleep(1000);
					}
					// Still null only when running became false; continue then reaches the outer
					// loop test, which ends run.
					if (cardHandler == null) {
						continue;
					}
					if (!cardStarted) {
						// A non-idle swiper is stopped first so that startCSwiper begins from
						// idle.
						if (swiper != null && swiper.getCSwiperState() != CSwiperControllerState.STATE_IDLE) {
							swiper.stopCSwiper();
						}
						setSnReady(false);
						swiper.startCSwiper();

						if (cardHandler != null) {
							Message message = new Message();
							message.what = 1;

							if (cardHandler != null) {
								cardHandler.sendMessage(message);
							}
						}
						if (snHandler != null) {
							Message message = new Message();
							message.what = 1;
							if (snHandler != null) {
								snHandler.sendMessage(message);
							}
						}

						// Later passes take the else branch until something resets cardStarted.
						cardStarted = true;
					} else {
						// While a read is active, each pass waits 1 ms and then posts what=1 to
						// both handlers.
						Thread.sleep(1);
						if (cardHandler != null) {
							Message message = new Message();
							message.what = 1;

							if (cardHandler != null) {
								cardHandler.sendMessage(message);
							}
						}
						if (snHandler != null) {
							Message message = new Message();
							message.what = 1;
							if (snHandler != null) {
								snHandler.sendMessage(message);
							}
						}
					}
				} catch (InterruptedException e) {
					// The request methods interrupt the sleeps in the try block. This block stops
					// the swiper, reposts the serial, and then acts on the flags.
					if (swiper != null)
						swiper.stopCSwiper();
					cardStarted = false;
					if (isPwdReady() && swiper.isDevicePresent()) {
						Message message = new Message();
						message.what = 1;
						message.obj = getProductSn();
						if (snHandler != null && isPwdReady()) {
							snHandler.sendMessage(message);
						}

					}
					// Stops the request methods from calling interrupt() again while the flags are
					// being read.
					interruptPending = true;

					e.printStackTrace();
					// Shutdown path: frees the swiper, clears the shared instance, and sets
					// finished so waitForFinish returns.
					if (readCardToDown == true) {
						if (swiper != null) {
							swiper.deleteCSwiper();
							swiper = null;
						}
						instance = null;
						readCardToDown = false;
						interruptPending = false;
						finished = true;
						return;
					} else {
						// Mode 1 only clears the flag and sends nothing to the card.
						if (transResultToDown == true) {
							interruptPending = false;
							transResultToDown = false;
						}
						if (pwdReadCancelled == true) {
							interruptPending = false;
							pwdReadCancelled = false;
							continue;
						} else {
							interruptPending = false;
							continue;
						}
					}
				} catch (Exception e) {
					interruptPending = false;
					e.printStackTrace();
					continue;
				}
			} else if (connectType == 2) {
				try {
					// Each mode 2 pass starts with a one-second pause.
					this.sleep(1000);
					boolean state = isPwdReady();
					while ((state == false || (cardHandler == null && pwdHandler == null)) && running) {
						state = isPwdReady();
						this.sleep(1000);
						// Unlike mode 1, there is no presence check here; once the serial has been
						// read, it is reposted every second.
						if (state) {
							Message message = new Message();
							message.what = 1;
							String obj = getProductSn();
							message.obj = obj;
							if (obj != null) {
								app.getUserInfo().saveProductSn(obj);
							}
							if (snHandler != null) {
								state = isPwdReady();
								if (state)
									snHandler.sendMessage(message);
							}
							continue;
						}

						MyActivity.log.logEvent("device", "begin ReadProductSN");

						// With btReader null the pass skips reading, and the loop tries again
						// after its sleep.
						if (btReader != null) {
							String productSNData = btReader.getDeviceInfo().getCSN();
							MyActivity.log.logEvent("device", "downReadProductSNResult:" + productSNData);
							if (productSNData != null && !productSNData.equals("")) {
								setProductSn(productSNData);

								MyActivity.log.logEvent("device", "productSNData:" + productSNData);
								setPwdReady(true);
								state = isPwdReady();

								if (cardHandler != null) {
									Message message = new Message();
									message.what = 1;
									Object obj = productSNData;
									message.obj = obj;
									if (obj != null) {
										app.getUserInfo().saveProductSn((String) obj);
									}
									if (cardHandler != null) {
										state = isPwdReady();
										if (state)
											cardHandler.sendMessage(message);
									}
								}
								if (snHandler != null) {
									Message message = new Message();
									message.what = 1;
									Object obj = productSNData;
									message.obj = obj;
									if (obj != null) {
										app.getUserInfo().saveProductSn((String) obj);
									}
									if (snHandler != null) {
										state = isPwdReady();
										if (state)
											snHandler.sendMessage(message);
									}
								}
								continue;
							} else {
								setPwdReady(false);

								if (cardHandler != null) {
									Message message = new Message();
									message.what = -17;
									if (cardHandler != null) {
										cardHandler.sendMessage(message);
									}
								}
								if (snHandler != null) {
									Message message = new Message();
									message.what = -17;
									if (snHandler != null) {
										snHandler.sendMessage(message);
									}
								}
							}
						}
					}
					while (cardHandler == null && running) {
						MyActivity.log.logEvent("device", "......wait set card handler");
						this.sleep(1000);
					}
					if (cardHandler == null) {
						continue;
					}
					if (!cardStarted) {
						setSnReady(false);
						if (cardHandler != null) {
							Message message = new Message();
							message.what = 1;

							if (cardHandler != null) {
								cardHandler.sendMessage(message);
							}
						}
						if (snHandler != null) {
							Message message = new Message();
							message.what = 1;
							if (snHandler != null) {
								snHandler.sendMessage(message);
							}
						}

						String priceTip = "";
						// The prompt carries the transaction amount, worded by the same usage
						// types as in requestPinInput.
						BigDecimal tipPrice = new BigDecimal(app.getTransactionInfo().getAmount());
						if (MyActivity.USAGE_TYPE == 1 || MyActivity.USAGE_TYPE == 4) {
							priceTip = "交易金额：" + tipPrice.toString() + "\n请刷卡或者插入IC卡";
						} else if (MyActivity.USAGE_TYPE == 2) {
							priceTip = "查询余额\n请刷卡或者插入IC卡";
						} else if (MyActivity.USAGE_TYPE == 3) {
							priceTip = "撤销金额：" + tipPrice.toString() + "\n请刷卡或者插入IC卡";
						}
						// Requests a swipe or IC card insertion with a 60-second timeout;
						// icHandler receives the EMV callbacks.
						btReader.readCard(new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD },
								priceTip, tipPrice, 60, TimeUnit.SECONDS, icHandler);

						// Left false, so the next outer pass issues another read request.
						cardStarted = false;

					} else {
						this.sleep(1000);
						if (cardHandler != null) {
							Message message = new Message();
							message.what = 1;

							if (cardHandler != null) {
								cardHandler.sendMessage(message);
							}
						}
						if (snHandler != null) {
							Message message = new Message();
							message.what = 1;
							if (snHandler != null) {
								snHandler.sendMessage(message);
							}
						}
					}
				} catch (InterruptedException e) {
					// A nested try, so a failure during handling, for example inside
					// downIcTransaction, still continues the loop.
					try {
						cardStarted = false;

						if (isPwdReady()) {
							Message message = new Message();
							message.what = 1;
							message.obj = getProductSn();
							if (snHandler != null && isPwdReady()) {
								snHandler.sendMessage(message);
							}

						}

						interruptPending = true;
						e.printStackTrace();

						// The mode 2 exit does not disconnect btReader; it only clears instance
						// and sets finished.
						if (readCardToDown == true) {
							instance = null;
							readCardToDown = false;
							interruptPending = false;

							finished = true;
							return;
						} else {
							if (transResultToDown == true) {
								interruptPending = false;
								transResultToDown = false;
								// Without snReady the issuer response is not sent, and the flag
								// has already been cleared, so that request is dropped.
								if (!isSnReady()) {
									continue;
								}
								int downICTranscationResult = downIcTransaction();
								Log.d("IXDEVO", "downICTranscationResult = " + downICTranscationResult);
							}
							if (pwdReadCancelled == true) {
								interruptPending = false;
								pwdReadCancelled = false;
								continue;
							} else {
								interruptPending = false;
								continue;
							}
						}
					} catch (Exception e2) {

						e2.printStackTrace();
						continue;
					}
				} catch (Exception e) {
					interruptPending = false;
					e.printStackTrace();
					continue;
				}
			} else if (connectType == 3) {
				try {
					// One-second pause per pass; when deviceManager is null the pass does nothing
					// else.
					this.sleep(1000);

					if (deviceManager != null) {
						// When the device is neither connected nor connecting, both handlers get
						// what=-17 and a connect is attempted; a failed connect clears pwdReady.
						if (deviceManager.getConnState() != DeviceConnState.CONNECTED
								&& deviceManager.getConnState() != DeviceConnState.CONNECTING) {
							if (cardHandler != null) {
								Message message = new Message();
								message.what = -17;
								if (cardHandler != null) {
									cardHandler.sendMessage(message);
								}
							}
							if (snHandler != null) {
								Message message = new Message();
								message.what = -17;
								if (snHandler != null) {
									snHandler.sendMessage(message);
								}
							}
							try {
								deviceManager.connectDevice();
							} catch (Exception e) {
								e.printStackTrace();
								setPwdReady(false);
							}
						}

						boolean state = isPwdReady();
						while ((state == false || (cardHandler == null && pwdHandler == null)) && running) {
							state = isPwdReady();
							this.sleep(1000);
							if (state) {
								Message message = new Message();
								message.what = 1;
								String obj = getProductSn();
								message.obj = obj;
								if (obj != null) {
									app.getUserInfo().saveProductSn(obj);
								}
								if (snHandler != null) {
									state = isPwdReady();
									if (state)
										snHandler.sendMessage(message);
								}
								continue;
							}

							MyActivity.log.logEvent("device", "begin ReadProductSN");

							// Starts empty, so a failed connect or info read falls into the -17
							// branch below.
							String productSNData = "";
							try {
								if (deviceManager.getConnState() != DeviceConnState.CONNECTED
										&& deviceManager.getConnState() != DeviceConnState.CONNECTING) {
									if (cardHandler != null) {
										Message message = new Message();
										message.what = -17;
										if (cardHandler != null) {
											cardHandler.sendMessage(message);
										}
									}
									if (snHandler != null) {
										Message message = new Message();
										message.what = -17;
										if (snHandler != null) {
											snHandler.sendMessage(message);
										}
									}
									deviceManager.connectDevice();
								}
								// 获取设备信息
								productSNData = deviceManager.getDeviceInfo2().getCSN();
							} catch (Exception e) {
								e.printStackTrace();
								setPwdReady(false);
							}
							MyActivity.log.logEvent("device", "downReadProductSNResult:" + productSNData);
							if (productSNData != null && !productSNData.equals("")) {
								// Same 16-character limit as in readProductSn.
								if (productSNData.length() > 16) {
									productSNData = productSNData.substring(0, 16);
								}
								setProductSn(productSNData);

								MyActivity.log.logEvent("device", "productSNData:" + productSNData);
								setPwdReady(true);
								state = isPwdReady();

								if (cardHandler != null) {
									Message message = new Message();
									message.what = 1;
									Object obj = productSNData;
									message.obj = obj;
									if (obj != null) {
										app.getUserInfo().saveProductSn((String) obj);
									}
									if (cardHandler != null) {
										state = isPwdReady();
										if (state)
											cardHandler.sendMessage(message);
									}
								}
								if (snHandler != null) {
									Message message = new Message();
									message.what = 1;
									Object obj = productSNData;
									message.obj = obj;
									if (obj != null) {
										app.getUserInfo().saveProductSn((String) obj);
									}
									if (snHandler != null) {
										state = isPwdReady();
										if (state)
											snHandler.sendMessage(message);
									}
								}
								continue;
							} else {
								setPwdReady(false);

								if (cardHandler != null) {
									Message message = new Message();
									message.what = -17;
									if (cardHandler != null) {
										cardHandler.sendMessage(message);
									}
								}
								if (snHandler != null) {
									Message message = new Message();
									message.what = -17;
									if (snHandler != null) {
										snHandler.sendMessage(message);
									}
								}
							}
						}
						while (cardHandler == null && running) {
							MyActivity.log.logEvent("device", "......wait set card handler");
							this.sleep(1000);
						}
						if (cardHandler == null) {
							continue;
						}
						if (!cardStarted) {
							setSnReady(false);
							if (cardHandler != null) {
								Message message = new Message();
								message.what = 1;
								if (cardHandler != null) {
									cardHandler.sendMessage(message);
								}
							}
							if (snHandler != null) {
								Message message = new Message();
								message.what = 1;
								if (snHandler != null) {
									snHandler.sendMessage(message);
								}
							}

							// Drops the first two of the 14 digits, so the reader receives the
							// current local time as the 12 digits yyMMddHHmmss, converted by
							// HexUtil.
							Date currentTime = new Date(System.currentTimeMillis());
							SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
							String dateString = formatter.format(currentTime);

							BigDecimal tipPrice = new BigDecimal(app.getTransactionInfo().getAmount());
							// Read request with an empty prompt, the transaction amount, a 30000
							// ms timeout, and posReader as the listener.
							deviceManager.startCardRead(
									new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD },
									"", tipPrice, HexUtil.hexStringToBytes(dateString.substring(2)), 30000,
									TimeUnit.MILLISECONDS, posReader);
							// As in mode 2, the next pass issues the read again.
							cardStarted = false;

						} else {
							this.sleep(1000);
							if (cardHandler != null) {
								Message message = new Message();
								message.what = 1;

								if (cardHandler != null) {
									cardHandler.sendMessage(message);
								}
							}
							if (snHandler != null) {
								Message message = new Message();
								message.what = 1;
								if (snHandler != null) {
									snHandler.sendMessage(message);
								}
							}
						}
					}

				} catch (InterruptedException e) {
					// Same flag handling as mode 2, except that downIcTransaction sends to
					// posReader.
					try {
						cardStarted = false;

						if (isPwdReady()) {
							Message message = new Message();
							message.what = 1;
							message.obj = getProductSn();
							if (snHandler != null && isPwdReady()) {
								snHandler.sendMessage(message);
							}

						}

						interruptPending = true;
						e.printStackTrace();

						if (readCardToDown == true) {
							instance = null;
							readCardToDown = false;
							interruptPending = false;

							finished = true;
							return;
						} else {
							if (transResultToDown == true) {
								interruptPending = false;
								transResultToDown = false;
								if (!isSnReady()) {
									continue;
								}
								int downICTranscationResult = downIcTransaction();
								Log.d("IXDEVO", "downICTranscationResult = " + downICTranscationResult);
							}
							if (pwdReadCancelled == true) {
								interruptPending = false;
								pwdReadCancelled = false;
								continue;
							} else {
								interruptPending = false;
								continue;
							}
						}
					} catch (Exception e2) {

						e2.printStackTrace();
						continue;
					}
				} catch (Exception e) {
					interruptPending = false;
					e.printStackTrace();
					continue;
				}
			}
		}
		// Reached once running is false; waitForFinish then returns and clears instance.
		finished = true;
	}
}
