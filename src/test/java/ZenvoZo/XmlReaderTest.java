package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/**
 * Each expected fragment is the exact source text, so prefixes, comments and attribute quoting
 * must come through unchanged.
 */
class XmlReaderTest {

    static final String KEY = "<e:EncryptedKey Id=\"k1\"><e:EncryptionMethod Algorithm=\"rsa-1_5\"/>"
            + "<e:CipherData><e:CipherValue>S0VZ</e:CipherValue></e:CipherData></e:EncryptedKey>";

    @Test
    void encryptedElementsOfADocument() {
        String doc = "<?xml version=\"1.0\"?><order xmlns:e=\"http://www.w3.org/2001/04/xmlenc#\"><id>7</id>"
                + "<e:EncryptedData Type=\"Element\"><!-- c --><ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + KEY + "</ds:KeyInfo><e:CipherData><e:CipherValue>REFUQQ==</e:CipherValue></e:CipherData></e:EncryptedData>"
                // same local name, other namespace: not an encrypted element
                + "<x:EncryptedData xmlns:x=\"urn:other\">plain</x:EncryptedData>"
                // default namespace declared on the element itself
                + "<EncryptedKey xmlns=\"http://www.w3.org/2001/04/xmlenc#\"><CipherData><CipherValue>Mg==</CipherValue></CipherData></EncryptedKey>"
                + "</order>";
        EncryptedElementFinder f = new EncryptedElementFinder();
        f.setInput(doc);
        StringList data = new StringList(), keys = new StringList();
        f.findEncryptedElements(data, keys);

        // Only the outer EncryptedData's own CipherValue is emptied; the comment and the nested
        // EncryptedKey stay verbatim.
        assertEquals(List.of("<e:EncryptedData Type=\"Element\"><!-- c --><ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + KEY + "</ds:KeyInfo><e:CipherData><e:CipherValue></e:CipherValue></e:CipherData></e:EncryptedData>"), data);
        // Keys come in document order: the one nested in KeyInfo first, then the one in the
        // default namespace; the urn:other element is in neither list.
        assertEquals(List.of(KEY, "<EncryptedKey xmlns=\"http://www.w3.org/2001/04/xmlenc#\"><CipherData><CipherValue>Mg==</CipherValue>"
                + "</CipherData></EncryptedKey>"), keys);
        // The log counts both keys, the nested one included.
        assertTrue(f.getLog().contains("Found 2 <EncryptedKey> elements."));
        // With no arguments it renders an empty default declaration, and the prefix "xmlns"
        // renders a default namespace.
        assertEquals("xmlns=\"\" xmlns=\"urn:d\" xmlns:e=\"urn:e\"",
                new XmlNamespace() + " " + new XmlNamespace("urn:d", "xmlns") + " " + new XmlNamespace("urn:e", "e"));

        // The same finder and lists are reused; unclosed markup must end in code 306.
        f.setInput("<a><b></a");
        assertEquals(306, assertThrows(ChecksumException.class, () -> f.findEncryptedElements(data, keys)).getCode());
    }

    static final String METADATA = "<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">"
            + "<edmx:DataServices><Schema Namespace=\"Demo\" xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">"
            + "<EntityType Name=\"Category\"><Key><PropertyRef Name=\"ID\"/></Key><Property Name=\"ID\" Type=\"Edm.Int32\"/></EntityType>"
            + "<ComplexType Name=\"Address\"><Property Name=\"City\" Type=\"Edm.String\"/></ComplexType>"
            + "<EntityType Name=\"Product\"><Key><PropertyRef Name=\"ID\"/><PropertyRef Name=\"Code\"/></Key>"
            + "<Property Name=\"ID\" Type=\"Edm.Int32\" Nullable=\"false\"/><Property Name=\"Code\" Type=\"Edm.String\" Nullable=\"false\"/>"
            + "<Property Name=\"Price\" Type=\"Edm.Decimal\"/>"
            + "<NavigationProperty Name=\"Category\" Type=\"Demo.Category\" Partner=\"Products\"/>"
            + "<NavigationProperty Name=\"Supplier\" Type=\"Demo.Supplier\"/></EntityType>"
            + "<EntityType Name=\"Note\"><Property Name=\"Text\" Type=\"Edm.String\"/></EntityType>"
            + "</Schema></edmx:DataServices></edmx:Edmx>";

    @Test
    void entityTypeOfMetadata() throws Exception {
        EdmXmlReader reader = new EdmXmlReader(METADATA);
        String schema = "/Edmx/DataServices/Schema";
        assertTrue(reader.exists(schema));
        // The index counts EntityType elements only, from 1: Category is 1, Product 2, Note 3, and
        // the ComplexType in between is skipped.
        EdmEntityType product = new EdmEntityType("EntityType", reader, 2);
        assertEquals("Product", product.getName());
        // The schema comes from the Namespace attribute of the enclosing Schema.
        assertEquals("Demo", product.getSchema());
        assertArrayEquals(new String[] {"ID", "Code"}, product.getKeyNames());
        List<?> props = product.getProperties();
        // A Property without Nullable reads as nullable, as Price shows.
        assertEquals("ID:Edm.Int32:false Code:Edm.String:false Price:Edm.Decimal:true", props.stream()
                .map(p -> ((EdmPropertyDef) p).getName() + ":" + ((EdmPropertyDef) p).getType() + ":" + ((EdmPropertyDef) p).isNullable())
                .collect(Collectors.joining(" ")));
        // Partner is not part of the result; a navigation property without it is read the same
        // way.
        assertEquals("Category=Demo.Category Supplier=Demo.Supplier", ((List<?>) product.getNavigationProperties()).stream()
                .map(p -> ((EdmNavigationProperty) p).getName() + "=" + ((EdmNavigationProperty) p).getType())
                .collect(Collectors.joining(" ")));

        // Each further read starts again from the Schema element.
        reader.restoreContext(schema);
        EdmEntityType note = new EdmEntityType("EntityType", reader, 3);
        // With no Key element the key names are null, not an empty array.
        assertNull(note.getKeyNames());
        assertTrue(note.getNavigationProperties().isEmpty());
        assertEquals(1, note.getProperties().size());
        reader.restoreContext(schema);
        // There is no fourth EntityType.
        assertThrows(IllegalArgumentException.class, () -> new EdmEntityType("EntityType", reader, 4));
        assertThrows(ConnectionException.class, () -> new EdmXmlReader("<unclosed>"));
        // a metadata document takes no DOCTYPE (and so no entities)
        assertThrows(ConnectionException.class, () -> new EdmXmlReader("<!DOCTYPE Edmx [<!ENTITY d \"Demo\">]>" + METADATA));
    }
}
