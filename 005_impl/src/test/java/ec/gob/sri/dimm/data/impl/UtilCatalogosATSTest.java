/*
 * Checks what UtilCatalogosATS returns for the ATS catalogs once the DIMM host data is prepared:
 * voucher types, transactions and identification types, withholding concepts per period, banana
 * tariff brackets, VAT rates, trusts, customs districts and regimes, supports and payment methods.
 * A class-level setup prepares the host once and creates one UtilCatalogosATS instance that every
 * test shares. Only the first test calls inicializarCatalogos; the other tests read from the same
 * instance and from the loader singletons for FuenteEnum.DIMM without calling it themselves.
 */
package ec.gob.sri.dimm.data.impl;

import static ec.gob.sri.dimm.data.impl.DataCatalogosTest.assertValor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministracionCargaParamRetBananoTarifaImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaDistritosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRegimenesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRetencionDividendosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministrarCargaComprobantesImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos 9 a 20: los catalogos del ATS, despues de UtilCatalogosATS.inicializarCatalogos().
 */
public class UtilCatalogosATSTest {

	/**
	 * Static and assigned only in the class-level setup, so each test uses the same instance and
	 * the same loaded state.
	 */
	private static UtilCatalogosATS ats;

	@BeforeClass
	public static void prepararDimm() throws Exception {
		// The host is prepared before the instance is created, and both steps run once, before any
		// test.
		HostDimm.preparar();
		ats = UtilCatalogosATS.crearInstancia();
	}

	@Test
	public void inicializarCatalogosCargaCadaCatalogoDelATS() throws Exception {
		ats.inicializarCatalogos();
		// Each loader is a singleton fetched by source, so these checks see the same data that the
		// call just above loaded.
		FuenteEnum dimm = FuenteEnum.DIMM;
		assertFalse(AdministradorCargaRegimenesImpl.getInstancia(dimm).getLista().isEmpty());
		assertFalse(AdministradorCargaSecuencialesComprobantesImpl.getInstancia(dimm).getMapaComprobantesTransaccion().isEmpty());
		assertFalse(AdministradorCargaSecuencialesImpl.getInstancia(dimm).getLista().isEmpty());
		assertFalse(AdministradorCargaSustentoComprobantesImpl.getInstancia(dimm).consultarTodosSustentosPorComprobYSecuenTx().isEmpty());
		assertFalse(AdministrarCargaComprobantesImpl.getInstancia(dimm).getLista().isEmpty());
		assertFalse(AdministradorCargaConceptosRetencionImpl.getInstancia(dimm).getListaNormal().isEmpty());
		assertFalse(AdministradorCargaRetencionDividendosImpl.getInstancia(dimm).getLista().isEmpty());
		assertFalse(AdministracionCargaParamRetBananoTarifaImpl.getInstancia(dimm).getLista().isEmpty());
	}

	@Test
	public void tiposDeComprobante() {
		Map<String, String> comprobantes = ats.obtenerComprobantes();
		assertEquals("FACTURA", comprobantes.get("01"));
		// Code "16" must be absent because, as the message says, it is inactive.
		assertFalse("inactivo", comprobantes.containsKey("16"));
		assertEquals("NOTA DE CREDITO", ats.obtenerComprobante("04").getDescripcion());
		assertEquals("COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO", ats.obtenerDescripcionComprobante("41"));
	}

	@Test
	public void vigenciaDeComprobantesEnElPeriodo() {
		// Voucher "02" is still valid in December 2021 but not in January 2022. "01" has no end
		// date, so 2040 still includes it. December 2007 falls before every start date and gives
		// an empty map.
		assertTrue(ats.obtenerComprobantesPorPeriodo(2021, 12).containsKey("02"));
		assertFalse("vigencia terminada", ats.obtenerComprobantesPorPeriodo(2022, 1).containsKey("02"));
		assertTrue("vigencia abierta", ats.obtenerComprobantesPorPeriodo(2040, 1).containsKey("01"));
		assertTrue("antes del inicio", ats.obtenerComprobantesPorPeriodo(2007, 12).isEmpty());
		assertTrue(ats.obtenerComprobantesPorTransaccionIdentificacionPeriodo("1", "R", 2021, 12).containsKey("02"));
		assertFalse(ats.obtenerComprobantesPorTransaccionIdentificacionPeriodo("1", "R", 2022, 1).containsKey("02"));
	}

	@Test
	public void transaccionesYTiposDeIdentificacion() {
		assertEquals("R", ats.obtenerInfoTransaccion("01", "1").getCodigoIdentificacion());
		assertEquals("07", ats.obtenerTipoIdentificacion("2", "F"));
		assertEquals("F", ats.obtenerTipoIdentificacionSecuencia("2", "07"));
	}

	@Test
	public void identificacionSinSecuencialDeTransaccion() {
		// A transaction and identification pair with no sequence gives an empty string, not null,
		// and an empty voucher map.
		assertEquals("", ats.obtenerTipoIdentificacion("1", "F"));
		assertTrue(ats.obtenerComprobantesPorTransaccionIdentificacion("1", "F").isEmpty());
	}

	@Test
	public void comprobantesPermitidosPorTransaccionIdentificacionYPeriodo() {
		// The expected strings fix the key order, so these maps must return their keys in
		// ascending code order.
		assertEquals("[01, 04, 05, 18]", ats.obtenerComprobantesPorTransaccion("2").keySet().toString());
		assertEquals("[03]", ats.obtenerComprobantesPorTransaccionIdentificacion("1", "C").keySet().toString());
		assertEquals("[01, 04, 05, 41]", ats.obtenerComprobantesPorTransaccionIdentificacionPeriodo("1", "R", 2024, 5).keySet().toString());
		assertEquals("1", ats.obtenerTipoComprobante("01", "01", "1").getCodigoComprobanteTransaccion());
		// Passing "18" as the second argument, where "01" gives a result, returns null rather than
		// throwing.
		assertNull(ats.obtenerTipoComprobante("01", "18", "1"));
	}

	@Test
	public void conceptosDeRetencionDelPeriodo() throws Exception {
		assertEquals(10.0, ats.obtenerRetencion("303", "05", "2021").getPorcentaje(), 0.0);
		assertEquals("HONORARIOS PROFESIONALES Y DIETAS", ats.obtenerDescripcionRetencion("303", "05", "2021"));
		// Unlike obtenerRetencion, which takes strings, obtenerRentenciones takes the month and
		// then the year as ints. Each array holds the description at index 0 and the percentage
		// with two decimals at index 1.
		assertEquals("10.00", ats.obtenerRentenciones(5, 2021).get("303")[1]);
	}

	@Test
	public void vigenciaDeConceptosDeRetencion() throws Exception {
		// Concept "312" changes from 1.0 in December 2019 to 1.75 in January 2020. A period before
		// the concept starts gives null.
		assertEquals(1.0, ats.obtenerRetencion("312", "12", "2019").getPorcentaje(), 0.0);
		assertEquals(1.75, ats.obtenerRetencion("312", "01", "2020").getPorcentaje(), 0.0);
		assertEquals("1.75", ats.obtenerRentenciones(1, 2020).get("312")[1]);
		assertNull("antes del inicio", ats.obtenerRetencion("303", "12", "2007"));
	}

	@Test
	public void conceptoConPorcentajeLibre() throws Exception {
		// A concept with a free percentage reports 0.0 on its object but null at index 1 of its
		// array.
		assertEquals(0.0, ats.obtenerRetencion("411", "01", "2020").getPorcentaje(), 0.0);
		String[] concepto = ats.obtenerRentenciones(1, 2020).get("411");
		assertEquals("PAGOS AL EXTERIOR CON CONVENIO DE DOBLE TRIBUTACION", concepto[0]);
		assertNull(concepto[1]);
	}

	@Test
	public void tramosDeBanano() throws Exception {
		// 500 boxes fall only in the first bracket, at tariff 1. 60000 boxes lie above the last
		// bracket and match all five. 0 boxes match none.
		List<Map<String, Object>> dentroDelPrimero = ats.obtenerParametrosBananoPorCodigoRetencion(1L, "3400", 500L);
		assertEquals(1, dentroDelPrimero.size());
		assertValor("1", (BigDecimal) dentroDelPrimero.get(0).get(UtilCatalogosATS.TARIFA));
		assertEquals("sobre el ultimo tramo se aplican todos", 5, ats.obtenerParametrosBananoPorCodigoRetencion(1L, "3400", 60000L).size());
		assertTrue("sin tramo", ats.obtenerParametrosBananoPorCodigoRetencion(1L, "3400", 0L).isEmpty());
		AdministracionCargaParamRetBananoTarifaImpl banano = AdministracionCargaParamRetBananoTarifaImpl.getInstancia(FuenteEnum.DIMM);
		// 1000 boxes still take tariff 1 and 1001 takes 1.25, so a bracket's upper bound is
		// inclusive. Code "335" has no brackets and gives null.
		assertValor("1", banano.getObjetoConDatos(1L, "3400", 1000L).getTarifa());
		assertValor("1.25", banano.getObjetoConDatos(1L, "3400", 1001L).getTarifa());
		assertNull(banano.getObjetoConDatos(1L, "335", 1000L));
	}

	@Test(expected = GetObjetoException.class)
	public void bananoConNumeroDeCajasDeOtroTipo() throws Exception {
		// This is the same lookup with the box count as an int literal instead of a long, and it
		// must throw GetObjetoException.
		AdministracionCargaParamRetBananoTarifaImpl.getInstancia(FuenteEnum.DIMM).getObjetoConDatos(1L, "3400", 1000);
	}

	@Test
	public void porcentajeIVADelPeriodo() {
		// The rate moves from 0.12 in May 2016 to 0.14 in June 2016, and it is 0.15 in April 2024.
		assertValor("0.12", ats.obtenerPorcentajeIVA(2016, 5));
		assertValor("0.14", ats.obtenerPorcentajeIVA(2016, 6));
		assertValor("0.15", ats.obtenerPorcentajeIVA(2024, 4));
	}

	@Test
	public void fideicomisos() {
		// With no arguments the method returns all three trusts. Filtered by period, 2015 keeps
		// only trusts 1 and 2.
		assertEquals("[1, 2, 3]", ats.obtenerFideicomisos().keySet().toString());
		assertEquals("[1, 2]", ats.obtenerFideicomisos(2015, 6).keySet().toString());
		assertEquals("el fondo complementario empieza en enero de 2016", "[1, 2]", ats.obtenerFideicomisos(2015, 12).keySet().toString());
		assertValor("25", ats.obtenerPorcentajeFideicomiso("1"));
	}

	@Test
	public void distritosAduanerosYTiposDeExportacion() throws Exception {
		assertEquals("QUITO", ats.obtenerDistritosAduaneros().get("055"));
		assertEquals("GUAYAQUIL - MARITIMO", ats.obtenerDescripcionDistritoAduanero("028"));
		assertEquals("[01, 02, 03]", ats.obtenerTipoExportaciones().keySet().toString());
		AdministradorCargaDistritosImpl distritos = AdministradorCargaDistritosImpl.getInstancia(FuenteEnum.DIMM);
		// This reloads the districts on a new connection, which try-with-resources closes. The
		// reload must succeed and leave exactly 8 districts, and an unknown code gives null.
		try (Connection con = new ConexionBD().obtenerConexion()) {
			assertTrue(distritos.inicializar(con));
		}
		assertNotNull(distritos.getObjeto("055"));
		assertNull(distritos.getObjeto("999"));
		assertEquals(8, distritos.getLista().size());
	}

	@Test
	public void regimenesAduanerosEcuapassYSice() {
		// The flag chooses between two regime sets: true gives 40 and 41, false gives 15 and 16.
		assertEquals("{40=EXPORTACION DEFINITIVA, 41=EXPORTACION TEMPORAL CON REIMPORTACION EN EL MISMO ESTADO}",
				ats.obtenerRegimenesAduaneros(true).toString());
		assertEquals("{15=EXPORTACION A CONSUMO, 16=EXPORTACION TEMPORAL}", ats.obtenerRegimenesAduaneros(false).toString());
		assertEquals("EXPORTACION DEFINITIVA", ats.obtenerDescripcionRegimenAduanero("40", true));
		assertEquals("EXPORTACION A CONSUMO", ats.obtenerDescripcionRegimenAduanero("15", false));
	}

	@Test
	public void sustentosDeLaTransaccionEnElPeriodo() {
		// The outer key is the support code, the inner key is its description, and each value is a
		// set of voucher codes. The set is copied into a TreeSet so its order is fixed before the
		// string comparison.
		Map<String, Map<String, Set<String>>> sustentos = ats.obtenerSustentosComprobante("1", 2021, 12);
		String gasto = ats.obtenerDescripcionSustento("02");
		assertTrue(gasto.startsWith("COSTO O GASTO"));
		assertEquals("[01, 02, 03, 15]", new TreeSet<String>(sustentos.get("02").get(gasto)).toString());
		// In January 2022 voucher "02" leaves this support, which matches its validity ending in
		// December 2021.
		assertFalse(ats.obtenerSustentosComprobante("1", 2022, 1).get("02").get(gasto).contains("02"));
	}

	@Test
	public void formasDePago() {
		// Payment method code "19" maps to the credit card description.
		assertEquals("TARJETA DE CREDITO", ats.obtenerFormasDePago().get("19"));
	}
}
