/*
 * Wires the crash pipeline: start installs an ExceptionForwarder through the registrar, which
 * calls reportException for each uncaught throwable. reportException packs the throwable's text,
 * fixed style and symbol labels and the formatter's bytes into a CrashDump, then passes it to the
 * sender, whose send may block.
 */
package com.pridalio.android.crash;

/**
 * Crash reporter는 app에서 발생하는 untracked exception을 캐치하여 크래시 리포트로 변환하고 서버에 전송합니다.
 */
public class CrashReporter implements CrashReportStarter {
    private final UncaughtHandlerRegistrar installer;
    private final ReportFormatter formatter;
    private final CrashDumpSender sender;

    public CrashReporter(UncaughtHandlerRegistrar installer,
                         ReportFormatter formatter, CrashDumpSender sender) {
        this.installer = installer;
        this.formatter = formatter;
        this.sender = sender;
    }

    @Override
    public void start() {
        ExceptionForwarder forwarder = new ExceptionForwarder(this);

        installer.install(forwarder);
    }

    final void reportException(Throwable throwable) {
        CrashDump.CrashDumpBuilder dumpBuilder = CrashDump.newBuilder();
        dumpBuilder.setMessage(throwable.toString());
        dumpBuilder.setCrashStyle("android-java");
        dumpBuilder.setSymbolMethod("proguard");
        dumpBuilder.setDump(formatter.format(throwable));
        CrashDump dump = dumpBuilder.build();

        sender.send(dump);
    }

    /**
     * Uses UncaughtHandlerInstaller, which installs itself as the process-wide default uncaught
     * exception handler.
     */
    public static CrashReporter create(ReportFormatter formatter, CrashDumpSender sender) {
        UncaughtHandlerInstaller installer = new UncaughtHandlerInstaller();

        return new CrashReporter(installer, formatter, sender);
    }
}
