package ec.gob.sri.anexo.catalogo.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MultiKeyTest {

    @Test
    public void igualdadYOrdenConClavesNulas() {
        MultiKey conNulo = new MultiKey("01", null);
        assertEquals(conNulo, new MultiKey("01", null));
        assertEquals(conNulo.hashCode(), new MultiKey("01", null).hashCode());
        assertFalse(conNulo.equals(new MultiKey("01", "1")));
        assertFalse(conNulo.equals(new MultiKey(null, "01")));
        assertEquals(0, conNulo.compareTo(new MultiKey("01", null)));
        assertTrue("nulo antes que no nulo", conNulo.compareTo(new MultiKey("01", "1")) < 0);
        assertTrue(new MultiKey("01", "1").compareTo(conNulo) > 0);
        assertTrue("menos claves primero", new MultiKey("99").compareTo(conNulo) < 0);

        // A TreeMap finds entries through compareTo alone, so "01"/null and "01"/"1" must stay
        // distinct keys.
        Map<MultiKey, String> mapa = new TreeMap<MultiKey, String>();
        mapa.put(new MultiKey("01", "1"), "con transaccion");
        mapa.put(new MultiKey("01", null), "sin transaccion");
        assertEquals("sin transaccion", mapa.get(conNulo));
        // A MultiKey2 with the same parts must find the MultiKey entry, so comparison works across
        // the two key types.
        assertEquals("con transaccion", mapa.get(new MultiKey2<String, String>("01", "1")));
    }
}
