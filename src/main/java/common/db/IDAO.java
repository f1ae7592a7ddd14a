/*
 * A persistence contract for one IEntity type: query by QueryParam, insert, delete, update, and
 * load by a serializable id, failing with DAOException.
 */
package common.db;

import java.io.Serializable;
import java.util.List;

/**
 * 访问持久层的接口。
 */

public interface IDAO<T extends IEntity> {
	List<T> list(QueryParam param) throws DAOException;

	void insert(T entity) throws DAOException;

	void delete(T entity) throws DAOException;

	void update(T entity) throws DAOException;
	
	T loadById(Serializable id) throws DAOException;
}
