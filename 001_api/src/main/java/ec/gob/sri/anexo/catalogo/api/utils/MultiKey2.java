/*
 * Typed two-part key; equality, hashing and ordering all come from MultiKey over both values.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;

public class MultiKey2<K1,K2>
        extends MultiKey
        implements Serializable {

    public MultiKey2(K1 key1,K2 key2) { super(key1,key2); }

    private static final long serialVersionUID = 131328L;

 }
