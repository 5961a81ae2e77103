// Stand-in piece: part of the Mixin service that lets the real Mixin library run without a game launcher.
package standin.mixin;

import java.io.PrintStream;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Mixin's logger here: writes to standard error only (standard output may be a test runner's channel), and
 * records as a failure in {@link MixinAgent#failures()} every ERROR or FATAL message and every WARN message that
 * carries an exception or tells of a missing target class, since Mixin reports a mixin that fails to apply in a
 * non-required config by a warning and goes on.
 */
final class StandinLogger extends LoggerAdapterAbstract {

    /** Debug and trace messages are printed only when this system property is {@code true}. */
    private static final boolean VERBOSE = Boolean.getBoolean("standin.mixin.verbose");
    /** How Mixin warns that a (non-pseudo) target class does not exist: the mixin is then skipped. */
    private static final String MISSING_TARGET = "@Mixin target ";

    StandinLogger(String id) {
        super(id);
    }

    @Override
    public String getType() {
        return "stand-in stderr logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        write(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        write(level, message, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        write(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private void write(Level level, String message, Throwable t) {
        if (level == Level.ERROR || level == Level.FATAL
                || level == Level.WARN && (t != null || message.startsWith(MISSING_TARGET))) {
            MixinAgent.recordFailure("Mixin logged " + level + ": " + message, t);
            return;
        }
        if (!VERBOSE && (level == Level.DEBUG || level == Level.TRACE)) {
            return;
        }
        PrintStream err = System.err;
        synchronized (err) {
            err.printf("[%s/%s] %s%n", getId(), level, message);
            if (t != null) {
                t.printStackTrace(err);
            }
        }
    }
}
