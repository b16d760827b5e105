// Stand-in for IntelliJ IDEA's log: a Logger that prints each info, warning and error line to
// standard error, with its level and category.
package standin.idea;

import com.intellij.openapi.diagnostic.Logger;

import org.apache.log4j.Level;

class PrintLogger extends Logger {
	private final String category;

	PrintLogger(String category) {
		this.category = category;
	}

	private void print(String level, String message, Throwable t) {
		System.err.println(level + " " + category + ": " + (message == null ? "" : message) + (t == null ? "" : " " + t));
	}

	public boolean isDebugEnabled() { return false; }
	public void debug(String message) { }
	public void debug(Throwable t) { }
	public void debug(String message, Throwable t) { }

	public void error(String message, Throwable t, String... details) {
		print("ERROR", message, t);
	}

	public void info(String message) {
		print("INFO", message, null);
	}

	public void info(String message, Throwable t) {
		print("INFO", message, t);
	}

	public void warn(String message, Throwable t) {
		print("WARN", message, t);
	}

	public void setLevel(Level level) { }
}
