/*
 * Calls a Device method by name on a background thread through reflection, choosing the overload
 * from the runtime types of the given arguments. The result must be an ApiResponse. It is tagged
 * with the method name and arguments, parsed into a bean or raw text, and posted to the handler as
 * Message.obj. A lookup or invoke failure, or a null result, ends the thread without posting
 * anything.
 */
package com.ixdevo.mach.android.util;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.bean.Function2Bean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceCallThread extends Thread {
	private Device device;
	private Handler handler;
	private String methodName;
	Object[] args = null;

	public DeviceCallThread(Device device, Handler handler, String methodName,
			Object... args) {
		this.device = device;
		this.handler = handler;
		this.methodName = methodName;
		this.args = args;
	}

	@Override
	public void run() {
		if (this.methodName == null || "".equals(methodName)) {
			return;
		}
		Class deviceClass = this.device.getClass();
		Method method = null;

		String argsText = "";
		try {
			// 根据参数的运行时类型确定反射调用的方法签名
			Class[] parameterTypes = new Class[this.args.length];
			// Integer maps to Integer.class, not int.class, so args (5, "abc") look up
			// name(Integer, String), and a method declared with a primitive int parameter will not
			// be found.
			for (int i = 0; i < this.args.length; i++) {
				if (i != 0) {
					argsText += ",";
				}
				if ((this.args[i] instanceof Integer)) {
					parameterTypes[i] = Integer.class;
					argsText += ((Integer) this.args[i]).intValue();
				} else if ((this.args[i] instanceof String)) {
					parameterTypes[i] = String.class;
					argsText += (String) this.args[i];
				} else if ((this.args[i] instanceof Application)) {
					parameterTypes[i] = Application.class;
					argsText += (Application) this.args[i];
				} else {
					parameterTypes[i] = String.class;
					argsText += (String) this.args[i];
				}
			}

			method = deviceClass.getMethod(this.methodName, parameterTypes);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// A missing method ends the thread here, before logging, so the handler is never notified.
		if (method == null) {
			return;
		}

		MyActivity.log.logEvent("communication", methodName + ">>>>>" + argsText);
		Object apiresponse = null;
		try {
			apiresponse = method.invoke(this.device, this.args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (apiresponse == null) {
			return;
		}

		Class functionBean = Function2Bean.getFunctionBean(this.methodName);

		((ApiResponse) apiresponse).setTag(this.methodName);
		((ApiResponse) apiresponse).setArgs(this.args);

		// Methods with a registered bean class are parsed into it; checkVersion and login without
		// one are left unparsed.
		if (functionBean != null) {
			((ApiResponse) apiresponse).parseBean(functionBean);
		} else if ((!this.methodName.equals("checkVersion"))
				&& (!this.methodName.equals("login"))) {
			((ApiResponse) apiresponse).parseRawText();
		}
		Message message = new Message();
		message.obj = apiresponse;
		this.handler.sendMessage(message);
	}
}
