package t3.veltavio.jdbc;

/** The date values of PostgreSQL. */
class PostgresConverter extends JdbcDateConverter {
}
