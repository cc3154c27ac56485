package ec.gob.sri.dimm.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaCatalogosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.impl.AdministradorUbicacionGeograficaServidorImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos 21 a 25: los cargadores llamados directamente, sobre la data que copio el DIMM.
 */
public class CargadoresTest {

	@BeforeClass
	public static void prepararDimm() throws Exception {
		HostDimm.preparar();
	}

	@Test
	public void catalogosDeUnAnexo() throws Exception {
		// getInstancia returns one shared instance per source, so state loaded by one test is seen
		// by the others.
		AdministradorCargaCatalogosImpl catalogos = AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM);
		try (Connection con = new ConexionBD().obtenerConexion()) {
			assertTrue(catalogos.inicializarCatalogosPorAnexo(con, "ATS", FuenteEnum.DIMM));
			assertEquals("[DISTRITOS, FORMPAGO, PORCIVA, TIPOFIDE, TIPOSEXP, TIPOTRANS]",
					new TreeSet<String>(catalogos.getCatalogosPorAnexo(con, "ATS", FuenteEnum.DIMM).keySet()).toString());
			assertTrue(catalogos.getCatalogosPorAnexo(con, "NOEXISTE", FuenteEnum.DIMM).isEmpty());
		}
	}

	@Test
	public void cargaCompletaDespuesDeLaCargaDeUnAnexo() throws Exception {
		AdministradorCargaCatalogosImpl catalogos = AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM);
		// The "catalogos" cache is emptied first so catalogs that earlier tests loaded in full
		// cannot make TARIFAIR present here.
		ManejadorCache.getInstancia().getCacheManager(FuenteEnum.DIMM).getCache("catalogos").removeAll();
		try (Connection con = new ConexionBD().obtenerConexion()) {
			assertTrue(catalogos.inicializarCatalogosPorAnexo(con, "ATS", FuenteEnum.DIMM));
			// Loading one anexo must bring only that anexo's catalogs.
			assertNull("TARIFAIR no es del ATS", catalogos.getValoresCatalogo("TARIFAIR"));
			assertTrue(catalogos.inicializarCatalogos(con, FuenteEnum.DIMM));
		}
		assertNotNull(catalogos.getValoresCatalogo("TARIFAIR"));
	}

	@Test
	public void lecturaDeCatalogosMientrasSeCargaUnAnexo() throws Exception {
		final AdministradorCargaCatalogosImpl catalogos = AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM);
		final AtomicBoolean cargando = new AtomicBoolean(true);
		Thread carga = new Thread() {
			@Override
			public void run() {
				try (Connection con = new ConexionBD().obtenerConexion()) {
					// 5000 reloads give the reader many chances to observe a catalog while it is
					// being replaced.
					for (int i = 0; i < 5000; i++) {
						catalogos.inicializarCatalogosPorAnexo(con, "ATS", FuenteEnum.DIMM);
					}
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				} finally {
					// The flag is cleared in finally so the reading loop ends even if loading
					// throws.
					cargando.set(false);
				}
			}
		};
		carga.start();
		while (cargando.get()) {
			// A reader must never see PORCIVA missing during a reload.
			assertNotNull(catalogos.getValoresCatalogo("PORCIVA"));
		}
		carga.join();
	}

	@Test
	public void casillerosDelFormulario103() throws Exception {
		AdministradorCargaConceptosRetencionImpl conceptos = AdministradorCargaConceptosRetencionImpl.getInstancia(FuenteEnum.DIMM);
		assertEquals(2, conceptos.consultarConceptosRetencionPorCasillero("312").size());
		assertTrue(conceptos.consultarConceptosRetencionPorCasillero("999").isEmpty());
		// Casillero 312 has two concepts, and only one of them is in force in January 2020, at
		// 1.75 percent.
		List<ItemConceptosRetencionValidacion> vigentes = conceptos.obtenerConcepRetencionesPorCasilleroYPeriodo(1, 2020, "312");
		assertEquals(1, vigentes.size());
		assertEquals(1.75, vigentes.get(0).getPorcentaje(), 0.0);
		assertTrue(conceptos.existeConceptosRetencionPorCasillero("303"));
		assertFalse(conceptos.existeConceptosRetencionPorCasillero("999"));
		assertEquals("HONORARIOS PROFESIONALES Y DIETAS", conceptos.consultarTodosDescripcionCasilleros103().get("303"));
		assertTrue(conceptos.consultarTodosSustentos().get("01").startsWith("CREDITO TRIBUTARIO"));
	}

	@Test
	public void comprobantesDeUnSecuencialYPeriodo() throws Exception {
		AdministradorCargaSecuencialesComprobantesImpl secuenciales = AdministradorCargaSecuencialesComprobantesImpl.getInstancia(FuenteEnum.DIMM);
		// Between December 2021 and January 2022, comprobante type 02 stops being valid for
		// secuencial 01.
		assertEquals("[01, 02, 04, 05, 41]", codigos(secuenciales.consultarComprobantesPorSecuencialTxYPeriodo(12, 2021, "01")));
		assertEquals("[01, 04, 05, 41]", codigos(secuenciales.consultarComprobantesPorSecuencialTxYPeriodo(1, 2022, "01")));
		assertEquals("[03, 15]", codigos(secuenciales.consultarComprobantesPorSecuencialTxYPeriodo(1, 2022, "03")));
		assertTrue(secuenciales.consultarComprobantesPorSecuencialTxYPeriodo(1, 2022, "99").isEmpty());
	}

	private static String codigos(List<ItemSecuencialComprobanteValidacion> comprobantes) {
		List<String> codigos = new ArrayList<String>();
		for (ItemSecuencialComprobanteValidacion comprobante : comprobantes) {
			codigos.add(comprobante.getCodigoTipoComprobante());
		}
		return codigos.toString();
	}

	@Test
	public void sustentosDeUnComprobanteYSecuencial() throws Exception {
		AdministradorCargaSustentoComprobantesImpl sustentos = AdministradorCargaSustentoComprobantesImpl.getInstancia(FuenteEnum.DIMM);
		// The arguments are the comprobante code first, then the transaction secuencial.
		assertEquals("[01, 02, 03, 06]", creditos(sustentos.consultarSustentosPorComprobYSecuenTx("01", "01")));
		assertEquals("[02]", creditos(sustentos.consultarSustentosPorComprobYSecuenTx("03", "02")));
		assertEquals("[02, 07]", creditos(sustentos.consultarSustentosPorComprobYSecuenTx("03", "03")));
		assertTrue(sustentos.consultarSustentosPorComprobYSecuenTx("18", "05").isEmpty());
		assertNotNull(sustentos.obtenerSustentoComprobante("07", "03", "1", "03"));
		assertNull(sustentos.obtenerSustentoComprobante("07", "03", "1", "02"));
	}

	@Test
	public void sustentoVigenteEnElPeriodo() throws Exception {
		AdministradorCargaSustentoComprobantesImpl sustentos = AdministradorCargaSustentoComprobantesImpl.getInstancia(FuenteEnum.DIMM);
		// Year and month are passed as text without zero padding; tramo 02/02 ends before January
		// 2022.
		assertNotNull(sustentos.getSustentoRangoFechas("02", "02", "1", "01", "2021", "12"));
		assertNull("vigencia terminada", sustentos.getSustentoRangoFechas("02", "02", "1", "01", "2022", "1"));
		// A sustento with no end date is still in force far in the future.
		assertNotNull("vigencia abierta", sustentos.getSustentoRangoFechas("02", "01", "1", "01", "2040", "1"));
	}

	private static String creditos(List<ItemSecuencialSustentoValidacion> sustentos) {
		List<String> creditos = new ArrayList<String>();
		for (ItemSecuencialSustentoValidacion sustento : sustentos) {
			creditos.add(sustento.getCodigoSustentoTributario());
		}
		return creditos.toString();
	}

	@Test
	public void ubicacionDesdeUnDataSource() {
		JDBCDataSource datasource = new JDBCDataSource();
		datasource.setUrl(Util.URL_CONEXION + Util.obtenerRutaBDD());
		// Connects as the HSQLDB user SA with no password, through a DataSource instead of an open
		// connection.
		datasource.setUser("SA");
		AdministradorUbicacionGeograficaServidorImpl ubicaciones = new AdministradorUbicacionGeograficaServidorImpl(datasource);
		assertTrue(ubicaciones.verificarUbicacionPorCodigo("1701"));
		assertFalse(ubicaciones.verificarUbicacionPorCodigo("9999"));
	}
}
