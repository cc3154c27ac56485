/*
 * Declares catalog loading and lookup. Two methods fill the catalogs from a JDBC connection,
 * either all of them or those of one annex code, with a FuenteEnum naming the cache source. Three
 * methods read detail rows by table name and key.
 */
package ec.gob.sri.anexo.catalogo.api.carga;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public interface AdministradorCatalogos {

    public boolean inicializarCatalogos(Connection conn, FuenteEnum fuenteCache) throws SQLException;

    public boolean inicializarCatalogosPorAnexo(Connection conn, String codigoAnexo, FuenteEnum fuenteCache) throws SQLException;
    
    public RigDetalleCatalogo getValor(String nombreTabla, String clave);

    public boolean verificarValorDetalle(String nombreTabla, String clave);

    public Map<String, RigDetalleCatalogo> getValoresCatalogo(String nombreTabla);

}
