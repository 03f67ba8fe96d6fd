package t3.veltavio.jdbc;

/** The date values of DB2. */
class CodeResult extends JdbcDateConverter {
}
