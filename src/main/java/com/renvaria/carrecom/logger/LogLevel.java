/*
 * Defines two log levels as an enum: FULL and NONE.
 */
package com.renvaria.carrecom.logger;

/**
 * 日志级别
 */

public enum LogLevel {
    FULL, NONE
}
