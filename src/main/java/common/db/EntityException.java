/*
 * A checked exception for entity description methods; it passes a message and an optional cause to
 * GenericException.
 */
package common.db;

/**
 * 实体方法引起的异常。
 */

public class EntityException extends GenericException {
	private static final long serialVersionUID = 3690758401550529586L;

	public EntityException(String message, Throwable e) {
		super(message, e);
	}

	public EntityException(String message) {
		super(message);
	}

}
