package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class PropertiesTest {
	private static final ConnectionPropertiesBase PROPS = YoutubeConnectionProperties.instance;

	private static Properties info(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	@Test
	void urlAndPropertiesAreMatchedWithoutCaseAndDefaulted() throws SQLException {
		// Names match in any case and are stored in lower case, and spaces around names and values
		// are trimmed. A quoted value may hold ';', and a doubled quote stands for one quote.
		// Empty segments are skipped.
		Properties p = PROPS.getProperties("jdbc:youtube:oauthACCESStoken=tok; ContentOwnerId = 'a;''b''' ;;autocache=TRUE",
				info("FIREWALLTYPE", "socks5", "Timeout", "30"));
		assertEquals("tok", p.getProperty("oauthaccesstoken"));
		assertEquals("a;'b'", p.getProperty("contentownerid"));
		// Booleans are lowercased and choice values uppercased. Unset properties get their
		// defaults.
		assertEquals("true", p.getProperty("autocache"));
		assertEquals("SOCKS5", p.getProperty("firewalltype"));
		assertEquals("30", p.getProperty("timeout"));
		assertEquals("600", p.getProperty("cachetolerance"));
		assertEquals("BASIC", p.getProperty("proxyauthscheme"));
		assertEquals("0", p.getProperty("connectionlifetime"));
		// the Properties argument wins over the URL
		assertEquals("b", PROPS.getProperties("jdbc:youtube:Tables=a", info("tables", "b")).getProperty("tables"));
	}

	@Test
	void unknownNamesBadValuesAndMalformedUrlsAreRefused() throws SQLException {
		SQLException e = assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:OAuthAccesToken=x", null));
		assertTrue(e.getMessage().contains("Unknown connection property 'OAuthAccesToken'"), e.getMessage());
		e = assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:", info("ProxySSLType", "SOMETIMES")));
		assertEquals("Invalid value 'SOMETIMES' for connection property 'ProxySSLType': expected one of AUTO, ALWAYS, NEVER, TUNNEL.",
				e.getMessage());
		e = assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:AutoCache=yes", null));
		assertTrue(e.getMessage().contains("expected one of true, false"), e.getMessage());
		e = assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:BatchSize=ten", null));
		assertTrue(e.getMessage().contains("expected an integer"), e.getMessage());
		e = assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:Tables=a;Views", null));
		assertTrue(e.getMessage().contains("'Views': expected Name=Value"), e.getMessage());
		// An unterminated quote is refused.
		assertThrows(SQLException.class, () -> PROPS.getProperties("jdbc:youtube:Tables='a", null));
		// the other table accepts its own extra key only
		assertEquals("1", ConnectionPropertyTable.INSTANCE.getProperties("connector=1", null).getProperty("connector"));
		// Without a "jdbc:youtube:" prefix, this table refuses the same key.
		assertThrows(SQLException.class, () -> PROPS.getProperties("connector=1", null));
	}

	@Test
	void propertyInfoListsDescriptionsDefaultsChoicesAndHidesSecrets() throws SQLException {
		DriverPropertyInfo[] infos = PROPS.getPropertyInfo("jdbc:youtube:ProxyPassword=secret;OAuthClientSecret=s2", null);
		// One entry per row of the driver metadata.
		assertEquals(YouTubeDriverMetadata.buildConnectionProperties().size(), infos.length);
		DriverPropertyInfo initiate = find(infos, "InitiateOAuth"), token = find(infos, "OAuthAccessToken");
		assertEquals("OFF", initiate.value);
		assertArrayEquals(new String[] { "OFF", "GETANDREFRESH", "REFRESH" }, initiate.choices);
		assertTrue(initiate.description.startsWith("Set this property to initiate"));
		assertTrue(token.required);
		assertEquals("The access token for connecting using OAuth.", token.description);
		assertArrayEquals(new String[] { "true", "false" }, find(infos, "AutoCache").choices);
		// Secrets given in the URL are reported masked.
		assertEquals("********", find(infos, "ProxyPassword").value);
		assertEquals("********", find(infos, "OAuthClientSecret").value);
		assertTrue(Arrays.stream(infos).allMatch(i -> i.description != null && !i.description.isEmpty()));
	}

	@Test
	void connectionPropsRowsMaskSecretsAndLicenceIsAbsent() {
		ConnectionPropertyList list = YouTubeDriverMetadata.buildConnectionProperties();
		for (int i = 0; i < list.size(); i++) {
			list.getRow(i).set("Value", "v");
		}
		// After finish, secret rows read back masked and no row can be added.
		list.finish();
		for (ConnectionParams row : list.getRows()) {
			boolean secret = Arrays.asList("ProxyPassword", "FirewallPassword", "OAuthClientSecret", "OAuthJWTCertPassword", "RTK", "OAuthClientId")
					.contains(row.get("PropertyName"));
			assertEquals(secret ? "********" : "v", row.get("Value"), row.get("PropertyName"));
		}
		assertThrows(IllegalStateException.class, () -> list.addRow(new String[11], ConnectionPropertyList.DEFAULT_TYPE));
		assertEquals("No license is installed.", YouTubeDriverMetadata.getSystemInfo("License"));
		assertNull(YouTubeDriverMetadata.getSystemInfo("SNO"));
		// Exactly 16 uppercase hex digits.
		assertTrue(YouTubeDriverMetadata.getSystemInfo("NodeId").matches("[0-9A-F]{16}"));
	}

	private static DriverPropertyInfo find(DriverPropertyInfo[] infos, String name) {
		return Arrays.stream(infos).filter(i -> i.name.equals(name)).findFirst().orElseThrow();
	}
}
