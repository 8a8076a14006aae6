/*
 * Printer that writes to android.util.Log under a single tag. Each level method funnels into log,
 * which applies the level setting and message formatting; json pretty-prints before logging. init
 * swaps the tag and returns the Settings object that log consults on each call, and t ignores its
 * arguments.
 */
package com.renvaria.carrecom.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 输出到android.util.Log的日志输出器
 */
final class LoggerPrinter implements Printer {

	private String tag = "carrecom";
	private final Settings settings = new Settings();

	@Override
	public Settings init(String tag) {
		this.tag = tag;
		return settings;
	}

	@Override
	public void d(String message, Object... args) {
		log(Log.DEBUG, message, args);
	}

	@Override
	public void e(String message, Object... args) {
		log(Log.ERROR, message, args);
	}

	@Override
	public void e(Throwable throwable, String message, Object... args) {
		log(Log.ERROR, message + "\n" + Log.getStackTraceString(throwable), args);
	}

	@Override
	public void w(String message, Object... args) {
		log(Log.WARN, message, args);
	}

	@Override
	public void i(String message, Object... args) {
		log(Log.INFO, message, args);
	}

	@Override
	public void v(String message, Object... args) {
		log(Log.VERBOSE, message, args);
	}

	@Override
	public void wtf(String message, Object... args) {
		log(Log.ASSERT, message, args);
	}

	@Override
	public void json(String json) {
		// Falls back to the raw input, so text that is not JSON, or fails to parse, is still
		// logged.
		String text = json;
		try {
			String t = json.trim();
			if (t.startsWith("{")) {
				// toString(2) indents nested levels by two spaces.
				text = new JSONObject(t).toString(2);
			} else if (t.startsWith("[")) {
				text = new JSONArray(t).toString(2);
			}
		} catch (JSONException e) {
			// 非法Json，原样输出
		}
		log(Log.DEBUG, text);
	}

	@Override
	public void xml(String xml) {
		log(Log.DEBUG, xml);
	}

	@Override
	public Printer t(String tag, int methodCount) {
		return this;
	}

	private void log(int priority, String message, Object... args) {
		// LogLevel.NONE silences every level, including the JSON output.
		if (settings.getLogLevel() == LogLevel.NONE) {
			return;
		}
		if (args.length > 0) {
			// With a "%" the arguments fill the format, so "id=%d" with 5 gives "id=5". Without
			// one they are appended, so "ids" with 1 and 2 gives "ids [1, 2]".
			message = message.contains("%") ? String.format(message, args)
					: message + " " + Arrays.deepToString(args);
		}
		// valueOf turns a null message into "null" before it reaches Log.println.
		Log.println(priority, tag, String.valueOf(message));
	}
}
