package ec.gob.sri.dimm.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaCatalogosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaPaisesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaUbicacionesImpl;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos 1 a 8: la data local y los catalogos generales, por el mismo camino que sigue el DIMM.
 */
public class DataCatalogosTest {

	private static DataCatalogos data;

	@BeforeClass
	public static void prepararDimm() throws Exception {
		HostDimm.preparar();
		// Created only after HostDimm has copied the data and loaded the catalogs.
		data = DataCatalogos.crearInstancia();
	}

	static void assertValor(String esperado, BigDecimal valor) {
		// compareTo ignores scale, so "4.50" equals 4.5.
		assertEquals(esperado + " <> " + valor, 0, new BigDecimal(esperado).compareTo(valor));
	}

	static Date fecha(int anio, int mes, int dia) {
		// Calendar months start at 0, so fecha(2016, 3, 15) is 15 March 2016 at midnight.
		return new GregorianCalendar(anio, mes - 1, dia).getTime();
	}

	@Test
	public void copiaLaDataDelJarYAbreLaBaseLocal() throws Exception {
		// The data copy is placed in .dimmData under user.home.
		File datos = new File(System.getProperty("user.home"), ".dimmData");
		assertTrue(new File(datos, "BD_DIMM/bdd_dimm_anexos.script").isFile());
		assertTrue(new File(datos, "ehcache/" + Util.CONF_EHCACHE).isFile());
		try (Connection con = new ConexionBD().obtenerConexion();
				ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM ADM_UBICACIONES_GEOGRAFICAS")) {
			rs.next();
			assertTrue(rs.getInt(1) > 0);
		}
	}

	@Test
	public void inicializarDataCargaTodoSinRegistrarErrores() {
		// Any ERROR logged while HostDimm loaded the data fails this test, and the messages are
		// shown.
		assertTrue(HostDimm.ERRORES.toString(), HostDimm.ERRORES.isEmpty());
		assertFalse(data.obtenerProvincias().isEmpty());
		assertFalse(data.obtenerPaises().isEmpty());
		assertFalse(DataCatalogos.obtenerValoresCatalogo("PORCIVA").isEmpty());
		assertNotNull(data.obtenerRetencionDividendosPorBaseImponible(BigDecimal.ONE, fecha(2021, 1, 1)));
	}

	@Test
	public void paises() {
		assertEquals("ECUADOR", data.obtenerPaises().get("593"));
		AdministradorCargaPaisesImpl paises = AdministradorCargaPaisesImpl.getInstancia(FuenteEnum.DIMM);
		assertTrue(paises.verificarPais("105"));
		assertFalse(paises.verificarPais("999"));
		assertEquals("COLOMBIA", paises.getMapaPaises().get("105"));
	}

	@Test
	public void provinciasCantonesYParroquias() {
		assertEquals("PICHINCHA", data.obtenerProvincias().get("17"));
		assertEquals("[1701, 1702]", data.obtenerCantonesPorProvincia("17").keySet().toString());
		assertEquals("[170150, 170151, 170152]", data.obtenerParroquiasPorCanton("1701").keySet().toString());
		AdministradorCargaUbicacionesImpl ubicaciones = AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM);
		assertTrue(ubicaciones.verificarUbicacion("170250"));
		assertFalse(ubicaciones.verificarUbicacion("9999"));
	}

	@Test
	public void valoresDeCatalogoPorNemonico() {
		assertEquals("EXPORTACION CON REFRENDO", data.obtenerValoresCatalogos("TIPOSEXP").get("01"));
		assertEquals("MANTA", DataCatalogos.obtenerValoresCatalogo("DISTRITOS").get("037").getNombreDetalleCatalogo());
		assertEquals("QUITO", data.obtenerValor("DISTRITOS", "055").getNombreDetalleCatalogo());
		assertEquals("QUITO", DataCatalogos.obtenerNombreDetalleCatalogo("DISTRITOS", "055"));
		assertEquals("QUITO", UtilCatalogosATS.crearInstancia().obtenerDetalleCatalogo("DISTRITOS", "055").getNombreDetalleCatalogo());
		assertTrue(AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM).verificarValorDetalle("DISTRITOS", "055"));
	}

	@Test
	public void soloSeCarganLosValoresActivos() {
		Map<String, String> formasPago = data.obtenerValoresCatalogos("FORMPAGO");
		assertTrue(formasPago.containsKey("01"));
		// Value 02 of FORMPAGO is inactive in the data, so it must not be loaded.
		assertFalse(formasPago.containsKey("02"));
	}

	@Test
	public void valorVacioONemonicoDesconocido() {
		AdministradorCargaCatalogosImpl catalogos = AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM);
		assertNull(data.obtenerValor("DISTRITOS", ""));
		assertNull(data.obtenerValor("NOEXISTE", "055"));
		// The name lookup returns "" rather than null for an unknown nemonic or value.
		assertEquals("", DataCatalogos.obtenerNombreDetalleCatalogo("NOEXISTE", "055"));
		assertEquals("", DataCatalogos.obtenerNombreDetalleCatalogo("DISTRITOS", "999"));
		assertFalse(catalogos.verificarValorDetalle("NOEXISTE", "055"));
		assertFalse(catalogos.verificarValorDetalle("DISTRITOS", ""));
	}

	@Test
	public void tarifaIRDelAnio() {
		assertValor("25", data.obtenerTarifaIR(2018, "TARIFAIR"));
		// A year outside every range gives 0, not null.
		assertValor("0", data.obtenerTarifaIR(2030, "TARIFAIR"));
	}

	@Test
	public void tarifaISDDelMes() {
		assertValor("4.75", data.obtenerTarifaISD(2022, 2, "TARIFAISD"));
		// The ISD rate changes within 2022: 4.75 in February and 4.50 in May.
		assertValor("4.50", data.obtenerTarifaISD(2022, 5, "TARIFAISD"));
	}

	@Test
	public void retencionDeDividendosPorBaseYFecha() {
		// A base of 150000 in March 2016 falls in the tramo 100000.01 to 200000. That tramo
		// withholds 1000 on the basic fraction plus 5 percent of the excess.
		Map<String, BigDecimal> tramo = data.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("150000"), fecha(2016, 3, 15));
		assertValor("100000.01", tramo.get(DataCatalogos.FRACCION_BASICA));
		assertValor("200000", tramo.get(DataCatalogos.EXCESO_HASTA));
		assertValor("1000", tramo.get(DataCatalogos.RETENCION_SOBRE_FRACCION));
		assertValor("5", tramo.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
	}

	@Test
	public void bordesDeLosTramosDeDividendosYFechaFinAbierta() {
		// Both entry points must give the same tramos.
		for (DataCatalogos catalogos : new DataCatalogos[] {data, UtilCatalogosATS.crearInstancia()}) {
			assertValor("1", catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000"), fecha(2019, 12, 31))
					.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
			// 15:30 on the last day of a tramo still falls inside it, so the end date is compared
			// without the time of day.
			Date ultimoDiaPorLaTarde = new GregorianCalendar(2019, 11, 31, 15, 30).getTime();
			assertValor("1", catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000"), ultimoDiaPorLaTarde)
					.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
			// 100000 is the top of the 1 percent tramo, and 100000.01 is the bottom of the 5
			// percent tramo.
			assertValor("5", catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000.01"), fecha(2015, 1, 1))
					.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
			assertValor("10", catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000"), fecha(2020, 1, 1))
					.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
			// From 2020 on the tramo has no end date, so any later date matches it.
			assertValor("10", catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000"), fecha(2040, 6, 30))
					.get(DataCatalogos.PORCENTAJE_DE_RETENCION));
			// No tramo starts before 2015, so the result is null rather than an empty map.
			assertNull(catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("100000"), fecha(2014, 12, 31)));
		}
	}
}
