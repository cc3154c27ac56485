/*
 * Typed four-part key; equality, hashing and ordering all come from MultiKey over the four values.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;

public class MultiKey4<K1,K2,K3,K4>
        extends MultiKey
        implements Serializable {

    public MultiKey4(K1 key1,K2 key2,K3 key3,K4 key4) { super(key1,key2,key3,key4); }

    private static final long serialVersionUID = 131328L;

}
