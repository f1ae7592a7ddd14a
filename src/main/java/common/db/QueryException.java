/*
 * A DAOException subtype for query failures, with message-only and message-with-cause
 * constructors.
 */
package common.db;

/**
 * 表示DAO查询引起的异常。
 */

public class QueryException extends DAOException {

	public QueryException(String message, Throwable e) {
		super(message, e);
	}

	public QueryException(String message) {
		super(message);
	}

}
