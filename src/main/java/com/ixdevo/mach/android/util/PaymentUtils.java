/*
 * Static helpers for a payment app: fen/yuan amount conversion and formatting, BigDecimal
 * arithmetic, amount-limit checks against a fee item, card-number grouping and masking, MD5
 * parameter signing and checking, bitmap compression, bank-code-to-logo lookup, and dialogs. The
 * only shared state is currentDialog, the single progress dialog; both progress methods cancel it
 * through cancelDialog before replacing it. signParams and verifySign build the same plain string
 * and hex-encode its MD5 through bytesToHexString. formatInputText regroups an EditText through
 * formatGroupedDigits or formatGroupedDigitsBy4, and maskCardNumber and isSpaced build on
 * formatGroupedDigitsBy4.
 */
package com.ixdevo.mach.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.ProgressDialog2;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.AppFeeItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PaymentUtils {

    /**
     * The progress dialog opened last by showCancelableProgress or showNonCancelableProgress; null
     * when none is open, so cancelDialog can be called any number of times.
     */
    private static ProgressDialog2 currentDialog = null;

    /**
     * Both doubles go through Double.toString so that, for example, 0.1 becomes the BigDecimal 0.1
     * rather than its binary expansion. The quotient is rounded half up to decimalCount places: 10
     * / 3 with scale 2 gives 3.33, and 2 / 3 gives 0.67. A zero divisor makes BigDecimal.divide
     * throw ArithmeticException.
     */
    public static double divideToDouble(double dividendDLabel, double divisorDLabel, int decimalCount) {
        if (decimalCount < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal dividend = new BigDecimal(Double.toString(dividendDLabel));
        BigDecimal divisor = new BigDecimal(Double.toString(divisorDLabel));
        return dividend.divide(divisor, decimalCount, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The product is exact and intValue then drops any fraction toward zero, so 12.34 × 100 gives
     * 1234; going through decimal strings keeps binary rounding of the doubles from pulling a
     * whole product just below the integer.
     */
    public static int multiplyToInt(double multiplicandDLabel, double multiplierDLabel) {
        BigDecimal multiplicand = new BigDecimal(Double.toString(multiplicandDLabel));
        BigDecimal multiplier = new BigDecimal(Double.toString(multiplierDLabel));
        return multiplicand.multiply(multiplier).intValue();
    }

    /**
     * Returns 0 when the amount is acceptable, -1 when the text is malformed and -2 when it is too
     * long or outside the limits. With no fee item, or limits that do not parse, it returns 0 and
     * no check is done. Limits are whole fen: upper "500000" and lower "100" become 5000.00 and
     * 1.00 yuan, so "12.5" returns 0 and "0.5" returns -2.
     */
    public static int checkAmountLimit(String inputText, AppFeeItem appFeeItem) {

        int errCode = -1; // 0:合法，-1:非法, -2: 超限

        if (appFeeItem == null) {
            return 0;
        }

        // 限额规则
        String upperLimitString = appFeeItem.getUpper_limit();
        String lowerLimitString = appFeeItem.getLower_limit();
        double upperLimitDouble = 0;
        double lowerLimitDouble = 0;
        int upperLimitInt = 0;
        int lowerLimitInt = 0;
        // A null limit string also makes Integer.parseInt throw, so a fee item missing either
        // limit turns the check off.
        try {
            upperLimitInt = Integer.parseInt(upperLimitString);
            lowerLimitInt = Integer.parseInt(lowerLimitString);

        } catch (Exception e) { // 数字越界(2147483647)或其他原因(例如含小数点)
            return 0;
        }

        // Fen limits are turned into yuan so they can be compared with the typed amount, which is
        // in yuan.
        upperLimitDouble = (double) upperLimitInt / 100.0;
        lowerLimitDouble = (double) lowerLimitInt / 100.0;

        // 检查输入
        int len = inputText.length();
        int dotIndex = inputText.indexOf('.');
        // At most two digits may follow the dot: "1.234" has length 5 and dot index 1, 5 - 1 = 4 >
        // 3, so it is malformed, while "1.23" gives 3 and passes.
        if (dotIndex >= 0) {
            if (len - dotIndex > 3) {
                return errCode;
            }
        } else {
            // With -1 the integer-part scan below does nothing and the later scan from dotIndex +
            // 1 covers the whole string.
            dotIndex = -1;
        }

        // Every character before the dot must be a digit, so signs or grouping separators are
        // rejected.
        for (int i = 0; i < dotIndex; i++) {
            if (Character.isDigit(inputText.charAt(i))) {
                continue;
            }

            return errCode;
        }

        // The dot index equals the number of integer digits, so "1234567.8" is refused; a dot-less
        // input keeps -1 here and is judged by the range check alone.
        if (dotIndex >= 7) {
            return -2; // 整数部分达到7位及以上
        }

        // Digits after the dot, or the whole text when there is no dot; this also rejects a second
        // dot.
        for (int i = dotIndex + 1; i < len; i++) {
            if (Character.isDigit(inputText.charAt(i))) {
                continue;
            }

            return errCode;
        }

        // The empty string and a lone "." pass the character scans but fail here, so they return
        // -1.
        double inputDouble;
        try {
            inputDouble = Double.parseDouble(inputText);
        } catch (NumberFormatException e) {
            return errCode;
        }
        // Both limits are inclusive: an amount exactly equal to either one is accepted.
        if (inputDouble < lowerLimitDouble || inputDouble > upperLimitDouble) {
            return -2;
        }

        return 0;
    }

    /**
     * Like multiplyToInt but parses decimal strings directly, so "12.34" and "100" give 1234; text
     * that is not a number makes the BigDecimal constructor throw NumberFormatException.
     */
    public static int multiplyStringsToInt(String multiplicandString, String multiplierString) {
        BigDecimal multiplicand = new BigDecimal(multiplicandString);
        BigDecimal multiplier = new BigDecimal(multiplierString);
        return multiplicand.multiply(multiplier).intValue();
    }

    /**
     * Uses double division and Double.toString, then pads a single decimal: 1250 becomes "12.5"
     * and then "12.50", 1234 stays "12.34". From 1,000,000,000 fen upward Double.toString switches
     * to exponent form such as "1.0E7", which the padding leaves unchanged.
     */
    public static String fenToYuanString(int valueFen) {
        String valueYuan = valueFen / 100.0 + "";
        if (valueYuan.lastIndexOf(".") == valueYuan.length() - 2) {
            valueYuan = valueYuan + "0";
        }

        return valueYuan;
    }

    /**
     * NumberFormat keeps up to three fraction digits by default and grouping is turned off, so
     * there are no thousands separators. Whole amounts get ".00" and one-decimal results a
     * trailing "0": 1200 gives "12.00", 1250 gives "12.50". The padding looks only for '.', so it
     * depends on the default locale writing that separator.
     */
    public static String formatFenAsYuan(long valueFen) {
        String valueYuan;
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        valueYuan = format.format(valueFen / 100.0) + "";

        if (valueYuan.lastIndexOf(".") == -1)
            valueYuan += ".00";
        else if (valueYuan.lastIndexOf(".") == valueYuan.length() - 2) {
            valueYuan = valueYuan + "0";
        }

        return valueYuan;
    }

    /**
     * Captures exactly what printStackTrace would print, including causes, as one string for
     * logging or display.
     */
    public static String stackTraceToString(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        return errors.getBuffer().toString();
    }

    /**
     * Parses with Double.parseDouble, so fractional fen text is accepted too; "1250" gives "12.50"
     * and "1234" gives "12.34". Non-numeric text throws NumberFormatException.
     */
    public static String fenStringToYuan(String valueInFen) {
        String valueInYuan = Double.parseDouble(valueInFen) / 100.0 + "";

        if (valueInYuan.lastIndexOf(".") == valueInYuan.length() - 2) {
            valueInYuan = valueInYuan + "0";
        }

        return valueInYuan;
    }

    /**
     * Keeps only digits and '*', then puts the delimiter after the first three characters and
     * after every four after that: "1234567890" becomes "123-4567-890". Any delimiters already
     * present are dropped first, so reformatting an already formatted string gives the same
     * result.
     */
    public static String formatGroupedDigits(String inputDigits, char delimiter) {
        if (inputDigits.equals("")) return "";

        // True until the delimiter after the three-character head is written; from then on,
        // positions 7, 11, 15 and so on satisfy (i - 3) % 4 == 0.
        boolean flag = true;
        String pureDigits = "";
        String result = "";

        int len = inputDigits.length();
        for (int i = 0; i < len; i++) {
            if (Character.isDigit(inputDigits.charAt(i)) || inputDigits.charAt(i) == '*')
                pureDigits += inputDigits.charAt(i);
        }

        // 首组3位，之后每4位一组
        len = pureDigits.length();
        for (int i = 0; i < len; i++) {
            if (flag) {
                if (i % 3 == 0 && i != 0) {
                    result += delimiter;
                    flag = false;
                }
            } else if ((i - 3) % 4 == 0) {
                result += delimiter;
            }
            result += pureDigits.charAt(i);
        }

        if (result.endsWith(delimiter + ""))//如果结尾带着分割符，就去掉
            result = result.substring(0, result.length() - 1);
        return result;

    }

    /**
     * Puts totalLength '0' characters in front, then keeps the last totalLength characters, so
     * "a1" with 4 gives "00A1" and input longer than totalLength loses its leftmost characters.
     * Letters are upper-cased, so hex input comes out in upper case.
     */
    public static String padLeftWithZeros(String inputString, int totalLength) {

        byte[] bytes = new byte[totalLength];
        Arrays.fill(bytes, (byte) 0x30);
        inputString = new String(bytes) + inputString;
        return inputString.substring(inputString.length() - totalLength, inputString.length()).toUpperCase();
    }

    /**
     * Grows the slice one character at a time while its GBK encoding fits in bytesLength bytes; in
     * GBK an ASCII character takes one byte and a Chinese character two. Example: "ab中文" from 0
     * with 3 bytes: "ab" is 2 bytes, "ab中" is 4, so "ab" is returned.
     */
    public static String substringByGbkBytes(String str, int begin, int bytesLength) {
        String result = "";
        try {
            int index = 0;
            while (begin + index < str.length() && str.substring(begin, begin + index + 1).getBytes("GBK").length <= bytesLength) {
                index++;
            }
            result = str.substring(begin, index + begin);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This fallback ignores bytesLength and takes a fixed 14 characters, throwing
            // StringIndexOutOfBoundsException if fewer remain after begin.
            result = str.substring(begin, begin + 14);
        }
        return result;
    }

    /**
     * Builds "name=value&" for each entry in the map's iteration order, adds "key=" plus the key,
     * and returns the MD5 as 32 upper-case hex characters. The digest depends on that order, so
     * the map type decides whether both sides produce the same string. Bytes come from the
     * platform default charset. If MD5 is unavailable the result is "".
     */
    public static String signParams(Map<String, String> params, String key) {
        StringBuilder plainParamsString = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue();
            plainParamsString.append(paramName).append("=").append(paramValue).append("&");
        }
        plainParamsString.append("key=").append(key);
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainParamsString.toString().getBytes());
            resultString = PaymentUtils.bytesToHexString(md.digest()); // 32位
        } catch (NoSuchAlgorithmException nsae) {
        }
        return resultString;
    }

    /**
     * Writes each byte as two upper-case hex characters, high nibble first; masking with 0xF0
     * before the shift keeps negative bytes from sign-extending, so (byte) 0xA5 gives "A5". An
     * empty array gives "", and a 16-byte MD5 digest gives 32 characters.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        byte temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = (byte) ((bytes[i] & 0xF0) >> 4);
            if (temp >= 10) {
                temp = (byte) (temp - 10);
                stringBuilder.append((char) (temp + 'A'));
            } else {
                temp = (byte) (temp + '0');
                stringBuilder.append((char) temp);
            }
            temp = (byte) (bytes[i] & 0x0F);
            if (temp >= 10) {
                temp = (byte) (temp - 10);
                stringBuilder.append((char) (temp + 'A'));
            } else {
                temp = (byte) (temp + '0');
                stringBuilder.append((char) temp);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Clearing the field after cancel means a later call does nothing.
     */
    public static void cancelDialog() {
        if (currentDialog != null) {
            currentDialog.cancel();
            currentDialog = null;
        }
    }

    /**
     * Shuts the app down. When the device call type is 2 it first sends the user back to a
     * callback URL in the stock browser. It then stops card reading, logging and location,
     * destroys the map manager, clears the busy flag, closes the device and finishes this activity
     * and every tracked activity. The outer catch only prints, so an exception in any step skips
     * all the steps after it.
     */
    public static void exitApp(final Activity activity, final Device device, final int devType) {
        try {
            final MyApplication myApplication = (MyApplication) activity.getApplication();
            if (device.callType == 2) {
                //返回页面
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(myApplication.buildCallbackUrl());
                i.setData(uri);
                // Pinning the component to the stock browser makes startActivity throw
                // ActivityNotFoundException where that package is missing; the inner catch keeps
                // that from stopping the shutdown.
                i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CardReaderThread.requestReadCardDown();
            LogWriter.stopLogger();
            LocationHelper.stopLocation();
            if (myApplication.mapManager != null) {
                myApplication.mapManager.destroy();
                myApplication.mapManager = null;
            }
            myApplication.setBusy(false);
            device.closeDevice();
            activity.finish();
            // Each finish has its own catch, so one failing activity does not keep the rest open.
            for (Activity act : MyActivity.activityList) {
                try {
                    act.finish();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open progress dialog with a query-in-progress one that the user cannot dismiss.
     */
    public static void showQueryTip(Context cxt) {
        showNonCancelableProgress(cxt, cxt.getString(R.string.query_title), cxt.getString(R.string.query_content));
    }

    /**
     * A two-button confirm dialog with OK and Cancel texts; the user's choice goes to a
     * CloseDeviceHandler built from the activity and device.
     */
    public static void showExitConfirmDialog(Context context, Activity activity, Device device, int devType) {
        new MessageInputDialog(context, R.layout.choose_dialog_with_title
                , new CloseDeviceHandler(activity, device)
                , context.getResources().getString(R.string.tip_text),
                context.getResources()
                        .getString(R.string.exit_content), null,
                context.getResources().getString(R.string.ok_text),
                context.getResources().getString(R.string.cancel_text))
                .show();
    }

    /**
     * Picks the dialog from the response: code -999 shows the network-failure text, -998 the
     * system-failure text, a response whose message and tip are both blank shows its status code,
     * and otherwise the message and tip are shown as two lines. A null response shows nothing.
     */
    public static void showResultMessage(Context cxt, ApiResponse respObject) {
        if (respObject == null) {
            return;
        }
        if (respObject.getCode() == -999) {
            showMessageDialog(cxt, cxt.getResources().getString(R.string.net_connect_fail));
        } else if (respObject.getCode() == -998) {
            showMessageDialog(cxt, cxt.getResources().getString(R.string.system_fail));
        } else if (hasNoErrorText(respObject)) {
            showMessageDialog(cxt, "操作失败,状态码(" + respObject.getCode() + ")");
        } else {
            showDialogWithTwoLines(cxt, respObject.getErrorMsg(), respObject.getErrorTip());
        }
    }

    // Neither the error message nor the tip has any text (a null one counts as empty).
    private static boolean hasNoErrorText(ApiResponse respObject) {
        return "".equals(((respObject.getErrorMsg() == null ? "" : respObject.getErrorMsg())
                + (respObject.getErrorTip() == null ? "" : respObject.getErrorTip())).trim());
    }

    /**
     * Same choice of text as showResultMessage, but every dialog is given tempHandler so the
     * caller learns when it is closed.
     */
    public static void showResultMessageWithHandler(Context cxt, ApiResponse respObject, Handler tempHandler) {
        if (respObject == null) {
            return;
        }
        if (respObject.getCode() == -999) {
            showMessageDialogWithHandler(cxt, cxt.getResources().getString(R.string.net_connect_fail), tempHandler);
        } else if (respObject.getCode() == -998) {
            showMessageDialogWithHandler(cxt, cxt.getResources().getString(R.string.system_fail), tempHandler);
        } else if (hasNoErrorText(respObject)) {
            showMessageDialogWithHandler(cxt, "操作失败,状态码(" + respObject.getCode() + ")", tempHandler);
        } else {
            showDialogWithHandler(cxt, respObject.getErrorMsg(), respObject.getErrorTip(), tempHandler);
        }
    }

    /**
     * One-button dialog with no handler, so closing it triggers nothing further.
     */
    public static void showMessageDialog(Context cxt, String message) {
        new MessageInputDialog(cxt,
                R.layout.choose_dialog_with_title_of_one_button,
                null, cxt.getResources().getString(R.string.tip_text),
                message, null,
                cxt.getResources().getString(R.string.ok_text), null)
                .show();
    }

    /**
     * One-button dialog whose handler is an ExitHandler for the activity and device.
     */
    public static void showMessageDialogAndClose(Context cxt, String message,
                                                 Activity activity, Device device, int devType) {
        new MessageInputDialog(cxt,
                R.layout.choose_dialog_with_title_of_one_button,
                new ExitHandler(activity, device),
                cxt.getResources().getString(R.string.tip_text), message,
                null, cxt.getResources().getString(R.string.ok_text), null)
                .show();
    }

    public static void showMessageDialogWithHandler(Context cxt,
                                                    String message, Handler tempHandler) {
        new MessageInputDialog(cxt,
                R.layout.choose_dialog_with_title_of_one_button,
                tempHandler, cxt.getResources().getString(R.string.tip_text),
                message, null,
                cxt.getResources().getString(R.string.ok_text), null)
                .show();
    }

    /**
     * Cancels any open progress dialog first, so at most one is tracked and the older one does not
     * stay on screen.
     */
    public static void showCancelableProgress(Context cxt, String title, String message) {
        cancelDialog();
        currentDialog = new ProgressDialog2(cxt);
        currentDialog.setCancelable(true);
        currentDialog.setText(title);
        currentDialog.setMessage(message);
        currentDialog.show();
    }

    /**
     * One-button dialog showing message and message1 as two lines, reporting to tempHandler.
     */
    public static void showDialogWithHandler(Context cxt, String message,
                                             String message1, Handler tempHandler) {
        new MessageInputDialog(cxt,
                R.layout.choose_dialog_with_title_of_one_button,
                tempHandler, cxt.getResources().getString(R.string.tip_text),
                message,
                message1, cxt.getResources().getString(R.string.ok_text),
                null).show();
    }

    /**
     * Regroups an EditText after an edit and restores the cursor. Kind 1 uses '-' with a
     * three-character head and groups of four, kind 2 uses spaces with groups of four, and any
     * other kind leaves the field as it is. A positive rightOrWrong removes the character before a
     * cursor sitting at a group edge; a positive rightOrWrong2 moves such a cursor forward by one.
     * When both are positive, the second block regroups the already edited text.
     */
    public static void formatInputText(EditText inputText, int rightOrWrong, int rightOrWrong2, int cardKind) {

        if (cardKind == 1) {
            String tempString = inputText.getText().toString().trim();
            int cursor = inputText.getSelectionStart();

            if (rightOrWrong > 0) {

                // With '-' groups, index 3, 8, 13 and so on hold the delimiters. A cursor at 3, 8,
                // 13 or at 4, 9, 14 sits at a group edge, so the character before it is dropped.
                // Example: "123-4567" with cursor 3 drops '3', giving "12-4567", which regroups to
                // "124-567" with the cursor at 2.
                if (cursor >= 3 && (cursor - 3) % 5 == 0 || cursor >= 4 && (cursor - 4) % 5 == 0) {
                    tempString = tempString.substring(0, cursor - 1) + tempString.substring(cursor, tempString.length());
                    cursor--;
                }

                tempString = PaymentUtils.formatGroupedDigits(tempString, '-');
                inputText.setText(tempString);
                inputText.setSelection(cursor);
            }

            if (rightOrWrong2 > 0) {
                // A cursor at 4, 9, 14 and so on sits just past a '-' position, so it moves one
                // place right.
                if (cursor >= 4 && (cursor - 4) % 5 == 0) {
                    cursor++;
                }

                inputText.setText(PaymentUtils.formatGroupedDigits(tempString, '-'));
                inputText.setSelection(cursor);
            }
        } else if (cardKind == 2) {
            String tempString = inputText.getText().toString().trim();
            int cursor = inputText.getSelectionStart();

            if (rightOrWrong > 0) {

                // With space groups the delimiters are at index 4, 9, 14, so the group edges are
                // cursor 4, 9, 14 and 5, 10, 15.
                if (cursor >= 4 && (cursor - 4) % 5 == 0 || cursor >= 5 && (cursor - 5) % 5 == 0) {
                    tempString = tempString.substring(0, cursor - 1) + tempString.substring(cursor, tempString.length());
                    cursor--;
                }

                tempString = PaymentUtils.formatGroupedDigitsBy4(tempString, ' ');
                inputText.setText(tempString);
                inputText.setSelection(cursor);
            }

            if (rightOrWrong2 > 0) {
                // A cursor at 5, 10, 15 and so on is moved one more place to the right.
                if (cursor >= 5 && (cursor - 5) % 5 == 0) {
                    cursor++;
                }

                inputText.setText(PaymentUtils.formatGroupedDigitsBy4(tempString, ' '));
                inputText.setSelection(cursor);
            }
        }
    }

    /**
     * Builds the same string as signParams from params and key and compares its MD5 hex with
     * signedParams. signedParams is upper-cased first, so lower-case hex also matches.
     * MessageDigest.isEqual compares the two byte arrays, so strings of different lengths never
     * match. If MD5 is unavailable, false is returned.
     */
    public static boolean verifySign(Map<String, String> params, String key, String signedParams) {
        StringBuilder plainParamsString = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue();
            plainParamsString.append(paramName).append("=").append(paramValue).append("&");
        }
        plainParamsString.append("key=").append(key);

        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainParamsString.toString().getBytes());
            resultString = PaymentUtils.bytesToHexString(md.digest()); // 32位
            return MessageDigest.isEqual(resultString.getBytes(), signedParams.toUpperCase().getBytes());
        } catch (NoSuchAlgorithmException nsae) {
        }
        return false;
    }

    /**
     * Bitmaps wider than 240 pixels are scaled down by the same factor on both axes, so 480x320
     * becomes 240x160; narrower ones are used as they are. The stream is sized at four bytes per
     * pixel, 153600 for 240x160, and the result is PNG, for which the quality argument does not
     * matter. A null bitmap gives null.
     */
    public static byte[] compressBitmapScaled(Bitmap source){
        if (source == null) return null;

        ByteArrayOutputStream output;

        int width = source.getWidth();
        int height = source.getHeight();
        int maxWidth = 240;
        if (width > maxWidth) {//缩放到作为内部存储
            float scalePro = (float) maxWidth / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scalePro, scalePro);
            source = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        }

        int size = source.getWidth() * source.getHeight() * 4;
        // 创建一个字节数组输出流,流的大小为size
        output = new ByteArrayOutputStream(size);
        // 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
        source.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * Re-encodes as JPEG at quality 100, 90, 80 and so on until the size in whole kilobytes is at
     * most maxKb or quality reaches 0. The integer division lets up to 1023 extra bytes through:
     * with maxKb 100, 103423 bytes are accepted. The stream is reset before each try so only the
     * last encoding is kept, and at quality 0 whatever size results is returned.
     */
    public static byte[] compressBitmapToMaxKb(Bitmap source,int maxKb){


        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        source.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while ((output.toByteArray().length / 1024) > maxKb && quality > 0)
        {
            output.reset();
            quality-=10;
            source.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }

        return output.toByteArray();
    }

    /**
     * Encodes to PNG before any recycling, because a recycled bitmap can no longer be compressed;
     * when isRecycle is true the caller must not use source afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap source, boolean isRecycle){
        byte[] buffer = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        if (isRecycle) source.recycle();
        buffer = byteStream.toByteArray();
        try{
            byteStream.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] fileBuffer){
        return BitmapFactory.decodeByteArray(fileBuffer, 0, fileBuffer.length);
    }

    /**
     * Builds the decimal digits by taking the last digit and dividing by 10; the loop always runs
     * once, so 0 gives "0" and 305 gives "305". For a negative number the loop stops after one
     * step because the quotient is not above zero.
     */
    public static String intToString(int number) {
        String result = "";
        Integer tmp = 0;
        int tmpCount = number;

        while (true) {
            tmp = tmpCount % 10;
            result = tmp.toString() + result;
            tmpCount = tmpCount / 10;
            if (tmpCount > 0) {
                continue;
            }
            break;
        }

        return result;
    }

    /**
     * Null or empty text gives "" without hashing; any other text gives its MD5 as 32 upper-case
     * hex characters, using the platform default charset.
     */
    public static String md5Upper(String text) {
        String md5UpperString = "";

        if (text == null || text.equals("")) return "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            md5UpperString = PaymentUtils.bytesToHexString(md.digest()).toUpperCase(); // 32位
        } catch (NoSuchAlgorithmException nsae) {
        }
        return md5UpperString;
    }

    /**
     * Same as showCancelableProgress except the dialog cannot be dismissed by the user, so it
     * stays until cancelDialog or another progress call.
     */
    public static void showNonCancelableProgress(Context cxt, String title, String message) {
        cancelDialog();
        currentDialog = new ProgressDialog2(cxt);
        currentDialog.setCancelable(false);
        currentDialog.setText(title);
        currentDialog.setMessage(message);
        currentDialog.show();
    }

    /**
     * True only when the text is already in formatGroupedDigits form, so stray characters or
     * misplaced delimiters make it false; the empty string counts as formatted.
     */
    public static boolean isGroupFormatted(String inputDigits, char delimiter) {
        return PaymentUtils.formatGroupedDigits(inputDigits, delimiter).equals(inputDigits);
    }

    /**
     * Turns yuan text into whole fen without using doubles: "12.5" gives 1200 + 50 = 1250, "12.05"
     * gives 1205, ".5" gives 50 and "12." gives 1200. Decimal parts are padded to two digits but
     * not cut, so only inputs with at most two decimals convert directly, which is what
     * checkAmountLimit allows. Integer parts above 21474836 overflow the int once multiplied by
     * 100.
     */
    public static int yuanStringToFen(String inputNumberString) {
        int resultInt = 0;
        int dotIndex = inputNumberString.indexOf('.');
        if (dotIndex < 0) {
            resultInt = Integer.parseInt(inputNumberString) * 100;
        } else {
            String integerPartString = inputNumberString.substring(0, dotIndex);
            String decimalPartString = inputNumberString.substring(dotIndex + 1,
                    inputNumberString.length());
            int integerPart = 0;
            if (!integerPartString.equals("")) {
                integerPart = Integer.parseInt(integerPartString);
                resultInt = integerPart * 100;
            }
            int decimalPart = 0;
            if (!decimalPartString.equals("")) {
                // A single decimal digit is a tenth, so "5" is padded to "500" and cut to "50",
                // i.e. 50 fen.
                if (decimalPartString.length() < 2) {
                    decimalPartString += "00";
                    decimalPartString = decimalPartString.substring(0, 2);
                }
                decimalPart = Integer.parseInt(decimalPartString);
                resultInt += decimalPart;
            }
        }
        return resultInt;
    }

    /**
     * Splits fen into yuan and a remainder and drops a trailing zero from a non-zero remainder:
     * 1250 gives "12.5", 1205 gives "12.05" and 1200 gives "12.00". Unlike fenToYuanString, which
     * gives "12.50", this keeps one decimal when the fen end in zero.
     */
    public static String fenToYuanDisplay(int amountInFen) {
        int yuan = amountInFen / 100;
        int fen = amountInFen % 100;
        String yuanString = intToString(yuan);
        String fenString = intToString(fen);

        // 补足2位
        if (fenString.length() < 2) {
            fenString = "0" + fenString;
        }

        // The zero remainder is already "00" after padding; this keeps it apart from the
        // trailing-zero rule below, which would otherwise cut it to "0".
        if (fen == 0) {
            fenString = "00";
        } else if (fen % 10 == 0) {
            fenString = fenString.substring(0, 1); // 10 -> 1
        }

        return yuanString + "." + fenString;
    }

    /**
     * Keeps only digits and '*' and puts the delimiter before every fourth character after the
     * first: "6222021234567890" becomes "6222 0212 3456 7890".
     */
    public static String formatGroupedDigitsBy4(String inputDigits, char delimiter) {
        if (inputDigits.equals("")) return "";

        String pureDigits = "";
        int count = 0;
        String result = "";

        int len = inputDigits.length();
        for (int i = 0; i < len; i++) {
            if (Character.isDigit(inputDigits.charAt(i)) || inputDigits.charAt(i) == '*')
                pureDigits += inputDigits.charAt(i);
        }
        len = pureDigits.length();
        for (int i = 0; i < len; i++) {

            if (count % 4 == 0 && count != 0) {
                result += delimiter;
            }
            result += pureDigits.charAt(i);
            count++;
        }

        if (result.endsWith(delimiter + ""))//如果结尾带着分割符，就去掉
            result = result.substring(0, result.length() - 1);
        return result;

    }

    public static void showDialogWithTwoLines(Context cxt, String message,
                                              String message1) {

        new MessageInputDialog(cxt,
                R.layout.choose_dialog_with_title_of_one_button,
                null, cxt.getResources().getString(R.string.tip_text),
                message, message1,
                cxt.getResources().getString(R.string.ok_text), null)
                .show();
    }

    /**
     * Backslashes are doubled first so that the escapes added for '_' and '|' are not escaped
     * again: "a_b|c" becomes "a\_b\|c". splitEscaped skips delimiters preceded by a backslash.
     */
    public static String escapeSpecialChars(String originalString) {
        return originalString.replace("\\", "\\\\").replace("_", "\\_").replace("|", "\\|");
    }

    /**
     * True only when the text already has the formatGroupedDigitsBy4 form; maskCardNumber uses it
     * to avoid regrouping.
     */
    public static boolean isSpaced(String inputDigits, char delimiter) {
        return formatGroupedDigitsBy4(inputDigits, delimiter).equals(inputDigits);
    }

    /**
     * Case-insensitive lookup of a bank code's logo drawable; null or an unknown code gives 0.
     * "CGB" and "GDB" share one logo, and so do "pingan" and "sdb".
     */
    public static int bankCodeToLogoRes(String bankCode) {
        int resourceId = 0;

        if (bankCode != null) {
            if (bankCode.equalsIgnoreCase("BOB")) {//北京银行
                resourceId = R.drawable.bank_beijing;
            } else if (bankCode.equalsIgnoreCase("ICBC")) {//工商
                resourceId = R.drawable.bank_gongshang;
            } else if (bankCode.equalsIgnoreCase("CEB")) {//光大
                resourceId = R.drawable.bank_guangda;
            } else if (bankCode.equalsIgnoreCase("CGB") || bankCode.equalsIgnoreCase("GDB")) {//广发
                resourceId = R.drawable.bank_guangfa;
            } else if (bankCode.equalsIgnoreCase("HZB")) {//杭州
                resourceId = R.drawable.bank_hangzhou;
            } else if (bankCode.equalsIgnoreCase("HKB")) {//汉口
                resourceId = R.drawable.bank_hankou;
            } else if (bankCode.equalsIgnoreCase("JSB")) {//江苏
                resourceId = R.drawable.bank_jiangsu;
            } else if (bankCode.equalsIgnoreCase("CCB")) {//建设
                resourceId = R.drawable.bank_jianshe;
            } else if (bankCode.equalsIgnoreCase("COMM")) {//交通
                resourceId = R.drawable.bank_jiaotong;
            } else if (bankCode.equalsIgnoreCase("CMBC")) {//民生
                resourceId = R.drawable.bank_minsheng;
            } else if (bankCode.equalsIgnoreCase("NJCB")) {//南京
                resourceId = R.drawable.bank_nanjing;
            } else if (bankCode.equalsIgnoreCase("NBCB")) {//宁波
                resourceId = R.drawable.bank_ningbo;
            } else if (bankCode.equalsIgnoreCase("ABC")) {//农业
                resourceId = R.drawable.bank_nongye;
            } else if (bankCode.equalsIgnoreCase("SPDB")) {//浦发
                resourceId = R.drawable.bank_pufa;
            } else if (bankCode.equalsIgnoreCase("SRCB")) {//上海农商
                resourceId = R.drawable.bank_shanghainongshang;
            } else if (bankCode.equalsIgnoreCase("CMB")) {//招行
                resourceId = R.drawable.bank_zhaoshang;
            } else if (bankCode.equalsIgnoreCase("BOC")) {//中国银行
                resourceId = R.drawable.bank_zhongguo;
            } else if (bankCode.equalsIgnoreCase("BOS")) {//上海
                resourceId = R.drawable.bank_shanghai;
            } else if (bankCode.equalsIgnoreCase("bhb")) {
                resourceId = R.drawable.bhb;
            } else if (bankCode.equalsIgnoreCase("bsb")) {
                resourceId = R.drawable.bsb;
            } else if (bankCode.equalsIgnoreCase("cdrcb")) {
                resourceId = R.drawable.cdrcb;
            } else if (bankCode.equalsIgnoreCase("cqrcb")) {
                resourceId = R.drawable.cqrcb;
            } else if (bankCode.equalsIgnoreCase("gcb")) {
                resourceId = R.drawable.gcb;
            } else if (bankCode.equalsIgnoreCase("gzb")) {
                resourceId = R.drawable.gzb;
            } else if (bankCode.equalsIgnoreCase("hsb")) {
                resourceId = R.drawable.hsb;
            } else if (bankCode.equalsIgnoreCase("hxb")) {
                resourceId = R.drawable.hxb;
            } else if (bankCode.equalsIgnoreCase("jrcb")) {
                resourceId = R.drawable.jrcb;
            } else if (bankCode.equalsIgnoreCase("pingan")) {//平安银行
                resourceId = R.drawable.pingan;
            } else if (bankCode.equalsIgnoreCase("scbb")) {
                resourceId = R.drawable.scbb;
            } else if (bankCode.equalsIgnoreCase("sjb")) {
                resourceId = R.drawable.sjb;
            } else if (bankCode.equalsIgnoreCase("srb")) {
                resourceId = R.drawable.srb;
            } else if (bankCode.equalsIgnoreCase("urmqccb")) {
                resourceId = R.drawable.urmqccb;
            } else if (bankCode.equalsIgnoreCase("wzcb")) {
                resourceId = R.drawable.wzcb;
            } else if (bankCode.equalsIgnoreCase("CIB")) {//兴业
                resourceId = R.drawable.xingye;
            } else if (bankCode.equalsIgnoreCase("ydrcb")) {
                resourceId = R.drawable.ydrcb;
            } else if (bankCode.equalsIgnoreCase("zhongxin")) {//中信
                resourceId = R.drawable.zhongxin;
            } else if (bankCode.equalsIgnoreCase("citic")) {
                resourceId = R.drawable.citic;
            } else if (bankCode.equalsIgnoreCase("sdb")) {
                resourceId = R.drawable.pingan;
            }
        }
        return resourceId;
    }

    /**
     * Splits on delimiters that are not preceded by a backslash and leaves the escapes in the
     * pieces: "a\|b|c" with '|' gives ["a\|b", "c"]. A leading or doubled delimiter gives an empty
     * piece, "a||b" gives ["a", "", "b"], but a trailing one adds none, since the loop ends once
     * the rest is empty. An empty input gives an empty array.
     */
    public static String[] splitEscaped(String originalString, char delimiter) {
        List<String> segments = new ArrayList<String>();
        String rest = originalString;
        int delimiterIndex = -1;
        while (rest.length() > 0) {
            int nextDelimiterIndex = rest.indexOf(delimiter);
            delimiterIndex = nextDelimiterIndex;

            // 跳过以反斜杠转义的分隔符
            while (delimiterIndex > 0 && rest.charAt(delimiterIndex - 1) == '\\') {
                // Steps past the escaped delimiter and searches again from the next position; -1
                // means no unescaped delimiter is left.
                delimiterIndex++;
                delimiterIndex = rest.indexOf(delimiter, delimiterIndex);
            }

            if (delimiterIndex == -1) {
                segments.add(rest.substring(0, rest.length()));
                rest = ""; // 清空 Rest
                continue;
            }
            segments.add(rest.substring(0, delimiterIndex));

            rest = rest.substring(delimiterIndex + 1);
        }

        String segmentsArray[] = new String[segments.size()];
        segments.toArray(segmentsArray);

        return segmentsArray;
    }

    /**
     * Null becomes "". An unmasked number longer than 10 characters keeps its first 6 and last 4
     * and gets one '*' for each character between them, then is grouped by four:
     * "6222021234567890" becomes "622202******7890" and then "6222 02** **** 7890". Numbers of 10
     * characters or fewer are only grouped, and text that already has a '*' is not masked again.
     */
    public static String maskCardNumber(String cardNumber) {

        if (cardNumber == null) {
            cardNumber = "";
        } else {
            if (!cardNumber.contains("*") && cardNumber.length() > 10) {
                String start = cardNumber.substring(0, 6);
                String end = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                for (int i = 0; i < cardNumber.length() - 10; i++) {
                    start += "*";
                }
                cardNumber = start + end;
            }
            if (!PaymentUtils.isSpaced(cardNumber, ' '))
                cardNumber = PaymentUtils.formatGroupedDigitsBy4(cardNumber, ' ');
        }
        return cardNumber;
    }
}
