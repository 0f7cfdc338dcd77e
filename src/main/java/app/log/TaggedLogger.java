package app.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method formats eagerly through LogFormatter, so String.format runs even when that level is
 * disabled.
 */
public class TaggedLogger {

    public final Logger logger;

    public TaggedLogger(String str) {
        this.logger = LoggerFactory.getLogger(str);
    }

    public void debug(String str, Object... args) {
        this.logger.debug(LogFormatter.format(str, args));
    }

    public void error(String str, Object... args) {
        this.logger.error(LogFormatter.format(str, args));
    }

    public void info(String str, Object... args) {
        this.logger.info(LogFormatter.format(str, args));
    }

    public void trace(String str, Object... args) {
        this.logger.trace(LogFormatter.format(str, args));
    }

    public void warn(String str, Object... args) {
        this.logger.warn(LogFormatter.format(str, args));
    }
}
