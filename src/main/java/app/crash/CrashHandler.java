/*
 * Logs uncaught exceptions with code 50008, then passes them to whichever default handler was
 * installed before register, so the process still ends the usual way.
 */
package app.crash;

import app.config.AdSettings;

import ad.util.Logger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 单例
    private static CrashHandler instance = new CrashHandler();

    // 默认异常处理
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 获取uncaughtexception并上报
     * @param thread 出错线程
     * @param throwable 异常信息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            Logger.reportLog(String.format("get uncaughtException, info: %s", throwable.toString()),
                    50008, AdSettings.getInstance().getStartTime(), 5);
        }
        // With no earlier default handler the exception is only logged and nothing further runs
        // here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
