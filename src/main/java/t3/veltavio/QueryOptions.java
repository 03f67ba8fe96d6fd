package t3.veltavio;

import t3.utils.document.ArrayStrategy;
import t3.utils.export.strategy.BadFieldStrategy;
import t3.utils.export.strategy.NullSqlFieldStrategy;

/**
 * How documents and SQL rows are turned into one another.
 */
public interface QueryOptions {

	ArrayStrategy getArrayStrategy();

	BadFieldStrategy getBadFieldStrategy();

	NullSqlFieldStrategy getNullSqlFieldStrategy();

	boolean isAllowSubDocuments();
}
