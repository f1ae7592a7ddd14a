/*
 * Makes entities Serializable and redeclares toString as part of the entity type.
 */
package common.db;

import java.io.Serializable;

public interface IEntity extends Serializable {
	String toString();
}
