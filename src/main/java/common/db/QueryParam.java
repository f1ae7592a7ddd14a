/*
 * Has no fields or methods; it only marks a serializable type.
 */
package common.db;

import java.io.Serializable;

/**
 * IDAO.list的查询参数，由实现IDAO的类解释。
 */

public class QueryParam implements Serializable {
	private static final long serialVersionUID = -1523062957712302961L;
}
