package t3.veltavio.session;

/**
 * An open session on an SQL database. Minimal form: the SQL area adds the session's work.
 */
public class SqlSession {
}
