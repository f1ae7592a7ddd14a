/*
 * Checked exception for persistence-layer failures, with or without a cause, extending
 * GenericException.
 */
package common.db;

/**
 * 访问持久层引起的异常。
 */

public class DAOException extends GenericException {
	private static final long serialVersionUID = 5283746532271839064L;

	public DAOException(String message, Throwable e) {
		super(message, e);
	}

	public DAOException(String message) {
		super(message);
	}

}
