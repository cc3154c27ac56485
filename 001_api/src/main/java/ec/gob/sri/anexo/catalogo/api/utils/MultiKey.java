package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;

/**
 * Composite key of at least one element, usable in hash maps and sorted collections.
 */
public class MultiKey implements Comparable<MultiKey>, Serializable {
    private final Object[] _keys;
    private final int _hashCode;

    /**
     * Create a multi key
     */
    public MultiKey(Object ... keys) throws IndexOutOfBoundsException {
        if (keys.length == 0) {throw new IndexOutOfBoundsException("no keys");}
        _keys = new Object[keys.length];
        // The array is copied, so later changes to the caller's array alter neither the key nor
        // its cached hash.
        System.arraycopy(keys, 0, _keys, 0, keys.length);
        int hashCode = 0;
        for (int i=0 ; i<keys.length ; i++) {
            if (keys[i] != null) {
                // XOR ignores order and skips nulls: element hashes 5 and 3 give 6 either way
                // round, so the same elements in swapped order collide but stay unequal.
                hashCode = hashCode ^ keys[i].hashCode();
            }
        }
        _hashCode = hashCode;
    }

    /**
     * Compare to another object
     */
    @Override
    public int compareTo(MultiKey keys) throws ClassCastException {
        int retval = 0;

        // compare the keys when comparing to another object
        if (this != keys) {
            // Shorter keys sort first; equal lengths compare element by element until one differs.
            // Non-null elements must be Comparable, or a ClassCastException is thrown.
            retval = _keys.length - keys._keys.length;
            for (int i=0 ; i<_keys.length && retval == 0 ; i++) {
                if (_keys[i] == null) {
                    if (keys._keys[i] != null) {
                        // sort null keys before non-null keys
                        retval = -1;
                    }
                } else if (keys._keys[i] == null) {
                    retval = 1;
                } else {
                    retval = ((Comparable)_keys[i]).compareTo(keys._keys[i]);

                }
            }
        }
        return retval;
    }

    /**
     * Return the key count
     */
    public int size() {
        return _keys.length;
    }

    /**
     * Return the requested key
     */
    public Object key(int index) throws IndexOutOfBoundsException {
        if ((index < 0) || (index >= _keys.length))
            { throw new IndexOutOfBoundsException(Integer.toString(index) +
                                                  " invalid index"); }
        return _keys[index];
    }

    /**
     * Return the full set of keys. Care should be taken to
     * not modify the values of this objects since that would
     * corrupt the Map.
     */
    public Object[] keys() {
        // Only the array is copied; the elements are shared, and changing them would break the
        // cached hash.
        Object[] keys = new Object[_keys.length];
        System.arraycopy(_keys, 0, keys, 0, _keys.length);
        return keys;
    }

    /**
     * Test for equality
     */
    @Override
    public boolean equals(Object o) {
        boolean retcode = this == o;
        if (!retcode && o instanceof MultiKey) {
            MultiKey mkey = (MultiKey)o;
            if (_keys.length == mkey._keys.length) {
                retcode = true;
                for (int i=0 ; retcode && i<_keys.length ; i++) {
                    retcode =
                        _keys[i] == null ?
                        mkey._keys[i] == null : _keys[i].equals(mkey._keys[i]);
                }
            }
        }
        return retcode;
    }

    /**
     * Return the hash code
     */
    @Override
    public int hashCode() { return _hashCode; }

    /**
     * Return the full key as a {} delimited list
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        String sep = "";
        for (int i=0 ; i<_keys.length ; i++) {
            buffer.append(sep).append(_keys[i]);
            sep = ", ";
        }
        buffer.append("}");
        return buffer.toString();
    }

    private static final long serialVersionUID = 131328L;

 }
