/*
 * Static facade whose info and JSON calls forward to one shared LoggerPrinter.
 */
package com.renvaria.carrecom.logger;

/**
 * 日志工具
 */
public final class Logger {

	private static final Printer printer = new LoggerPrinter();

	private Logger() {
	}

	public static void i(String message, Object... args) {
		printer.i(message, args);
	}

	public static void json(String json) {
		printer.json(json);
	}
}
