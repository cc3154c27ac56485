package ec.gob.sri.dimm.data.ejemplo;

import ec.gob.sri.dimm.data.impl.Constantes;
import ec.gob.sri.dimm.data.impl.DataCatalogos;
import ec.gob.sri.dimm.data.impl.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.sql.SQLException;

/**
 * Hace la parte del programa DIMM: prepara la data local, carga los catalogos
 * y consulta algunos para el anio y mes recibidos como argumentos.
 */
public final class EjemploCatalogos {

	private EjemploCatalogos() {
	}

	public static void main(String[] args) throws SQLException {
		// args[0] is the year and args[1] the month. A missing or non-numeric argument ends main
		// with an exception.
		int anio = Integer.parseInt(args[0]);
		int mes = Integer.parseInt(args[1]);

		// The data directory and files must exist and the data must be initialized before the
		// catalogs load.
		Util.crearDirData();
		Util.copiarArchivosData();
		DataCatalogos.inicializarData();
		UtilCatalogosATS catalogos = UtilCatalogosATS.crearInstancia();
		catalogos.inicializarCatalogos();

		System.out.println("Provincias: " + catalogos.obtenerProvincias());
		System.out.println("Paises: " + catalogos.obtenerPaises());
		System.out.println("Porcentaje de IVA " + mes + "/" + anio + ": " + catalogos.obtenerPorcentajeIVA(anio, mes));
		System.out.println("Comprobantes de compras a proveedores con RUC en " + mes + "/" + anio + ": "
				+ catalogos.obtenerComprobantesPorTransaccionIdentificacionPeriodo(Constantes.TX_COMPRAS, "R", anio, mes));
	}
}
