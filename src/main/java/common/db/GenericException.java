/*
 * Checked base exception carrying a message and an optional cause, both passed straight to
 * Exception.
 */
package common.db;

/**
 * 系统异常的基类。
 */

public class GenericException extends Exception {
	private static final long serialVersionUID = -2883318446316430392L;

	public GenericException(String message, Throwable e) {
		super(message, e);
	}

	public GenericException(String message) {
		super(message);
	}

}
