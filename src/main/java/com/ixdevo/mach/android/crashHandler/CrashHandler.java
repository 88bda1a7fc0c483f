/*
 * Catches any exception that no thread handles. It stops card reading, logging and location,
 * releases the map manager, marks the stored login state and finishes every listed activity. It
 * then logs a report of device fields plus stack traces and hands the exception to the previous
 * default handler. init must run first with the application context, which must be a
 * MyApplication, because uncaughtException and handleException both cast context to it.
 */
package com.ixdevo.mach.android.crashHandler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.LogWriter;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public Device device;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly, so getInstance always returns the same handler.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
  
    //用来存储设备信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();
  
    private CrashHandler() {
    }
  
    public static CrashHandler getInstance() {
        return instance;
    }
    /**
     * 初始化
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous handler is kept so the exception is still passed on after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	// Cleanup runs in its own try, so a failure there does not stop the report or the hand-off
    	// below.
    	try{
           	CardReaderThread.requestReadCardDown();
           	LogWriter.stopLogger();
        	LocationHelper.stopLocation();
        	
        	MyApplication app = (MyApplication) context;
        	if(app.mapManager != null){
        		app.mapManager.destroy();
        		app.mapManager = null;
        	}         		
        	app.setBusy(false);
        	
        	// Writes "2" under share_login_statue in the UserInfo preferences, and commit writes
        	// synchronously before going on.
        	context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("share_login_statue", "2").commit();
			for(Activity ac : MyActivity.activityList){
				// Each finish is guarded so one failing activity does not skip the rest.
				try{
					ac.finish();				
				}catch(Exception e){
					
				}
			}
    	}catch ( Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
        //记录错误信息
        try {
            handleException(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //让系统处理未捕获异常.
        defaultHandler.uncaughtException(thread, ex);
    }
    /**
     * 自定义异常处理:收集设备信息并记录错误信息
     */
    private boolean handleException(Throwable ex) {
    	// Without a device no report is written; a failure here is caught by the caller.
    	device = ((MyApplication) context).getDevice();
        if (device == null) return false;
        // A null throwable counts as handled without writing anything.
        if (ex == null) return true;
          
        //收集设备信息
        collectDeviceInfo(context);    	          
        //保存错误信息
        saveCrashInfo(ex);
        return true;
    }
    /**
     * 收集设备信息
     */
    public void collectDeviceInfo(Context ctx) {
    	deviceInfo.put("buildModel", Build.MODEL);  
        deviceInfo.put("sdkVersion", Build.VERSION.SDK);  
        deviceInfo.put("releaseVersion", Build.VERSION.RELEASE);
        
        deviceInfo.put("leposVersion", "120000"); 
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
        String deviceNumber = tm.getSimSerialNumber(); 
        
        // Without a SIM serial the device ID is stored instead with a DeviceID: prefix, so ID 123
        // becomes DeviceID:123.
        if (deviceNumber == null) 
        { 
        	deviceNumber = "DeviceID:" + tm.getDeviceId(); 
        } 
        
        deviceInfo.put("simSerialNumber", deviceNumber);
    }
  
    /**
     * 保存错误信息
     */
    private void saveCrashInfo(Throwable ex) {     
        try {
        	StringBuffer sb = new StringBuffer();
             
            // Fields come out as key=value_ in HashMap order, which is unspecified, for example
            // buildModel=X_sdkVersion=19_.
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "_");
            }
              
             StringWriter writer = new StringWriter();
             PrintWriter printWriter = new PrintWriter(writer);
             ex.printStackTrace(printWriter);
             Throwable cause = ex.getCause();
             // Each cause in the chain gets its own trace appended after the outer trace, until
             // getCause returns null.
             while (cause != null) {
                 cause.printStackTrace(printWriter);
                 cause = cause.getCause();
             }             
             // Closing flushes the PrintWriter so toString sees every trace.
             printWriter.close();
             String result = writer.toString();
             sb.append(result);
             //写入日志
             MyActivity.log.logEvent("crash", sb.toString());            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
