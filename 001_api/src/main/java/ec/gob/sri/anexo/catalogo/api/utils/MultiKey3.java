/*
 * Typed three-part key; equality, hashing and ordering all come from MultiKey over the three
 * values.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;

public class MultiKey3<K1,K2,K3>
        extends MultiKey
        implements Serializable {

    public MultiKey3(K1 key1,K2 key2,K3 key3) { super(key1,key2,key3); }

    private static final long serialVersionUID = 131328L;

}
