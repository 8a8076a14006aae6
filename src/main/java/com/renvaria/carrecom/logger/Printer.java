package com.renvaria.carrecom.logger;

/**
 * 日志输出器接口定义类
 */
public interface Printer {

    /**
     * 初始化
     *
     * @param tag 需打印的标签
     * @return 返回设置对象
     */
    Settings init(String tag);

    /**
     * 输出DEBUG级别的信息
     *
     * @param message
     * @param args
     */
    void d(String message, Object... args);

    /**
     * 输出ERROR级别的信息
     *
     * @param message
     * @param args
     */
    void e(String message, Object... args);

    /**
     * 输出异常信息
     *
     * @param throwable 异常信息
     * @param message
     * @param args
     */
    void e(Throwable throwable, String message, Object... args);

    /**
     * 输出WARN级别的信息
     *
     * @param message
     * @param args
     */
    void w(String message, Object... args);

    /**
     * 输出了INFO级别的信息
     *
     * @param message
     * @param args
     */
    void i(String message, Object... args);

    /**
     * 输出VERBOSE级别的信息
     *
     * @param message
     * @param args
     */
    void v(String message, Object... args);

    /**
     * 输出TERRIBLE级别的信息
     * @param message
     * @param args
     */
    void wtf(String message, Object... args);

    /**
     * 输出语法正确的Json字符
     *
     * @param json 语法正确的Json
     */
    void json(String json);

    /**
     * 输出语法正确的xml字符
     *
     * @param xml 语法正确的xml
     */
    void xml(String xml);

    /**
     * 设置日志的打印方法数
     *
     * @param methodCount 日志的打印方法数
     * @return 返回当前的打印对象
     */
    Printer t(String tag, int methodCount);
}
