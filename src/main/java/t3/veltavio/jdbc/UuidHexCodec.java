package t3.veltavio.jdbc;

/** The date values of MySQL and MariaDB. */
class UuidHexCodec extends JdbcDateConverter {
}
