package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;
import org.junit.jupiter.api.Test;

import t3.veltavio.SqlFormat;
import t3.veltavio.connection.SqlConnectionInfo;

class ConnectionUriCodecTest {

	@Test
	void jdbcUriWithGroupAndSshExportsAndParsesAgain() {
		List<Pair<SqlConnectionInfo, ConnectionGroup>> parsed = ConnectionUriCodec.parseConnectionUris(
				"// header\n\njdbc:postgresql://bob:p%40ss@db.example.net?3t.uriVersion=1&3t.connection.type=POSTGRE_9_2"
						+ "&3t.connection.name=Sales+DB&3t.databaseName=sales&3t.customProperties=ssl:true"
						+ "&3t.ssh=true&3t.sshAddress=jump&3t.sshUser=ops&3t.sshPassword=a&amp;b&3t.group=Prod,EU\n\nnot a uri");
		assertEquals(1, parsed.size());
		SqlConnectionInfo info = parsed.get(0).getFirst();
		assertEquals(SqlFormat.POSTGRE_9_2, info.getFormat());
		assertEquals("Sales DB", info.getName());
		assertEquals("p@ss", info.getPassword().getDecrypted());
		assertEquals(5432, info.getAddresses().get(0).getPort());
		assertEquals(Map.of("ssl", "true"), info.getCustomProperties());
		assertEquals("a&b", info.getSshPassword().getDecrypted());
		assertEquals("EU", parsed.get(0).getSecond().getName());

		info.setGroup(parsed.get(0).getSecond());
		String uri = ConnectionUriCodec.buildConnectionUri(info, true, group -> group.getName(), true, true, true);
		assertTrue(uri.startsWith("jdbc:postgresql://bob:p%40ss@db.example.net:5432?3t.group=Prod,EU&"), uri);
		SqlConnectionInfo again = ConnectionUriCodec.parseConnectionUri(uri).getFirst();
		assertEquals("sales", again.getDatabase());
		assertEquals("a&b", again.getSshPassword().getDecrypted());
	}
}
