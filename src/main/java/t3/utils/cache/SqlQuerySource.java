/*
 * Exposes the rows of a nested SQL query definition as a document source. setProgressListener
 * opens the connection, validates the definition and opens a cursor on the root table or query. It
 * must run before iterator or the tree methods, which rely on the database, executor,
 * fieldsByTable and cursor it sets. Joined tables are then fetched in batches keyed by parent
 * rows. fillChildren attaches one-to-one joins to rows, resolveTree groups one-to-many children
 * per parent, and resolveScalars and resolveExpressions build each row's nested output document.
 */
package t3.utils.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.veltavio.CodeResult;
import t3.veltavio.ExpressionEvaluator;
import t3.veltavio.HashtagResolver;
import t3.veltavio.QueryOptions;
import t3.veltavio.schema.AliasedColumnDefinition;
import t3.veltavio.builder.SqlStatementBuilder;
import t3.veltavio.connection.ConnectionHolder;
import t3.veltavio.connection.LicenseConnectionHolder;
import t3.veltavio.data.DataRow;
import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.jdbc.QueryResult;
import t3.veltavio.expression.QueryBuilder;
import app.utils.TypeFilters;
import t3.utils.query.ColumnNode;
import t3.utils.query.CompoundNode;
import t3.utils.query.ConnectionManagerDialog;
import t3.utils.query.DatasetJoin;
import t3.utils.query.JoinNode;
import t3.utils.query.MetadataProvider;
import t3.utils.query.ParseFrame;
import t3.utils.query.QueryDefinition;
import t3.utils.query.QueryListener;
import t3.utils.query.ScalarArg;
import t3.utils.query.TableDataset;
import t3.utils.query.validation.ErrorCollection;
import t3.utils.query.validation.ValidationError;
import t3.utils.query.validation.Validator;
import t3.utils.connman.ConnectionException;
import t3.utils.importer.ImportException;
import t3.utils.datasource.DocumentIterator;
import t3.utils.datasource.DocumentSource;
import t3.utils.document.DocumentBuilder;
import t3.utils.document.DocumentNode;
import t3.utils.export.errors.ExportError;
import t3.utils.export.errors.JsonField;
import t3.utils.export.errors.TransientEvaluationError;

public class SqlQuerySource implements DocumentSource {
    private final ConnectionHolder connection;
    private LicenseVisitor database;
    private QueryExecutor executor;
    private final QueryOptions schema;
    private final QueryDefinition node;
    /**
     * Rows per fetch of the root cursor, and the largest number of parent rows per child lookup
     * query in resolveTree.
     */
    final int batchSize = 5000;
    /**
     * Row limit passed to the root table query; the short constructors pass -1, the value of
     * NO_LIMIT.
     */
    final int limit;
    /**
     * Largest number of child results kept per parent row in resolveTree; -1 keeps them all.
     */
    private final int maxItems;
    QueryResult cursor;
    /**
     * Columns to fetch per table name, set only after validation passes in setProgressListener.
     */
    private Map fieldsByTable;
    public static final int NO_LIMIT = -1;
    /**
     * Incremented only when the root table query is built, and logged on close.
     */
    public int queryCount = 0;

    public SqlQuerySource(ConnectionHolder connection, QueryDefinition query, QueryOptions schema) {
        this(connection, query, schema, -1, -1);
    }

    public SqlQuerySource(LicenseVisitor connection, QueryDefinition query, QueryOptions schema) {
        this(connection, query, schema, -1, -1);
    }

    public SqlQuerySource(LicenseVisitor database, QueryDefinition query, QueryOptions schema, int limit, int limitPerParent) {
        this(new LicenseConnectionHolder(database), query, schema, limit, limitPerParent);
    }

    public SqlQuerySource(ConnectionHolder connection, QueryDefinition query, QueryOptions schema, int limit, int limitPerParent) {
        this.connection = connection;
        this.node = query;
        this.schema = schema;
        this.limit = limit;
        this.maxItems = limitPerParent;
        DocumentBuilder builder = new DocumentBuilder(schema);
        for (ColumnNode filter : (List<ColumnNode>)TypeFilters.ofType(query.getFilters(), ColumnNode.class)) {
            builder.registerField(filter.getLabel());
        }

    }

    /**
     * Does the source's setup and reports progress through onStatus. It opens the connection and a
     * QueryExecutor on it, validates the definition against database metadata, then opens the root
     * cursor. Interrupted or failed connections are rethrown as ImportException.
     */
    @Override
    public void setProgressListener(Consumer onStatus) {
        try {
            this.database = this.connection.openConnection();
            this.executor = new QueryExecutor(this.database);
        } catch (InterruptedException e) {
            throw new ImportException(e);
        } catch (ConnectionException e) {
            throw new ImportException(e);
        }

        Validator validator = new Validator(new MetadataProvider(this.database));
        ErrorCollection errors = validator.validate(this.node);
        if (errors.hasErrors()) {
            // All validation messages are joined, one per line, into a single exception, and the
            // root cursor is not opened.
            throw new ImportException(((List<ValidationError>)errors.getErrors()).stream().map(ValidationError::toString).collect(Collectors.joining(System.lineSeparator())));
        } else {
            this.fieldsByTable = this.node.getFieldsByTable();
            ParseFrame root = this.node.getRoot().getJoin().getDataset();
            String sql;
            // A plain table root is queried for only the columns the definition uses, with limit
            // passed to the builder. A query-backed root runs its own SQL text as given, and any
            // other dataset kind throws.
            if (root instanceof TableDataset) {
                String schemaName = ((TableDataset)root).getTable().getSchema();
                String catalog = ((TableDataset)root).getTable().getCatalog();
                String tableName = ((TableDataset)root).getTable().getTable();
                SqlStatementBuilder statements = this.database.createStatementBuilder();
                statements.configure(schemaName, catalog);
                onStatus.accept("Performing SQL query...");
                HashtagResolver code = statements.build(QueryBuilder.fromColumns(List.copyOf(this.fieldsFor(root.getName()))).table(tableName).limit(this.limit));
                ++this.queryCount;
                sql = code.getQuery().toSqlString();
            } else {
                if (!(root instanceof QueryListener)) {
                    throw new UnsupportedOperationException("Not implemented yet");
                }

                sql = ((QueryListener)root).getQuery();
            }

            this.cursor = this.database.query(sql, this.batchSize);
        }
    }

    private Set fieldsFor(String table) {
        // A table with no requested columns gets an empty set, which makes resolveTree skip it.
        return (Set)this.fieldsByTable.getOrDefault(table, Collections.emptySet());
    }

    @Override
    public void close() throws Exception {
        Logger.debug("Total queries: " + this.queryCount);
        // Either may still be null if setup never ran or failed before reaching it.
        if (this.cursor != null) {
            this.cursor.close();
        }

        if (this.database != null) {
            this.connection.closeConnection();
        }

    }

    @Override
    public long size() {
        return -2L;
    }

    @Override
    public String getDisplayString() {
        ParseFrame root = this.node.getRoot().getJoin().getDataset();
        return root instanceof TableDataset ? String.format("%s @ %s", ((TableDataset)root).getTable().getFullName(), this.connection.getInfo().describe(true)) : String.format("%s @ %s", root.getName(), this.connection.getInfo().describe(true));
    }

    @Override
    public DocumentIterator iterator() {
        // Requires setProgressListener to have run first. The root's child is cast to
        // CompoundNode, so any other child type throws ClassCastException.
        JoinNode query = this.node.getRoot();
        CompoundNode rootFilter = (CompoundNode)query.getChild();
        ParseFrame rootNode = query.getJoin().getDataset();
        return new UuidByteOrder(this, rootNode, query, rootFilter);
    }

    // Looks up the first matching document of each joined table and stores it in the row.
    void fillChildren(List rows, DatasetJoin query) {
        for (ConnectionManagerDialog entry : (List<ConnectionManagerDialog>)query.getColumnJoins()) {
            ParseFrame node = entry.getDataset();
            // Assumes every column join targets a table dataset; the cast fails otherwise.
            CodeResult source = ((TableDataset)node).getTable();
            QueryBatch batch = new QueryBatch(entry.getSourceName(), source, entry.getConditions(), this.fieldsFor(node.getName()), rows);
            batch.execute(this.executor);
            for (RowGroup group : (List<RowGroup>)batch.groups) {
                // A row with no match gets no entry for this table, so later expressions over that
                // table skip it; matches after the first are dropped.
                if (!group.results.isEmpty()) {
                    group.row.putResult(node.getName(), (DataRow)group.results.get(0));
                }
            }
        }

    }

    // Fetches child rows in batches and groups the evaluated results by their parent row.
    private Map resolveTree(JoinNode tree, List rows) throws ExportError {
        DatasetJoin query = tree.getJoin();
        ParseFrame node = query.getDataset();
        Set columns = this.fieldsFor(node.getName());
        // A joined table with no requested columns produces an empty map, so its caller adds no
        // field for it.
        if (columns.isEmpty()) {
            return new HashMap();
        } else {
            CodeResult source = ((TableDataset)node).getTable();
            List nodeRows = new ArrayList();
            // Maps each derived child row back to the parent it was copied from, so results can be
            // regrouped per parent; Row keys compare by identity because Row does not override
            // equals.
            Map initialRows = new LinkedHashMap();

            int end;
            // Parents are queried in slices of batchSize; for example, 12,000 rows give slices
            // 0-4999, 5000-9999 and 10000-11999, which means three queries.
            for(int i = 0; i < rows.size(); i = end) {
                end = i + this.batchSize;
                ArrayList batch = new ArrayList();

                while(i < end && i < rows.size()) {
                    batch.add((Row)rows.get(i));
                    ++i;
                }

                QueryBatch groups = new QueryBatch(query.getSourceName(), source, query.getConditions(), columns, batch);
                groups.execute(this.executor);
                for (RowGroup group : (List<RowGroup>)groups.groups) {
                    for (DataRow item : (List<DataRow>)group.results) {
                        // Each match yields its own copy of the parent row plus this table's row,
                        // so one parent with three children becomes three rows.
                        Row row = new Row(group.row.values);
                        row.putResult(node.getName(), item);
                        nodeRows.add(row);
                        initialRows.put(row, group.row);
                    }
                }
            }

            // One-to-one joins are filled on the child rows before the child expression is
            // evaluated, because that expression may read them.
            this.fillChildren(nodeRows, query);
            Map subFilterResults = null;
            // The child node decides the shape of the results. A compound node gives a document
            // per row, a column gives a single value and a nested join recurses. Any other type is
            // logged and gives no results.
            ScalarArg tArg = tree.getChild();
            if (tArg instanceof CompoundNode) {
                CompoundNode filter = (CompoundNode)tArg;
                subFilterResults = this.resolveScalars(nodeRows, filter.getArguments());
            } else if (tArg instanceof ColumnNode) {
                subFilterResults = this.resolveExpressions(nodeRows, (ColumnNode)tArg);
            } else if (tArg instanceof JoinNode) {
                subFilterResults = this.resolveTree((JoinNode)tArg, nodeRows);
            } else if (tArg != null) {
                Logger.error("Unexpected Node type: " + tArg.getClass().getCanonicalName());
            }

            // Every parent row gets a list even when it has no children, so callers add an empty
            // list rather than leave the field out.
            Map resultsByRow = new LinkedHashMap();
            for (Row row : (List<Row>)rows) {
                resultsByRow.put(row, new ResultList());
            }

            if (subFilterResults != null) {
                // Iterates in child-row order, so the limit keeps the first children. For example,
                // maxItems 2 with five evaluated children keeps the first two.
                for (Map.Entry entry : (Set<Map.Entry>)subFilterResults.entrySet()) {
                    ResultList result = (ResultList)resultsByRow.get((Row)initialRows.get(entry.getKey()));
                    // -1 means no limit per parent row
                    if (this.maxItems == -1 || this.maxItems > result.size()) {
                        result.add((ResultValue)entry.getValue());
                    }
                }
            }

            return resultsByRow;
        }
    }

    /**
     * Builds one DocumentResult per row from (alias, node) pairs. Column nodes become evaluated
     * values, compound nodes become nested documents by recursion, and join nodes become lists
     * from resolveTree. Fields come out in the pairs' original order, whatever order they are
     * added in.
     */
    final Map resolveScalars(List rows, List filters) throws ExportError {
        List columns = (List)((List<Pair>)filters).stream().map(Pair::getKey).collect(Collectors.toList());
        Map expressionsByKey = (Map)filterExpressions(filters).stream().collect(Collectors.groupingBy((Pair x) -> {
            return ((ColumnNode)x.getValue()).getReference().getDatasetName();
        }));
        Map results = new LinkedHashMap();
        for (Row row : (List<Row>)rows) {
            results.put(row, new DocumentResult(columns));
        }

        // A row whose expression yields nothing has no entry in values, so the field is left out
        // of its document.
        for (Pair filter : (List<Pair>)filterExpressions(filters)) {
            String alias = (String)filter.getKey();
            Map values = this.resolveExpressions(rows, (ColumnNode)filter.getValue());
            for (Map.Entry entry : (Set<Map.Entry>)values.entrySet()) {
                ValueOrError result = (ValueOrError)entry.getValue();
                ((DocumentResult)results.get(entry.getKey())).addField(alias, result);
            }
        }

        for (Pair filter : (List<Pair>)filterScalars(filters)) {
            String alias = (String)filter.getKey();
            Map items = this.resolveScalars(rows, ((CompoundNode)filter.getValue()).getArguments());
            for (Map.Entry otherEntry : (Set<Map.Entry>)items.entrySet()) {
                ((DocumentResult)results.get(otherEntry.getKey())).addField(alias, (ResultValue)otherEntry.getValue());
            }
        }

        for (Pair filter : (List<Pair>)filterTrees(filters)) {
            String alias = (String)filter.getKey();
            // resolveTree returns an entry for every row unless the table has no requested
            // columns, so each document gets this list field, possibly empty; a repeated alias
            // makes addField throw.
            Map items = this.resolveTree((JoinNode)filter.getValue(), rows);
            for (Map.Entry otherEntry : (Set<Map.Entry>)items.entrySet()) {
                ((DocumentResult)results.get((Row)otherEntry.getKey())).addField(alias, (ResultValue)otherEntry.getValue());
            }
        }

        return results;
    }

    /**
     * Evaluates one column expression against each row's result for the expression's dataset and
     * keys the values by row in input order. Rows without that dataset are skipped, and so are
     * evaluations that produce no field. The two caught error kinds are stored as error values
     * instead of stopping the run.
     */
    private Map resolveExpressions(List rows, ColumnNode filter) throws ExportError {
        Map items = new LinkedHashMap();
        String expressionKey = filter.getReference().getDatasetName();
        for (Row row : (List<Row>)rows) {
            DataRow result = row.getResult(expressionKey);
            if (result != null) {
                try {
                    ExpressionEvaluator evaluator = new ExpressionEvaluator(this.database.getConverter());
                    // The expression is evaluated as a one-field document under a fixed field
                    // name, and its value is read back from that field.
                    var temp = evaluator.evaluate(result, this.schema, List.of(expressionField("placeholder", filter)));
                    DocumentNode value = temp.getField("placeholder");
                    if (value != null) {
                        items.put(row, ValueOrError.ofValue(value.getValue()));
                    }
                } catch (TransientEvaluationError | JsonField error) {
                    items.put(row, ValueOrError.ofError(error));
                }
            }
        }

        return items;
    }

    private static AliasedColumnDefinition expressionField(String alias, ColumnNode expression) {
        return new ColumnRef(expression, alias);
    }

    private static List filterExpressions(List filters) {
        return filterByType(filters, ColumnNode.class);
    }

    private static List filterTrees(List filters) {
        return filterByType(filters, JoinNode.class);
    }

    private static List filterScalars(List filters) {
        return filterByType(filters, CompoundNode.class);
    }

    /**
     * Keeps the pairs whose node is of the given type, in order, and rebuilds them as new pairs.
     */
    private static List filterByType(List filters, Class type) {
        return (List)((List<Pair>)filters).stream().filter((x) -> {
            return type.isInstance(x.getValue());
        }).map((x) -> {
            return new Pair((String)x.getKey(), (ScalarArg)type.cast(x.getValue()));
        }).collect(Collectors.toList());
    }
}
