package com.common;

import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Text, number and byte helpers. Text on the wire is UTF-8; fixed-size byte fields end at their
 * first zero byte. compress/decompress are zlib; encode/decode of bytes keep them as they are.
 */
public final class StringUtil {
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** A fixed-size text field: UTF-8 up to the first zero byte. */
	public static String fromBytes(byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != 0)
			end++;
		return new String(data, 0, end, StandardCharsets.UTF_8);
	}

	public static String toText(byte[] data) {
		return fromBytes(data);
	}

	public static String bytesToString(byte[] data) {
		return fromBytes(data);
	}

	public static String toCode(byte[] data) {
		return fromBytes(data);
	}

	public static String toDisplay(byte[] data) {
		return fromBytes(data);
	}

	public static String decodeName(byte[] data) {
		return fromBytes(data);
	}

	public static String format(byte[] data) {
		return fromBytes(data);
	}

	public static String decode(byte[] data) {
		return fromBytes(data);
	}

	public static String toStockCode(byte[] data) {
		return fromBytes(data);
	}

	/** The name without padding; "" when the field is blank. */
	public static String normalizeName(byte[] data) {
		return fromBytes(data).trim();
	}

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Bytes that are already bytes stay as they are. */
	public static byte[] toBytes(byte[] data) {
		return data;
	}

	public static byte[] encode(String text) {
		return toBytes(text);
	}

	public static byte[] encodeString(String text) {
		return toBytes(text);
	}

	/** The wire encoding of a body before compression: the bytes as they are (same length). */
	public static byte[] encode(byte[] data) {
		return data;
	}

	/** Undoes encode(byte[]). */
	public static byte[] unpack(byte[] data) {
		return data;
	}

	/** zlib. */
	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Inflates zlib data whose plain size is plainLength. */
	public static byte[] decompress(byte[] data, int plainLength) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] plain = new byte[plainLength];
		try {
			int n = 0;
			while (n < plainLength && !inflater.finished()) {
				int k = inflater.inflate(plain, n, plainLength - n);
				if (k == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				n += k;
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
		inflater.end();
		return plain;
	}

	/** A compressed auth body: the same zlib as decompress. */
	public static byte[] decrypt(byte[] data, int plainLength) {
		return decompress(data, plainLength);
	}

	/** Hex bytes, for logs. */
	public static String dump(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (byte b : data)
			sb.append(String.format("%02X ", b & 0xFF));
		return sb.toString();
	}

	/** The push server login body. */
	public static byte[] requestBytes() {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", AppConfig.imei);
			json.put("user_name", AppConfig.imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return encode(json.toString());
	}

	/** Text without surrounding blanks. */
	public static String normalize(Object value) {
		return String.valueOf(value).trim();
	}

	public static String normalizeCode(String code) {
		return code.trim();
	}

	public static String formatStockCode(String code) {
		return code.trim();
	}

	public static String formatCode(String code) {
		return code.trim();
	}

	/** A name marked as a search hit ("#name") back to the plain name. */
	public static String toSymbol(String name) {
		return name.startsWith("#") ? name.substring(1) : name;
	}

	public static String toFlag(int flag) {
		return String.valueOf(flag);
	}

	/** The value rounded half up to the given number of decimals, e.g. (2.5f, 2) gives "2.50"; NaN or infinity as Java writes them. */
	public static String format(float value, int decimals) {
		if (Float.isNaN(value) || Float.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String formatValue(float value, int decimals) {
		return format(value, decimals);
	}

	public static String formatFloat(float value, int decimals) {
		return format(value, decimals);
	}

	/** The magnitude only; callers put the sign in front. */
	public static String formatNumber(float value, int decimals) {
		return format(Math.abs(value), decimals);
	}

	/**
	 * A price with a one-character prefix that tells it against base: '+' above, '-' below, ' '
	 * equal. A zero price (no trade yet) gives " -". E.g. (10.5, 10, 2) gives "+10.50".
	 */
	public static String formatPrice(float value, float base, int decimals) {
		if (value == 0.0F)
			return " -";
		char sign = value > base ? '+' : value < base ? '-' : ' ';
		return sign + format(Math.abs(value), decimals);
	}

	/**
	 * A volume or amount divided by unit: a whole count without decimals, otherwise with the given
	 * decimals. Zero gives "0" for a whole count.
	 */
	public static String formatVolume(double value, int decimals, boolean whole, int unit) {
		double v = value / unit;
		if (whole)
			return String.valueOf((long) v);
		return format((float) v, decimals);
	}

	public static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public static boolean isNumber(String text, boolean allowDot) {
		return text.matches(allowDot ? "\\d+(\\.\\d+)?" : "\\d+");
	}

	public static boolean isNumeric(String text) {
		return isNumber(text, false);
	}

	public static boolean isEmptyOrZero(String text) {
		return text.equals("") || Float.parseFloat(text) == 0.0F;
	}

	/** "true"/"false", or a number (non-zero is true); anything else gives the default. */
	public static boolean toBoolean(String text, boolean defaultValue) {
		String s = text.trim();
		if (s.equalsIgnoreCase("true"))
			return true;
		if (s.equalsIgnoreCase("false"))
			return false;
		try {
			return Float.parseFloat(s) != 0.0F;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** True when version (e.g. "1.2") is older than other (e.g. "1.10"). */
	public static boolean isVersionLower(String version, String other) {
		String[] a = version.trim().split("\\.");
		String[] b = other.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	/** True when the server's version is newer than the app's. */
	public static boolean isNewer(String appVersion, String serverVersion) {
		return isVersionLower(appVersion, serverVersion);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Seconds since 1970, as the server clock counts. */
	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Parses "yyyy-MM-dd HH:mm:ss". */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
