/**
 * Debug log.
 */
final class Log {

	/**
	 * Writes each message as its own line on standard output.
	 */
	static final void log(String message) {
		System.out.println(message);
	}
}
